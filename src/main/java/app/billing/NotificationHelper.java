package app.billing;

import app.util.StringLists;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetor.minifigscan.helpers.Persistance.DefaultsKey;
import com.dorbetor.minifigscan.helpers.TopicRefreshWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the notification permission prompt, the notification settings screen,
 * notification clicks and the scheduling of the topic refresh work.
 */
public final class NotificationHelper {
    
    public static String defaultPrefix;

    /** Lazily created shared instance. */
    public static final d5.j_2 lazyInstance;

    /** Last values the topic refresh work was scheduled for. */
    public String lastRegion;
    public String lastLocale;
    public String lastTopic;

    public static Integer pendingRequestCode;

    /** Active permission request dialog. */
    public h.g_2 permissionDialog;
    public boolean dialogShowing;
    public ArrayList listeners;

    static {
        InstanceFactory factory = new InstanceFactory(2);
        lazyInstance = new d5.j_2(factory);
        defaultPrefix = "";
    }

    /** Reports the notification permission state to the key/value store; below API 33 it is always "granted". */
    public static void reportPermissionStatus() {
        String value = "granted";
        if (Build.VERSION.SDK_INT >= 33) {
            AppPreferences persistence = AppSettingsHolder.requirePersistence();
            boolean requested = persistence.getFlag(DefaultsKey.NOTIFICATIONS_REQUESTED);
            // Never requested gives "unknown"; requested and not denied stays "granted".
            if (requested) {
                boolean flag = persistence.getFlag(DefaultsKey.NOTIFICATIONS_DENIED);
                if (flag) {
                    value = "denied";
                }
            } else {
                value = "unknown";
            }
        }
        
        // Sent on every call, whether or not the value changed.
        D3.a_2.a().b("notifications_permission", value);
    }

    /**
     * Logs a click on a news notification and opens the news item after a short delay.
     */
    public final void handleNotificationClick(Bundle bundle) {
        String newsId = bundle.getString("newsId");
        if (newsId != null) {
            String prefix = bundle.getString("prefix");
            if (prefix == null) {
                prefix = "";
            }

            FirebaseAnalytics analytics = A3.a_2.a();
            Bundle bundle2 = new Bundle();
            bundle2.putString("item_id", newsId);
            analytics.a("notification_clicked", bundle2);

            // A non-numeric newsId throws NumberFormatException here, after the click event has
            // already been logged.
            int parsedId = Integer.parseInt(newsId);
            final int id = parsedId;
            final String prefixValue = prefix;
            // The news item opens 500 ms later on the main looper, not within this call.
            new Handler(Looper.getMainLooper()).postDelayed(new DeferredNewsAction(id, prefixValue,
            this), 500L);
        }
    }

