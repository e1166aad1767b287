/*
 * Text view that resizes its font so the whole string fits across the view's inner width,
 * searching sizes between 2 px and maxFontSize. Measuring, width changes and text changes all
 * rerun the search, and drawing shifts the text so its glyph bounds sit centered vertically.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import kotlin.jvm.internal.Intrinsics;

public final class AutoSizeTextView extends AppCompatTextView {
    public Paint paint = new Paint();
    /**
     * Upper bound of the search in pixels; at or below 2.5 the loop never runs and the text is set
     * to 2 px.
     */
    public float maxFontSize;

    public final float getMaxFontSize() {
        return maxFontSize;
    }

    // Binary search for the largest text size that still fits the available width.
    public final void fitTextToWidth(int width, String string) {
        if (width > 0) {
            // Example: width 200 with 8 px padding on each side leaves 184 px for the text.
            int availableWidth = (width - getPaddingLeft()) - getPaddingRight();
            float high = this.maxFontSize;
            Paint paint = this.paint;
            // Copies the view's own paint so typeface and other settings match, while trial sizes
            // never touch the paint used for drawing.
            paint.set(getPaint());
            float low = 2.0f;
            while (high - low > 0.5f) {
                float mid = (high + low) / 2;
                paint.setTextSize(mid);
                if (paint.measureText(string) >= availableWidth) {
                    high = mid;
                } else {
                    low = mid;
                }
            }
            // Example: max 40 settles within 0.5 px of the largest size narrower
            // than the space.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        String string = getText().toString();
        Paint paint = getPaint();
        Rect rect = new Rect();
        paint.getTextBounds(string, 0, string.length(), rect);
        int textHeight = rect.height();
        canvas.save();
        // Example: height 100, text bounds 30 tall and line height 40 give 35 - 5 = 30 px down;
        // integer division drops odd halves. The save and restore around it keep the shift from
        // reaching later drawing.
        canvas.translate(0.0f, (float) (((getHeight() - textHeight) / 2) - ((getLineHeight() - textHeight) / 2)));
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        fitTextToWidth(size, getText().toString());
        // Keeps the height from super but forces the measured width to the spec size, whatever the
        // spec mode.
        setMeasuredDimension(size, measuredHeight);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (width != oldWidth) {
            fitTextToWidth(width, getText().toString());
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        Intrinsics.checkNotNullParameter(text, "text");
        // getWidth() is 0 until the first layout, so text set earlier leaves the size alone until
        // onMeasure or onSizeChanged runs the search.
        fitTextToWidth(getWidth(), text.toString());
    }

    public final void setMaxFontSize(float maxFontSize) {
        this.maxFontSize = maxFontSize;
    }

    public AutoSizeTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
