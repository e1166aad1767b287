/*
 * Resolves theme attributes to colors, judges whether a color is light, and fades one color over
 * another. A resolved color comes either from a referenced color resource or from the attribute's
 * raw data. XYZ_BUFFER keeps one three-element array per thread for the lightness check.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import androidx.core.graphics.ColorUtils;
import com.google.android.material.resources.MaterialAttributes;

public abstract class ThemeColors {
    private static final ThreadLocal XYZ_BUFFER = new ThreadLocal();

    public static final int resolveColor(Context context, int attr, int fallback) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        Integer color;
        // If the attribute does not resolve, color stays null and fallback is returned unchanged.
        // A resource id of 0 means the value is inline, so its data is the color.
        if (value != null) {
            int resourceId = value.resourceId;
            if (resourceId != 0) {
                color = context.getColor(resourceId);
            } else {
                color = value.data;
            }
        } else {
            color = null;
        }
        if (color != null) {
            fallback = color;
        }

        return fallback;
    }

    public static final int getThemeColor(View view, int attr) {
        Context context = view.getContext();
        // Unlike resolveColor, this throws when the attribute is missing, and it passes the view's
        // canonical class name along for the error message.
        TypedValue value = MaterialAttributes.resolveTypedValueOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
        int resourceId = value.resourceId;
        return resourceId != 0 ? context.getColor(resourceId) : value.data;
    }

    // Converts the color to CIE XYZ and treats a relative luminance (Y) above 50% as light.
    public static final boolean isColorLight(int color) {
        // Color 0 returns false at once. Apart from that case, alpha plays no part in the result.
        if (color != 0) {
            ThreadLocal buffer = XYZ_BUFFER;
            double[] xyz = (double[]) buffer.get();
            // The array is created once per thread and then reused, so concurrent calls never
            // share it.
            if (xyz == null) {
                xyz = new double[3];
                buffer.set(xyz);
            }
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            if (xyz.length != 3) {
                throw new IllegalArgumentException("outXyz must have a length of 3.");
            }
            double redValue = red / 255.0;
            double linearRed;
            // Each channel is linearized from sRGB: values under 0.04045 are divided by 12.92, and
            // the rest use the 2.4 power curve.
            if (redValue < 0.04045) {
                linearRed = redValue / 12.92;
            } else {
                linearRed = Math.pow((redValue + 0.055) / 1.055, 2.4);
            }
            double greenValue = green / 255.0;
            double linearGreen;
            if (greenValue < 0.04045) {
                linearGreen = greenValue / 12.92;
            } else {
                linearGreen = Math.pow((greenValue + 0.055) / 1.055, 2.4);
            }
            double blueValue = blue / 255.0;
            double linearBlue;
            if (blueValue < 0.04045) {
                linearBlue = blueValue / 12.92;
            } else {
                linearBlue = Math.pow((blueValue + 0.055) / 1.055, 2.4);
            }
            xyz[0] = (0.1805 * linearBlue + (0.3576 * linearGreen + 0.4124 * linearRed)) * 100.0;
            double luminance = xyz[1] = (0.0722 * linearBlue + (0.7152 * linearGreen + 0.2126 * linearRed)) * 100.0;
            xyz[2] = (linearBlue * 0.9505 + (linearGreen * 0.1192 + linearRed * 0.0193)) * 100.0;
            // Only Y decides the result. White gives Y of 100 and returns true, while mid gray 128
            // gives about 21.6 and returns false.
            if (luminance / 100.0 > 0.5) {
                return true;
            }
        }
        return false;
    }

    public static final int withAlpha(int background, float alphaFactor, int color) {
        int alpha = Color.alpha(color);
        // With color alpha 255 and a factor of 0.5, Math.round(127.5f) gives 128. The faded color
        // is then composited over background.
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(color, Math.round((float)alpha * alphaFactor)), background);
    }
}
