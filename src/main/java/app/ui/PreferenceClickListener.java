package app.ui;

import app.util.ExecutorHolder;

import app.billing.NotificationHelper;

import android.content.Context;

import androidx.preference.Preference;

/**
 * Mode 0 passes false and every other mode passes true. The context is taken from the host
 * fragment at click time.
 */
public final class PreferenceClickListener implements Z0.m_2 {
    public final int mode;
    public final NotificationSettingsFragment fragment;

    public PreferenceClickListener(NotificationSettingsFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void c(Preference preference) {
        M0.A_2 host = this.fragment;
        switch (this.mode) {
            case 0:
                d5.j_2 lazy = NotificationHelper.lazyInstance;
                NotificationHelper instance = ExecutorHolder.getInstance();
                Context context = host.h0();
                // getClass() throws NullPointerException if getInstance returned null, so settings
                // are never opened without an instance.
                instance.getClass();
                NotificationHelper.openNotificationSettings(context, false);
                return;
            default:
                lazy = NotificationHelper.lazyInstance;
                instance = ExecutorHolder.getInstance();
                context = host.h0();
                instance.getClass();
                NotificationHelper.openNotificationSettings(context, true);
                return;
        }
    }
}
