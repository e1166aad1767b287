/*
 * A notification preference screen that shows one of three layouts based on persisted permission
 * flags. The first offers a request button. The second, when denied, offers a link to open
 * settings. The third shows the per-topic switches and a configure button. The fragment adds
 * itself to the ExecutorHolder singleton's listeners in onCreateView and removes itself in
 * onDestroyView. It calls that singleton's refresh on every resume. onPermissionChanged recomputes
 * the layout through updateNotificationPreferences. Clicks on the three buttons are handled by
 * listener objects built in onCreatePreferences.
 */
package app.ui;

import callbacks.PermissionResultCallback;

import app.billing.ApiHelper;
import app.billing.PermissionListener;
import app.tasks.SwitchingTask;
import app.util.ExecutorHolder;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.dorbetor.minifigscan.helpers.Persistance.DefaultsKey;
import com.dorbetor.minifigscan.R;

public final class NotificationSettingsFragment extends PreferenceFragmentCompat implements PermissionListener {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The add here pairs with the removal in onDestroyView, so the singleton holds this
        // fragment only while its view exists.
        ExecutorHolder.getInstance().listeners.add(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ExecutorHolder.getInstance().listeners.remove(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This runs on every resume, including a return from the system notification settings, so
        // state changed outside the app can be picked up.
        ExecutorHolder.getInstance().refresh(requireContext());
    }

    @Override
    public final void onNotificationSettingsChanged() {
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be inflated first, or every findPreference below returns null. Each result
        // is null-checked, so a key missing from the XML is skipped rather than crashing.
        setPreferencesFromResource(R.xml.notification_preferences, rootKey);
        Preference requestPermissionButton = findPreference("enable_notifications_button");
        Preference openSettingsButton = findPreference("open_notification_settings");
        Preference configureButton = findPreference("configure_notifications_button");
        // Visibility is set from the stored flags before any click handler is attached.
        updateNotificationPreferences();
        // registerForActivityResult must be called before the fragment is started.
        // onCreatePreferences runs during onCreate, which meets that rule. The launcher is passed
        // into the request button's listener.
        ActivityResultLauncher requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(23));
        if (requestPermissionButton != null) {
            Drawable icon = requestPermissionButton.getIcon();
            if (icon != null) {
                // The icon is tinted at runtime with appActiveColor. A preference without an icon
                // is left as it is.
                icon.setTint(requireContext().getColor(R.color.appActiveColor));
            }
        }
        if (requestPermissionButton != null) {
            requestPermissionButton.setOnPreferenceClickListener(new SwitchingTask(this, 18, requestPermissionLauncher));
        }
        if (openSettingsButton != null) {
            Drawable icon2 = openSettingsButton.getIcon();
            if (icon2 != null) {
                icon2.setTint(requireContext().getColor(R.color.appActiveColor));
            }
        }
        if (openSettingsButton != null) {
            // Both buttons share PreferenceClickListener and are told apart by the second
            // argument, 0 or 1.
            openSettingsButton.setOnPreferenceClickListener(new PreferenceClickListener(this, 0));
        }
        if (configureButton != null) {
            configureButton.setOnPreferenceClickListener(new PreferenceClickListener(this, 1));
        }
    }

    @Override
    public final void onPermissionChanged() {
        // The flags are read again and every visibility is applied again.
        updateNotificationPreferences();
    }

