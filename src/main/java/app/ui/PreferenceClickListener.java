/*
 * Opens the system notification settings when a preference is tapped; mode 0 passes false and
 * every other mode passes true as the second argument to
 * NotificationHelper.openNotificationSettings. Both paths return true, so the preference reports
 * the click as handled.
 */
package app.ui;

import app.util.ExecutorHolder;

import app.billing.NotificationHelper;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;


public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int mode;
    public final NotificationSettingsFragment fragment;

    public PreferenceClickListener(NotificationSettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Fragment host = this.fragment;
        switch (this.mode) {
            case 0:
                NotificationHelper instance = ExecutorHolder.getInstance();
                // requireContext throws if the fragment is not attached, so this only works while
                // the settings screen is shown.
                Context context = host.requireContext();
                // The call on the instance only forces a null check on the holder's result; the
                // settings call after it is static.
                instance.getClass();
                NotificationHelper.openNotificationSettings(context, false);
                return true;
            default:
                instance = ExecutorHolder.getInstance();
                context = host.requireContext();
                instance.getClass();
                NotificationHelper.openNotificationSettings(context, true);
                return true;
        }
    }
}
