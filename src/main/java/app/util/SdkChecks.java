/*
 * Decides whether full screen can be used. From API level 24 the answer comes from
 * DeviceState.isReady, and older devices always get true.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import app.compat.DeviceState;

public abstract class SdkChecks {
    public static final boolean canUseFullScreen(Context context) {
        boolean result;
        if (Build.VERSION.SDK_INT >= 24) {
            result = DeviceState.isReady(context);
        } else {
            result = true;
        }

        return result;
    }
}
