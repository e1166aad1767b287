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
        // Ascent is negative, so this is the baseline-to-middle offset. For example, ascent -20
        // and descent 6 give -7.
        int i = (fontMetricsInt.descent + fontMetricsInt.ascent) / 2;
        int iIntrinsicWidth = drawable.getIntrinsicWidth();
        int iIntrinsicHeight = drawable.getIntrinsicHeight();
        // A drawable without a positive intrinsic size cannot be scaled, so nothing is drawn.
        if (iIntrinsicWidth <= 0 || iIntrinsicHeight <= 0) {
            return;
        }
        int i2 = this.size;
        // The longer side is fitted to size. For example, 40x20 at size 24 gives scale 0.6, a
        // 24x12 image and bounds offset (0, 6).
        float fMax = (float) i2 / Math.max(iIntrinsicWidth, iIntrinsicHeight);
        int i3 = (int) (iIntrinsicWidth * fMax);
        int i4 = (int) (iIntrinsicHeight * fMax);
        int i5 = (i2 - i3) / 2;
        int i6 = (i2 - i4) / 2;
        drawable.setBounds(i5, i6, i3 + i5, i4 + i6);
        // This is the square's top edge, placed so its middle sits on the text's middle (y + i).
        int i7 = (y + i) - (i2 / 2);
        canvas.save();
        canvas.translate(x, i7);
        drawable.draw(canvas);
        canvas.restore();
    }
}
