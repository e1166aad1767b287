/*
 * Reacts to SharedPreferences changes by mapping the key name to a SettingsKey, and then through
 * SettingsKeyMaps to one of three actions. It notifies the AppPreferences callbacks that the
 * favourite type changed, or reloads the GarberexRepository singleton for blind mode or the
 * minifigs language. For the notification keys, it pushes every notification setting to
 * Crashlytics as custom keys and notifies the notification helper's permission listeners.
 */
package app.billing;

import app.util.ExecutorHolder;

import android.content.SharedPreferences;

import com.dorbetor.minifigscan.helpers.Persistance.SettingsKey;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;

public final class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final AppPreferences owner;

    public SettingsChangeListener(AppPreferences settingsStore) {
        this.owner = settingsStore;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        AppPreferences settingsStore = this.owner;
        // A null key is ignored. A key whose name is not a SettingsKey constant makes valueOf
        // throw IllegalArgumentException.
        if (key != null) {
            SettingsKey changedKey = SettingsKey.valueOf(key);
            int index = 0;
            // A SettingsKey with no entry in the map reads as 0 and reaches default, which throws
            // NoWhenBranchMatchedException.
            switch (SettingsKeyMaps.$SwitchMap$com$dorbetor$minifigscan$helpers$Persistance$SettingsKey[changedKey.ordinal()]) {
                case 1: {
                    // FAVORITE_TYPE sends onFavoriteTypeChanged to every ScanCallback registered on the store.
                    // The list size is read once, before the loop.
                    ArrayList listeners = settingsStore.listeners;
                    int size = listeners.size();
                    while (index < size) {
                        Object listener = listeners.get(index);
                        index++;
                        ((ScanCallback) listener).onFavoriteTypeChanged();
                    }
                    return;
                }
                case 2:
                case 3: {
                    // The repository must already exist, or else the change ends in
                    // IllegalStateException.
                    GarberexRepository matcher = GarberexRepository.instance;
                    if (matcher == null) {
                        throw new IllegalStateException("GarberexMatcher not initialized");
                    }
                    matcher.reload();
                    return;
                }
                case 4:
                case 5:
                case 6:
                case 7:
                case 8: {
                    // getClass dereferences the result from ExecutorHolder, so a null instance
                    // throws before any key is written.
                    NotificationHelper notificationHelper = ExecutorHolder.getInstance();
                    notificationHelper.getClass();
                    AppPreferences store = ApiHelper.requirePersistence();
                    // All five flags are written each time, as the strings "true" or "false",
                    // whichever of them changed.
                    FirebaseCrashlytics.getInstance().setCustomKey("notif_newSeries", store.getSettingEnabled(SettingsKey.NEW_SERIES_FOR_SCANS) ? "true" : "false");
                    FirebaseCrashlytics.getInstance().setCustomKey("notif_oldSeries", store.getSettingEnabled(SettingsKey.OLD_SERIES_FOR_COLLECTION) ? "true" : "false");
                    FirebaseCrashlytics.getInstance().setCustomKey("notif_releasesAndDeals", store.getSettingEnabled(SettingsKey.RELEASES_AND_DEALS) ? "true" : "false");
                    FirebaseCrashlytics.getInstance().setCustomKey("notif_previewsAndReviews", store.getSettingEnabled(SettingsKey.PREVIEWS_AND_REVIEWS) ? "true" : "false");
                    FirebaseCrashlytics.getInstance().setCustomKey("notif_newAppReleased", store.getSettingEnabled(SettingsKey.NEW_APP_RELEASED) ? "true" : "false");
                    // Uses the same fixed-size loop as the favourite-type case, over the helper's
                    // own listener list.
                    ArrayList listeners = notificationHelper.listeners;
                    int size = listeners.size();
                    while (index < size) {
                        Object listener = listeners.get(index);
                        index++;
                        ((PermissionListener) listener).onNotificationSettingsChanged();
                    }
                    return;
                }
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }
}
