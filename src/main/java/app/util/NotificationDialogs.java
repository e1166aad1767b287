/*
 * Opens the notification settings screen inside a bottom sheet, unless one tagged
 * NotificationsSettingsFragmentDialog is already shown.
 */
package app.util;

import android.os.Bundle;
import com.dorbetor.minifigscan.MainActivity;
import app.base.BottomSheetFragment;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.FragmentManager;
import app.ui.NotificationSettingsFragment;
import com.dorbetor.minifigscan.R;

public abstract class NotificationDialogs {
    public static final void showNotificationsSettings(MainActivity activity) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Throws if the activity returns no fragment manager.
        Intrinsics.checkNotNullExpressionValue(fragments, "getSupportFragmentManager(...)");
        if (fragments.findFragmentByTag("NotificationsSettingsFragmentDialog") == null) {
            // putAll merges these display options into the top level of the sheet's arguments,
            // beside fragment_class and fragment_args.
            Bundle settings = new Bundle();
            settings.putBoolean("showCloseButton", true);
            settings.putBoolean("addToolBar", true);
            settings.putBoolean("fullscreen", false);
            // The title is read from the activity's string resources at the moment the sheet
            // opens.
            settings.putString("toolBarTitle", activity.getString(R.string.notification_settings_title));
            BottomSheetFragment dialog = new BottomSheetFragment();
            Bundle dialogArgs = new Bundle();
            Bundle fragmentArgs = new Bundle();
            // isInBottomSheet is the only value that reaches the hosted fragment's own arguments.
            fragmentArgs.putBoolean("isInBottomSheet", true);
            dialogArgs.putString("fragment_class", NotificationSettingsFragment.class.getName());
            dialogArgs.putBundle("fragment_args", fragmentArgs);
            dialogArgs.putAll(settings);
            dialog.setArguments(dialogArgs);
            dialog.show(fragments, "NotificationsSettingsFragmentDialog");
        }

    }
}