    /**
     * Opens channel settings when openDirect is set on API 26+, app notification settings on API
     * 26+ otherwise, and the app details screen below 26.
     */
    public static void openNotificationSettings(Context context, boolean openDirect) {
        Intent intent;

        if (Build.VERSION.SDK_INT >= 26 && openDirect) {
            String channelId = context.getString(2131886337);
            q5.i.d("getString(...)", channelId);
            intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", channelId);
        } else if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else {
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Required when the context is not an activity; without it startActivity throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Does nothing when no dialog is stored; dialogShowing is cleared only when one is.
     */
    public final void dismissDialog() {
        h.C_2 dialog = this.permissionDialog;
        if (dialog != null) {
            this.dialogShowing = false;
            if (dialog != null) {
                dialog.dismiss();
            }
            this.permissionDialog = null;
        }
    }

    public final void updatePermissionState(boolean requested, boolean denied) {
        AppPreferences persistence = AppSettingsHolder.requirePersistence();
        // Writes and notifies only when either stored flag differs, so repeated calls with the
        // same values are silent.
        if (persistence.getFlag(DefaultsKey.NOTIFICATIONS_REQUESTED) != requested ||
            persistence.getFlag(DefaultsKey.NOTIFICATIONS_DENIED) != denied) {
            
            persistence.setFlag(requested, DefaultsKey.NOTIFICATIONS_REQUESTED);
            persistence.setFlag(denied, DefaultsKey.NOTIFICATIONS_DENIED);
            ArrayList listeners = this.listeners;
            // Size is read once, so listeners added while notifying are not called in this round.
            int size = listeners.size();
            int index = 0;
            while (index < size) {
                Object listener = listeners.get(index);
                index++;
                ((PermissionListener) listener).onPermissionChanged();
            }
            // Runs after both flags are stored so the reported value reflects the new state.
            reportPermissionStatus();
        }
    }

    public final void grantPermissionRequest(boolean allowed) {
        // Recorded before the state update; denied is the inverse of allowed, and dialogShowing is
        // cleared even when neither flag changed.
        AppSettingsHolder.requirePersistence().setFlag(true, DefaultsKey.NOTIFICATIONS_REQUESTED_BY_SYSTEM);
        updatePermissionState(true, !allowed);
        dialogShowing = false;
    }

    public final void refreshTopicSubscription(Context context, String topic, boolean force) {
        AppPreferences persistence = AppSettingsHolder.requirePersistence();
        String defaultLanguage = persistence.getDefaultLanguage();
        String countryCode = AppSettingsHolder.getCountryCode(context);
        // lastRegion holds the default language and lastLocale the country code; unless force is
        // set, scheduling is skipped when all three match.
        if (!force && q5.i.a(this.lastTopic, topic) && q5.i.a(this.lastRegion, defaultLanguage) && q5.i.a(this.lastLocale, countryCode)) {
            return;
        }

        // Stored before enqueuing, so a failure while enqueuing still suppresses the next
        // identical call.
        this.lastTopic = topic;
        this.lastRegion = defaultLanguage;
        this.lastLocale = countryCode;
        B1.z topicRequest = new K1.m_2(TopicRefreshWorker.class).c();

        
        C1.v_2 workRequest = C1.v_2.c(context);
        List streams = StringLists.of(topicRequest);
        // Enqueued under the fixed name "TopicRefreshWork", so every call targets the same unique
        // work.
        new C1.q_2(workRequest, "TopicRefreshWork", 1, streams).a();
    }

    public final void requestPermissionIfNeeded(M0.A_2 fragment, boolean force, M0.s_2 launcher) {
        q5.i.e("fragment", fragment);
        q5.i.e("launcher", launcher);
        boolean flag = AppSettingsHolder.requirePersistence().getFlag(DefaultsKey.NOTIFICATIONS_REQUESTED);
        // With force the prompt depends only on whether the system request was recorded; without
        // it, on whether any request was recorded.
        boolean isForce = force ? !AppSettingsHolder.requirePersistence().getFlag(DefaultsKey.NOTIFICATIONS_REQUESTED_BY_SYSTEM) : !flag;
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions never
        // show the dialog.
        if (!isForce || this.dialogShowing || !fragment.J() || Build.VERSION.SDK_INT < 33) {
            return;
        }

        Context context = fragment.A();
        if (context == null) return;
        // A result of 0 for POST_NOTIFICATIONS ends here without a dialog.
        if (k0.d_2.a(context, "android.permission.POST_NOTIFICATIONS") == 0) return;

        // Set before building the dialog so a second call returns early instead of stacking
        // another prompt.
        this.dialogShowing = true;
        FirebaseAnalytics analytics = A3.a_2.a();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Initial Notification Request");
        analytics.a("screen_view", bundle);
        Y2.b_2 builder = new Y2.b_2(context);
    
        h.d_2 params = (h.d_2) builder.r;
        params.d = context.getString(2131886185);
        params.f = context.getString(2131886184);
        builder.f(context.getString(2131886203),
        new NotificationPermissionClickListener(fragment, launcher, this));
        params.i = context.getString(2131886198);
        params.j = new ThreeOptionDialogListener(1, this);
        params.k = new NotificationPermissionCancelListener(this);
        h.g_2 dialog = builder.a();
        dialog.show();
        // Kept so dismissDialog can close it later.
        this.permissionDialog = dialog;
    }

    public NotificationHelper() {
        this.listeners = new ArrayList();
        this.lastTopic = "";
        this.lastRegion = "";
        this.lastLocale = "";
    }
}
