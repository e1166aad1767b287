/*
 * Draws the span's drawable scaled to fit a size-by-size square and centered in it, with the
 * square's middle on the middle of the font's ascent-to-descent range. Bounds are set relative to
 * the square's corner, then the canvas is moved to that corner.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

// Scales the drawable into a square of the given size, centered on the text's vertical middle.
public final class CenteredImageSpan extends ImageSpan {
    public final int size;

    public CenteredImageSpan(Drawable drawable, int size) {
        super(drawable);
        this.size = size;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(paint, "paint");
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Ascent is negative, so ascent -40 with descent 10 gives -15, which is 15 px above the
        // baseline.
        int textMiddle = (fontMetricsInt.descent + fontMetricsInt.ascent) / 2;
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // A zero intrinsic size would divide by zero at the scale step, so nothing is drawn.
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            return;
        }
        int side = this.size;
        // For a 100x50 drawable at size 40, scale is 0.4, the image is 40x20 and offsetY is 10.
        float scale = (float) side / Math.max(intrinsicWidth, intrinsicHeight);
        int width = (int) (intrinsicWidth * scale);
        int height = (int) (intrinsicHeight * scale);
        int offsetX = (side - width) / 2;
        int offsetY = (side - height) / 2;
        drawable.setBounds(offsetX, offsetY, width + offsetX, height + offsetY);
        // This is the square's top edge, placed so its middle sits on the text's middle (y + textMiddle).
        int squareTop = (y + textMiddle) - (side / 2);
        // Restore undoes the translation so later drawing on this canvas is not shifted.
        canvas.save();
        canvas.translate(x, squareTop);
        drawable.draw(canvas);
        canvas.restore();
    }
}
