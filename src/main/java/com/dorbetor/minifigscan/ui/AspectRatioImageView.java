/*
 * Adjusts the size after the normal measure pass. With the ratio enabled and positive, height
 * becomes width / aspectRatio. When that exceeds getMaxHeight, the height is capped and the width
 * is derived back from it. Both setters request a new layout, so a change takes effect at the next
 * measure.
 */
package com.dorbetor.minifigscan.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose height follows its measured width by a width:height ratio while enabled.
 */
public class AspectRatioImageView extends AppCompatImageView {
    public float aspectRatio = 1.0f;
    public boolean aspectRatioEnabled;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setAspectRatioEnabled(boolean enabled) {
        this.aspectRatioEnabled = enabled;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of 0 or below is ignored, just like a disabled ratio, and the size from
        // super.onMeasure stands.
        if (!this.aspectRatioEnabled || this.aspectRatio <= 0.0f) {
            return;
        }
        int width = getMeasuredWidth();
        // For example, width 300 and ratio 1.5 give height 200. The cast truncates, so width 301
        // also gives 200.
        int height = (int) (width / this.aspectRatio);
        int maxHeight = getMaxHeight();
        // Over the max height the width shrinks so the ratio holds.
        if (height > maxHeight) {
            height = maxHeight;
            width = (int) (height * this.aspectRatio);
        }
        // The result ignores the measure specs, so it replaces even an exact height demanded by
        // the parent.
        setMeasuredDimension(width, height);
    }
}
