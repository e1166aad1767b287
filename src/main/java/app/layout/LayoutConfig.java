/*
 * Reads several theme attributes and the screen density from a Context into final fields once, at
 * construction; a shared static integer is fixed when the class loads.
 */
package app.layout;

import app.util.ThemeAttributes;
import app.util.ThemeColors;

import android.content.Context;

public final class LayoutConfig {
    public static final int defaultRadius;
    public final boolean enabled;
    public final int padding;
    public final int margin;
    public final int gap;
    public final float density;

    public LayoutConfig(Context context) {
        // Each lookup passes false or 0 as the default value handed to the resolver.
        boolean enabled = ThemeAttributes.resolveBoolean(context, 2130903505, false);
        int padding = ThemeColors.resolveColor(context, 2130903504, 0);
        int margin = ThemeColors.resolveColor(context, 2130903503, 0);
        int gap = ThemeColors.resolveColor(context, 2130903353, 0);
        float density = context.getResources().getDisplayMetrics().density;
        this.enabled = enabled;
        this.padding = padding;
        this.margin = margin;
        this.gap = gap;
        this.density = density;
    }

    static {
        // Math.round of 5.1 gives 5, so defaultRadius is 5.
        defaultRadius = (int) Math.round(5.1000000000000005);
    }
}
