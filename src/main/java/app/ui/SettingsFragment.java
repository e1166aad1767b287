/*
 * Settings screen built from an XML preference resource, optionally cut down to notification
 * settings, with list preferences whose labels and values are filled from enums and the supported
 * language list. It wires export, import and notification rows to SettingsCallback kinds and to a
 * permission launcher, and keeps the notification rows matching stored permission flags through
 * updateNotificationPreferences. It joins the shared listener list between onCreateView and
 * onDestroyView, logs a screen view on each resume and dismisses the shared dialog on pause.
 */
package app.ui;

import app.util.ExecutorHolder;
import app.analytics.AnalyticsProvider;
import callbacks.PermissionResultCallback;
import app.util.NotificationDialogs;
import com.dorbetor.minifigscan.MainActivity;

import app.tasks.SwitchingTask;

import app.billing.BlindMode;
import app.billing.FavoriteType;
import app.billing.PermissionListener;
import app.billing.AppPreferences;
import app.billing.ApiHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.helpers.Persistance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Settings screen. As a PermissionListener, onPermissionChanged refreshes the notification rows and
 * onNotificationSettingsChanged does nothing.
 */
public final class SettingsFragment extends PreferenceFragmentCompat implements PermissionListener {
    public ActivityResultLauncher exportLauncher;
    /**
     * Kind 4 sends the result to the default branch of SettingsCallback.onActivityResult, which
     * treats it as a Uri and imports it.
     */
    public final ActivityResultLauncher importLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), new SettingsCallback(this, 4));
    /**
     * When true, onCreatePreferences empties every category except the notifications one; only the
     * fragment arguments set it here.
     */
    public boolean notificationsOnly;

    @Override
    public void onCreate(Bundle bundle) {
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            // Read before super.onCreate. A missing key keeps the current value, which is false
            // unless set earlier.
            this.notificationsOnly = bundle2.getBoolean("notificationsOnly", this.notificationsOnly);
        }
        // super.onCreate calls onCreatePreferences, so the flag must be set before this line for
        // the filtering to apply.
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // This registration is undone in onDestroyView. Keep the two paired, or the shared instance keeps a
        // reference to this fragment.
        ExecutorHolder.getInstance().listeners.add(this);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ExecutorHolder.getInstance().listeners.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ExecutorHolder.getInstance().dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen_view event on every resume, so returning from another screen or app counts
        // again; the class name comes from getSimpleName at run time.
        String simpleName = SettingsFragment.class.getSimpleName();
        FirebaseAnalytics firebaseAnalytics = AnalyticsProvider.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Settings");
        bundle.putString("screen_class", simpleName);
        firebaseAnalytics.logEvent("screen_view", bundle);
    }

    @Override
    public void onNotificationSettingsChanged() {
    }
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Loads the whole hierarchy first; the filtering below only removes children from it.
        setPreferencesFromResource(R.xml.settings_preferences, rootKey);
        // In notification-only mode, a top-level category keeps its children only when its key is in
        // the set. Top-level items that are not categories stay as they are.
        if (this.notificationsOnly) {
            // Keep only the notification preferences in each category
            Set set = Collections.singleton("category_notifications");
            Intrinsics.checkNotNullExpressionValue(set, "singleton(...)");
            // Counting once is enough, because only children of categories are removed, never
            // top-level items, so the screen's count does not change during the loop.
            int size = getPreferenceScreen().getPreferenceCount();
            for (int i = 0; i < size; i++) {
                Preference preference = getPreferenceScreen().getPreference(i);
                Intrinsics.checkNotNullExpressionValue(preference, "getPreference(...)");
                if (preference instanceof PreferenceCategory) {
                    PreferenceCategory preferenceCategory = (PreferenceCategory) preference;
                    // Children are collected first and removed after. Removing inside the loop
                    // would shift indexes: with children A, B, C, removing A at j = 0 moves B to
                    // index 0, j = 1 then reads C, and B survives.
                    ArrayList toRemove = new ArrayList();
                    int childCount = preferenceCategory.getPreferenceCount();
                    for (int j = 0; j < childCount; j++) {
                        Preference child = preferenceCategory.getPreference(j);
                        Intrinsics.checkNotNullExpressionValue(child, "getPreference(...)");
                        // The test looks only at the category's key, never the child's, so a
                        // category loses all its children or none; the emptied category itself
                        // stays on the screen.
                        if (!set.contains(preferenceCategory.getKey())) {
                            toRemove.add(child);
                        }
                    }
                    int removeCount = toRemove.size();
                    for (int k = 0; k < removeCount; k++) {
                        Preference removed = (Preference) toRemove.get(k);
                        // PreferenceGroup.removePreference: detaches the child, keeps its id for its key and
                        // posts one hierarchy update however many children go.
                        preferenceCategory.removePreference(removed);
                    }
                }
            }
        }
        Preference exportButton = findPreference("export_button");
        if (exportButton != null) {
            // The export_button row gets kind 0, which opens the import or export chooser dialog
            // rather than exporting directly.
            exportButton.setOnPreferenceClickListener(new SettingsCallback(this, 0));
        }
        Preference importButton = findPreference("import_button");
        if (importButton != null) {
            // Kind 1 launches importLauncher, whose result reaches SettingsCallback kind 4.
            importButton.setOnPreferenceClickListener(new SettingsCallback(this, 1));
        }
        // Created here, unlike importLauncher, so it stays null until onCreatePreferences runs. Kind 2 writes the
        // CSV export to the chosen Uri.
        this.exportLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SettingsCallback(this, 2));
        // If the resource lacks this key the list is left unfilled and no enum is read.
        ListPreference blindModeList = findPreference("BLIND_MODE");
        // Labels and values are added in the same loop, so entry i always pairs with value i;
        // values are the enum's codes as strings.
        if (blindModeList != null) {
            ArrayList blindModeLabels = new ArrayList();
            ArrayList blindModeValues = new ArrayList();
            Iterator it = BlindMode.getEntries().iterator();
            while (it.hasNext()) {
                BlindMode blindMode = (BlindMode) it.next();
                blindModeValues.add(String.valueOf(blindMode.code));
                ApiHelper.requirePersistence();
                Context context = blindModeList.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                // One label per ordinal 0 to 4; adding a BlindMode entry without a case here makes
                // the screen throw NoWhenBranchMatchedException when it is built.
                switch (blindMode.ordinal()) {
                    case 0:
                        String string2 = context.getString(R.string.blind_mode_click_obscure_title);
                        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                        blindModeLabels.add(string2);
                        break;
                    case 1:
                        String string3 = context.getString(R.string.blind_mode_cursor_obscure_title);
                        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                        blindModeLabels.add(string3);
                        break;
                    case 2:
                        String string4 = context.getString(R.string.blind_mode_soft_obscure_title);
                        Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                        blindModeLabels.add(string4);
                        break;
                    case 3:
                        String string5 = context.getString(R.string.blind_mode_till_match_obscure_title);
                        Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                        blindModeLabels.add(string5);
                        break;
                    case 4:
                        String string6 = context.getString(R.string.blind_mode_title);
                        Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                        blindModeLabels.add(string6);
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            }
            blindModeList.setEntries((CharSequence[]) blindModeLabels.toArray(new String[0]));
            blindModeList.setEntryValues((CharSequence[]) blindModeValues.toArray(new String[0]));
        }
        ListPreference languageList = findPreference("MINIFIGS_LANGUAGE_CODE");
        if (languageList != null) {
            ArrayList languageLabels = new ArrayList();
            Iterator it2 = AppPreferences.supportedLanguages.iterator();
            while (it2.hasNext()) {
                String languageCode = (String) it2.next();
                ApiHelper.requirePersistence();
                Context context = languageList.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                Intrinsics.checkNotNullParameter(languageCode, "languageCode");
                String label;
                // An empty code gets the preference_language_code_default string as its label
                // instead of a language name.
                if (languageCode.length() > 0) {
                    if (languageCode.length() == 0) {
                        languageCode = Locale.getDefault().getLanguage();
                        Intrinsics.checkNotNullExpressionValue(languageCode, "getLanguage(...)");
                    } else {
                        String lowerCase = languageCode.toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                        // Lowercasing with Locale.ROOT makes this test ignore case, so zh-Hans and
                        // ZH-HANS both map to zh.
                        if (lowerCase.equals("zh-hans")) {
                            languageCode = "zh";
                        }
                    }
                    // Names the language in the device's current default locale from system locale
                    // data, not app resources; for example de gives German when the default is
                    // English.
                    String displayLanguage = new Locale(languageCode).getDisplayLanguage(Locale.getDefault());
                    Intrinsics.checkNotNull(displayLanguage);
                    label = displayLanguage;
                } else {
                    label = context.getString(R.string.preference_language_code_default);
                    Intrinsics.checkNotNull(label);
                }
                languageLabels.add(label);
            }
            languageList.setEntries((CharSequence[]) languageLabels.toArray(new String[0]));
            // Values are the raw language codes, not the adjusted ones used for labels, so zh-Hans
            // is stored as given while its label comes from zh.
            languageList.setEntryValues((CharSequence[]) AppPreferences.supportedLanguages.toArray(new String[0]));
        }
        ListPreference favoriteTypeList = findPreference("FAVORITE_TYPE");
        if (favoriteTypeList != null) {
            ArrayList favoriteTypeLabels = new ArrayList();
            ArrayList favoriteTypeValues = new ArrayList();
            Iterator it3 = FavoriteType.getEntries().iterator();
            while (it3.hasNext()) {
                FavoriteType favoriteType = (FavoriteType) it3.next();
                // Values are the enum codes as strings, added alongside the labels so indexes
                // match.
                favoriteTypeValues.add(String.valueOf(favoriteType.code));
                ApiHelper.requirePersistence();
                Context context = favoriteTypeList.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                // Ordinals 0, 1 and 2 get the all, unlocked and locked labels; any further entry
                // throws NoWhenBranchMatchedException.
                int ordinal = favoriteType.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        String string7 = context.getString(R.string.display_locked_minifigs);
                        Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                        favoriteTypeLabels.add(string7);
                    } else {
                        String string8 = context.getString(R.string.display_unlocked_minifigs);
                        Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
                        favoriteTypeLabels.add(string8);
                    }
                } else {
                    String string9 = context.getString(R.string.display_all_minifigs);
                    Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
                    favoriteTypeLabels.add(string9);
                }
            }
            favoriteTypeList.setEntries((CharSequence[]) favoriteTypeLabels.toArray(new String[0]));
            favoriteTypeList.setEntryValues((CharSequence[]) favoriteTypeValues.toArray(new String[0]));
        }
        // Looked up once here for wiring listeners; updateNotificationPreferences looks them up
        // again itself.
        Preference enableButton = findPreference("enable_notifications_button");
        Preference openSettingsButton = findPreference("open_notification_settings");
        Preference manageCategoriesButton = findPreference("manage_notification_categories");
        // Sets the starting state. onPermissionChanged runs it again when the permission state changes.
        updateNotificationPreferences();
        // Registered during onCreate for the same reason as exportLauncher, and handed to the
        // enable row's click handler; its result goes to PermissionResultCallback made with 25.
        ActivityResultLauncher notificationLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(25));
        if (enableButton != null) {
            Drawable enableIcon = enableButton.getIcon();
            if (enableIcon != null) {
                // Icons are tinted only when the row has one; a row with no icon is left as is.
                enableIcon.setTint(requireContext().getColor(R.color.appActiveColor));
            }
        }
        if (enableButton != null) {
            // The enable row's click handler is a SwitchingTask made with this fragment, 19 and
            // the permission launcher.
            enableButton.setOnPreferenceClickListener(new SwitchingTask(this, 19, notificationLauncher));
        }
        if (openSettingsButton != null) {
            Drawable openSettingsIcon = openSettingsButton.getIcon();
            if (openSettingsIcon != null) {
                openSettingsIcon.setTint(requireContext().getColor(R.color.appActiveColor));
            }
        }
        if (openSettingsButton != null) {
            // Kind 3 reaches the default branch of SettingsCallback.onPreferenceClick, which opens the system
            // notification settings.
            openSettingsButton.setOnPreferenceClickListener(new SettingsCallback(this, 3));
        }
        if (manageCategoriesButton != null) {
            manageCategoriesButton.setOnPreferenceClickListener(preference -> {
                // requireActivity() is cast to MainActivity, so this row works only while the
                // fragment is hosted by MainActivity; any other host fails with
                // ClassCastException.
                NotificationDialogs.showNotificationsSettings((MainActivity) requireActivity());
                return true;
            });
        }
    }

    @Override
    public void onPermissionChanged() {
        updateNotificationPreferences();
    }

    /**
     * Three states. Not requested by both user and system: setVisible(true) on enable and usage
     * only. Requested and denied: setVisible(true) on open-settings and usage only. Requested and
     * not denied: setVisible(true) on manage and info only.
     */
    public void updateNotificationPreferences() {
        // Any of these keys may be missing from the hierarchy, so each lookup can be null and
        // every setVisible below is guarded.
        Preference enableButton = findPreference("enable_notifications_button");
        Preference openSettingsButton = findPreference("open_notification_settings");
        Preference manageCategoriesButton = findPreference("manage_notification_categories");
        Preference infoSection = findPreference("notification_section_info");
        Preference usageSection = findPreference("notification_section_usage");
        // Both stored flags must be true to leave the first state; if either is false the rows
        // show the enable button, even when the denied flag is set.
        if (ApiHelper.requirePersistence().getFlag(Persistance.DefaultsKey.NOTIFICATIONS_REQUESTED)
                && ApiHelper.requirePersistence().getFlag(Persistance.DefaultsKey.NOTIFICATIONS_REQUESTED_BY_SYSTEM)) {
            // The denied flag is consulted only after both requested flags are true.
            if (ApiHelper.requirePersistence().getFlag(Persistance.DefaultsKey.NOTIFICATIONS_DENIED)) {
                if (enableButton != null) {
                    enableButton.setVisible(false);
                }
                if (openSettingsButton != null) {
                    openSettingsButton.setVisible(true);
                }
                if (manageCategoriesButton != null) {
                    manageCategoriesButton.setVisible(false);
                }
                if (infoSection != null) {
                    infoSection.setVisible(false);
                }
                if (usageSection != null) {
                    usageSection.setVisible(true);
                    return;
                }
            } else {
                if (enableButton != null) {
                    enableButton.setVisible(false);
                }
                if (openSettingsButton != null) {
                    openSettingsButton.setVisible(false);
                }
                if (manageCategoriesButton != null) {
                    manageCategoriesButton.setVisible(true);
                }
                if (infoSection != null) {
                    infoSection.setVisible(true);
                }
                if (usageSection != null) {
                    usageSection.setVisible(false);
                    return;
                }
            }
        } else {
            if (enableButton != null) {
                enableButton.setVisible(true);
            }
            if (openSettingsButton != null) {
                openSettingsButton.setVisible(false);
            }
            if (manageCategoriesButton != null) {
                manageCategoriesButton.setVisible(false);
            }
            if (infoSection != null) {
                infoSection.setVisible(false);
            }
            if (usageSection != null) {
                usageSection.setVisible(true);
            }
        }
    }
}
