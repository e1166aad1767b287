/*
 * Sets uniform auto-size in steps of 1 sp, from a floor of maxSp / 3 (integer division, at least
 * 1) up to maxSp. For example, maxSp 20 lets the text range from 6 sp to 20 sp, and maxSp 2 gives
 * 1 sp to 2 sp.
 */
package app.widget;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

/**
 * Lets a title shrink from maxSp down to a third of it so that it fits its lines.
 */
public final class TextFitter {
    private TextFitter() {
    }

    public static void fit(TextView textView, int maxSp) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, Math.max(1, maxSp / 3), maxSp, 1, TypedValue.COMPLEX_UNIT_SP);
    }
}
