package app.ui;

import app.util.DeferredUpdate;
import app.util.NotificationHelperProvider;

import M0.Q;

import app.tasks.SwitchingTask;

import app.billing.BlindMode;
import app.billing.FavoriteType;
import app.billing.PermissionListener;
import app.billing.SettingsStore;
import app.billing.ApiHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.helpers.Persistance$DefaultsKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Settings screen. As a PermissionListener, p refreshes the notification rows and o does nothing.
 */
public final class SettingsFragment extends Z0.t_2 implements PermissionListener {
    public M0.s_2 exportLauncher;
    /**
     * Kind 4 sends the result to the default branch of SettingsCallback.d, which treats it as a
     * Uri and imports it.
     */
    public final M0.s_2 importLauncher = (M0.s_2) e0(new Q(1), new SettingsCallback(this, 4));
    public boolean notificationsOnly;

    @Override
    public void P(Bundle bundle) {
        Bundle bundle2 = this.v;
        if (bundle2 != null) {
            // Read before super.P. A missing key keeps the current value, which is false unless
            // set earlier.
            this.notificationsOnly = bundle2.getBoolean("notificationsOnly", this.notificationsOnly);
        }
        super.P(bundle);
    }

    @Override
    public View R(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        q5.i.e("inflater", layoutInflater);
        // This registration is undone in S. Keep the two paired, or the shared instance keeps a
        // reference to this fragment.
        NotificationHelperProvider.getInstance().listeners.add(this);
        return super.R(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void S() {
        super.S();
        NotificationHelperProvider.getInstance().listeners.remove(this);
    }

    @Override
    public void W() {
        this.V = true;
        NotificationHelperProvider.getInstance().dismissDialog();
    }

    @Override
    public void X() {
        this.V = true;
        String simpleName = SettingsFragment.class.getSimpleName();
        FirebaseAnalytics firebaseAnalytics = A3.a_2.a();
        Bundle bundle = new Bundle();
        // Uses the parameter names of the standard screen_view event, with a fixed screen name and
        // this class's simple name.
        bundle.putString("screen_name", "Settings");
        bundle.putString("screen_class", simpleName);
        firebaseAnalytics.a("screen_view", bundle);
    }

    @Override
    public void o() {
    }
    @Override
    public void o0(String str) {
        p0(2132082694, str);
        // In notification-only mode, each top-level category keeps only children whose key is in
        // the set. Top-level items that are not categories stay as they are.
        if (this.notificationsOnly) {
            // Keep only the notification preferences in each category
            Set set = Collections.singleton("category_notifications");
            q5.i.d("singleton(...)", set);
            // Taken once; this loop never changes the top-level list.
            int size = p0.g.e0.size();
            for (int i = 0; i < size; i++) {
                Preference preference = p0.g.A(i);
                q5.i.d("getPreference(...)", preference);
                if (preference instanceof PreferenceCategory) {
                    PreferenceCategory preferenceCategory = (PreferenceCategory) preference;
                    // Children to drop are collected first and removed afterwards, so removal
                    // cannot shift the indices still being read.
                    ArrayList arrayList = new ArrayList();
                    int size2 = preferenceCategory.e0.size();
                    for (int j = 0; j < size2; j++) {
                        Preference child = preferenceCategory.A(j);
                        q5.i.d("getPreference(...)", child);
                        if (!set.contains(child.A)) {
                            arrayList.add(child);
                        }
                    }
                    int size3 = arrayList.size();
                    for (int k = 0; k < size3; k++) {
                        Object obj = arrayList.get(k);
                        Preference removed = (Preference) obj;
                        // Each removal holds the category's monitor while its child list and key
                        // map change.
                        synchronized (preferenceCategory) {
                            removed.y();
                            if (removed.X == preferenceCategory) {
                                removed.X = null;
                            }
                            if (preferenceCategory.e0.remove(removed)) {
                                String key = removed.A;
                                if (key != null) {
                                    preferenceCategory.c0.put(key, removed.d());
                                    // The runnable is removed before it is posted, so many
                                    // removals leave only one pending run.
                                    preferenceCategory.d0.removeCallbacks(preferenceCategory.j0);
                                    preferenceCategory.d0.post(preferenceCategory.j0);
                                }
                                if (preferenceCategory.h0) {
                                    removed.n();
                                }
                            }
                        }
                        // The adapter update is posted the same way, so only one pending run
                        // exists however many children go.
                        Z0.w_2 adapter = preferenceCategory.V;
                        if (adapter != null) {
                            Handler handler = adapter.h;
                            DeferredUpdate update = adapter.i;
                            handler.removeCallbacks(update);
                            handler.post(update);
                        }
                    }
                }
            }
        }
        Preference preferencePrefFindPreference = (Preference) n0("export_button");
        if (preferencePrefFindPreference != null) {
            preferencePrefFindPreference.u = new SettingsCallback(this, 0);
        }
        Preference preferencePrefFindPreference2 = (Preference) n0("import_button");
        if (preferencePrefFindPreference2 != null) {
            preferencePrefFindPreference2.u = new SettingsCallback(this, 1);
        }
        // Created here, unlike importLauncher, so it stays null until o0 runs. Kind 2 writes the
        // CSV export to the chosen Uri.
        this.exportLauncher = (M0.s_2) e0(new Q(4), new SettingsCallback(this, 2));
        ListPreference listPreference = (ListPreference) n0("BLIND_MODE");
        if (listPreference != null) {
            ArrayList arrayList2 = new ArrayList();
            ArrayList arrayList3 = new ArrayList();
            // Values are each mode's value as text and labels are added in the same order, so
            // index i of both arrays matches.
            X.n_2 it = new X.n_2(1, BlindMode.entries);
            while (it.hasNext()) {
                BlindMode blindMode = (BlindMode) it.next();
                arrayList3.add(String.valueOf(blindMode.value));
                ApiHelper.requirePersistence();
                Context context = listPreference.q;
                q5.i.d("getContext(...)", context);
                // Ordinals 0 to 4 each need a label. A new BlindMode constant needs a case here,
                // or the default throws.
                switch (blindMode.ordinal()) {
                    case 0:
                        String string2 = context.getString(R.string.blind_mode_click_obscure_title);
                        q5.i.d("getString(...)", string2);
                        arrayList2.add(string2);
                        break;
                    case 1:
                        String string3 = context.getString(R.string.blind_mode_cursor_obscure_title);
                        q5.i.d("getString(...)", string3);
                        arrayList2.add(string3);
                        break;
                    case 2:
                        String string4 = context.getString(R.string.blind_mode_soft_obscure_title);
                        q5.i.d("getString(...)", string4);
                        arrayList2.add(string4);
                        break;
                    case 3:
                        String string5 = context.getString(R.string.blind_mode_till_match_obscure_title);
                        q5.i.d("getString(...)", string5);
                        arrayList2.add(string5);
                        break;
                    case 4:
                        String string6 = context.getString(R.string.blind_mode_title);
                        q5.i.d("getString(...)", string6);
                        arrayList2.add(string6);
                        break;
                    default:
                        throw new C2.b_2();
                }
            }
            listPreference.A((CharSequence[]) arrayList2.toArray(new String[0]));
            listPreference.j0 = (CharSequence[]) arrayList3.toArray(new String[0]);
        }
        // Values are the language codes themselves, in the same order as the labels.
        ListPreference listPreference2 = (ListPreference) n0("MINIFIGS_LANGUAGE_CODE");
        if (listPreference2 != null) {
            ArrayList arrayList4 = new ArrayList();
            Iterator it2 = SettingsStore.supportedLanguages.iterator();
            while (it2.hasNext()) {
                String str2 = (String) it2.next();
                ApiHelper.requirePersistence();
                Context context2 = listPreference2.q;
                q5.i.d("getContext(...)", context2);
                q5.i.e("languageCode", str2);
                // An empty code gets the default label string instead of a language name.
                if (str2.length() > 0) {
                    if (str2.length() == 0) {
                        str2 = Locale.getDefault().getLanguage();
                        q5.i.d("getLanguage(...)", str2);
                    } else {
                        String lowerCase = str2.toLowerCase(Locale.ROOT);
                        q5.i.d("toLowerCase(...)", lowerCase);
                        // Compared case-insensitively, so "zh-Hans" becomes "zh" and is shown as
                        // Chinese in the current locale; "fr" shows as French in an English
                        // locale.
                        if (lowerCase.equals("zh-hans")) {
                            str2 = "zh";
                        }
                    }
                    String displayLanguage = new Locale(str2).getDisplayLanguage(Locale.getDefault());
                    q5.i.b(displayLanguage);
                    str = displayLanguage;
                } else {
                    str = context2.getString(R.string.preference_language_code_default);
                    q5.i.b(str);
                }
                arrayList4.add(str);
            }
            listPreference2.A((CharSequence[]) arrayList4.toArray(new String[0]));
            listPreference2.j0 = (CharSequence[]) SettingsStore.supportedLanguages.toArray(new String[0]);
        }
        ListPreference listPreference3 = (ListPreference) n0("FAVORITE_TYPE");
        if (listPreference3 != null) {
            ArrayList arrayList5 = new ArrayList();
            ArrayList arrayList6 = new ArrayList();
            X.n_2 it3 = new X.n_2(1, FavoriteType.entries);
            while (it3.hasNext()) {
                FavoriteType favoriteType = (FavoriteType) it3.next();
                arrayList6.add(String.valueOf(favoriteType.value));
                ApiHelper.requirePersistence();
                Context context3 = listPreference3.q;
                q5.i.d("getContext(...)", context3);
                // Ordinals 0, 1 and 2 label all, unlocked and locked minifigs. Any other ordinal
                // throws.
                int iOrdinal = favoriteType.ordinal();
                if (iOrdinal != 0) {
                    if (iOrdinal != 1) {
                        if (iOrdinal != 2) {
                            throw new C2.b_2();
                        }
                        String string7 = context3.getString(R.string.display_locked_minifigs);
                        q5.i.d("getString(...)", string7);
                        arrayList5.add(string7);
                    } else {
                        String string8 = context3.getString(R.string.display_unlocked_minifigs);
                        q5.i.d("getString(...)", string8);
                        arrayList5.add(string8);
                    }
                } else {
                    String string9 = context3.getString(R.string.display_all_minifigs);
                    q5.i.d("getString(...)", string9);
                    arrayList5.add(string9);
                }
            }
            listPreference3.A((CharSequence[]) arrayList5.toArray(new String[0]));
            listPreference3.j0 = (CharSequence[]) arrayList6.toArray(new String[0]);
        }
        Preference preferencePrefFindPreference3 = (Preference) n0("enable_notifications_button");
        Preference preferencePrefFindPreference4 = (Preference) n0("open_notification_settings");
        Preference preferencePrefFindPreference5 = (Preference) n0("manage_notification_categories");
        // Sets the starting state. p runs it again when the permission state changes.
        updateNotificationPreferences();
        e.c_2 notificationLauncher = e0(new Q(3), new F3.g_2(25));
        if (preferencePrefFindPreference3 != null) {
            // Only the icon is tinted, and only when the preference has one.
            Drawable drawableC = preferencePrefFindPreference3.c();
            if (drawableC != null) {
                drawableC.setTint(h0().getColor(R.color.appActiveColor));
            }
        }
        if (preferencePrefFindPreference3 != null) {
            preferencePrefFindPreference3.u = new SwitchingTask(this, 19, (M0.s_2) notificationLauncher);
        }
        if (preferencePrefFindPreference4 != null) {
            Drawable drawableC2 = preferencePrefFindPreference4.c();
            if (drawableC2 != null) {
                drawableC2.setTint(h0().getColor(R.color.appActiveColor));
            }
        }
        if (preferencePrefFindPreference4 != null) {
            // Kind 3 reaches the default branch of SettingsCallback.c, which opens the system
            // notification settings.
            preferencePrefFindPreference4.u = new SettingsCallback(this, 3);
        }
        if (preferencePrefFindPreference5 != null) {
            preferencePrefFindPreference5.u = new F3.g_2(26);
        }
    }

    @Override
    public void p() {
        updateNotificationPreferences();
    }

    /**
     * Three states. Not requested by both user and system: v(true) on enable and usage only.
     * Requested and denied: v(true) on open-settings and usage only. Requested and not denied:
     * v(true) on manage and info only.
     */
    public void updateNotificationPreferences() {
        Preference preferencePrefFindPreference = (Preference) n0("enable_notifications_button");
        Preference preferencePrefFindPreference2 = (Preference) n0("open_notification_settings");
        Preference preferencePrefFindPreference3 = (Preference) n0("manage_notification_categories");
        Preference preferencePrefFindPreference4 = (Preference) n0("notification_section_info");
        Preference preferencePrefFindPreference5 = (Preference) n0("notification_section_usage");
        // Both flags must be set before the denied flag is consulted at all.
        if (ApiHelper.requirePersistence().getFlag(Persistance$DefaultsKey.NOTIFICATIONS_REQUESTED)
                && ApiHelper.requirePersistence().getFlag(Persistance$DefaultsKey.NOTIFICATIONS_REQUESTED_BY_SYSTEM)) {
            if (ApiHelper.requirePersistence().getFlag(Persistance$DefaultsKey.NOTIFICATIONS_DENIED)) {
                if (preferencePrefFindPreference != null) {
                    preferencePrefFindPreference.v(false);
                }
                if (preferencePrefFindPreference2 != null) {
                    preferencePrefFindPreference2.v(true);
                }
                if (preferencePrefFindPreference3 != null) {
                    preferencePrefFindPreference3.v(false);
                }
                if (preferencePrefFindPreference4 != null) {
                    preferencePrefFindPreference4.v(false);
                }
                if (preferencePrefFindPreference5 != null) {
                    preferencePrefFindPreference5.v(true);
                    return;
                }
            } else {
                if (preferencePrefFindPreference != null) {
                    preferencePrefFindPreference.v(false);
                }
                if (preferencePrefFindPreference2 != null) {
                    preferencePrefFindPreference2.v(false);
                }
                if (preferencePrefFindPreference3 != null) {
                    preferencePrefFindPreference3.v(true);
                }
                if (preferencePrefFindPreference4 != null) {
                    preferencePrefFindPreference4.v(true);
                }
                if (preferencePrefFindPreference5 != null) {
                    preferencePrefFindPreference5.v(false);
                    return;
                }
            }
        } else {
            if (preferencePrefFindPreference != null) {
                preferencePrefFindPreference.v(true);
            }
            if (preferencePrefFindPreference2 != null) {
                preferencePrefFindPreference2.v(false);
            }
            if (preferencePrefFindPreference3 != null) {
                preferencePrefFindPreference3.v(false);
            }
            if (preferencePrefFindPreference4 != null) {
                preferencePrefFindPreference4.v(false);
            }
            if (preferencePrefFindPreference5 != null) {
                preferencePrefFindPreference5.v(true);
            }
        }
    }
}