    /**
     * This chooses a layout from the flags. If both requested flags are true and the denied flag
     * is set, it shows the settings link and usage section. If both requested flags are true and
     * the denied flag is clear, it shows the five switches, configure button, spacer and info
     * section. Otherwise it shows only the request button and usage section. Every branch sets
     * every preference explicitly, so no visibility from an earlier call is left behind.
     */
    public final void updateNotificationPreferences() {
        Preference requestButton = findPreference("enable_notifications_button");
        Preference openSettingsButton = findPreference("open_notification_settings");
        Preference configureButton = findPreference("configure_notifications_button");
        Preference configureSpacer = findPreference("configure_notifications_spacer");
        Preference usageSection = findPreference("notification_section_usage");
        Preference infoSection = findPreference("notification_section_info");
        // These casts assume the keys name SwitchPreferenceCompat entries. A key of another type
        // throws ClassCastException, while a missing key gives null.
        SwitchPreferenceCompat newSeriesSwitch = (SwitchPreferenceCompat) findPreference("NEW_SERIES_FOR_SCANS");
        SwitchPreferenceCompat oldSeriesSwitch = (SwitchPreferenceCompat) findPreference("OLD_SERIES_FOR_COLLECTION");
        SwitchPreferenceCompat releasesSwitch = (SwitchPreferenceCompat) findPreference("RELEASES_AND_DEALS");
        SwitchPreferenceCompat previewsSwitch = (SwitchPreferenceCompat) findPreference("PREVIEWS_AND_REVIEWS");
        SwitchPreferenceCompat appReleaseSwitch = (SwitchPreferenceCompat) findPreference("NEW_APP_RELEASED");
        boolean notificationsRequested = ApiHelper.requirePersistence().getFlag(DefaultsKey.NOTIFICATIONS_REQUESTED);
        // Both flags must be true to leave the request layout. For example, requested true with
        // by-system false still falls through to the request button.
        if (notificationsRequested && ApiHelper.requirePersistence().getFlag(DefaultsKey.NOTIFICATIONS_REQUESTED_BY_SYSTEM)) {
            boolean denied = ApiHelper.requirePersistence().getFlag(DefaultsKey.NOTIFICATIONS_DENIED);
            if (denied) {
                if (requestButton != null) {
                    requestButton.setVisible(false);
                }
                if (openSettingsButton != null) {
                    openSettingsButton.setVisible(true);
                }
                if (newSeriesSwitch != null) {
                    newSeriesSwitch.setVisible(false);
                }
                if (oldSeriesSwitch != null) {
                    oldSeriesSwitch.setVisible(false);
                }
                if (releasesSwitch != null) {
                    releasesSwitch.setVisible(false);
                }
                if (previewsSwitch != null) {
                    previewsSwitch.setVisible(false);
                }
                if (appReleaseSwitch != null) {
                    appReleaseSwitch.setVisible(false);
                }
                if (configureButton != null) {
                    configureButton.setVisible(false);
                }
                if (configureSpacer != null) {
                    configureSpacer.setVisible(false);
                }
                if (usageSection != null) {
                    usageSection.setVisible(true);
                }
                if (infoSection != null) {
                    infoSection.setVisible(false);
                    // Each branch returns early so the request-button layout at the end is not
                    // applied on top.
                    return;
                }
                return;
            }
            // When the permission was asked and not denied, the topic switches and configure
            // controls are shown.
            if (requestButton != null) {
                requestButton.setVisible(false);
            }
            if (openSettingsButton != null) {
                openSettingsButton.setVisible(false);
            }
            if (newSeriesSwitch != null) {
                newSeriesSwitch.setVisible(true);
            }
            if (oldSeriesSwitch != null) {
                oldSeriesSwitch.setVisible(true);
            }
            if (releasesSwitch != null) {
                releasesSwitch.setVisible(true);
            }
            if (previewsSwitch != null) {
                previewsSwitch.setVisible(true);
            }
            if (appReleaseSwitch != null) {
                appReleaseSwitch.setVisible(true);
            }
            if (configureButton != null) {
                configureButton.setVisible(true);
            }
            if (configureSpacer != null) {
                configureSpacer.setVisible(true);
            }
            if (usageSection != null) {
                usageSection.setVisible(false);
            }
            if (infoSection != null) {
                infoSection.setVisible(true);
                return;
            }
            return;
        }
        // This is reached when either requested flag is false.
        if (requestButton != null) {
            requestButton.setVisible(true);
        }
        if (openSettingsButton != null) {
            openSettingsButton.setVisible(false);
        }
        if (newSeriesSwitch != null) {
            newSeriesSwitch.setVisible(false);
        }
        if (oldSeriesSwitch != null) {
            oldSeriesSwitch.setVisible(false);
        }
        if (releasesSwitch != null) {
            releasesSwitch.setVisible(false);
        }
        if (previewsSwitch != null) {
            previewsSwitch.setVisible(false);
        }
        if (appReleaseSwitch != null) {
            appReleaseSwitch.setVisible(false);
        }
        if (configureButton != null) {
            configureButton.setVisible(false);
        }
        if (configureSpacer != null) {
            configureSpacer.setVisible(false);
        }
        if (usageSection != null) {
            usageSection.setVisible(true);
        }
        if (infoSection != null) {
            infoSection.setVisible(false);
        }
    }
}
