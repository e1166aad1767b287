/*
 * Static helper that cannot be instantiated. Each call reads the activity's current resource
 * display metrics, so the size follows rotation.
 */
package common;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Size;

/**
 * Size in pixels of the display the activity runs on.
 */
public final class ScreenMetrics {
    private ScreenMetrics() {
    }

    public static Size getSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}
