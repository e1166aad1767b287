/*
 * Keeps the notification permission state in two persisted flags, asks the user through an in-app
 * dialog before the system prompt on API 33 and later, opens the system notification settings,
 * handles news notification clicks and schedules a unique topic refresh job. refresh and
 * grantPermissionRequest both pass their results to updatePermissionState, which writes the
 * requested and denied flags and notifies listeners and Crashlytics only when a flag changes.
 * requestPermissionIfNeeded sets dialogShowing, and grantPermissionRequest or dismissDialog clear
 * it. The last topic, language and country suppress repeat scheduling.
 */
package app.billing;

import app.analytics.AnalyticsProvider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetor.minifigscan.helpers.Persistance.DefaultsKey;
import com.dorbetor.minifigscan.helpers.TopicRefreshWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import com.dorbetor.minifigscan.R;

/**
 * Handles the notification permission prompt, the notification settings screen,
 * notification clicks and the scheduling of the topic refresh work.
 */
public final class NotificationHelper {
    
    public static String pendingPrefix;

    /** Lazily created shared instance. */
    public static final Lazy lazyInstance;

    /** Last values the topic refresh work was scheduled for. */
    public String lastLanguage;
    public String lastCountry;
    public String lastTopic;

    public static Integer pendingNewsId;

    /** Active permission request dialog. */
    public AlertDialog permissionDialog;
    /**
     * True from the moment requestPermissionIfNeeded decides to show its dialog until
     * grantPermissionRequest or dismissDialog clears it; while true, further prompts are skipped.
     */
    public boolean dialogShowing;
    /**
     * PermissionListener objects, called in insertion order by updatePermissionState; the
     * constructor creates the list empty.
     */
    public ArrayList listeners;

    static {
        ComponentFactory factory = new ComponentFactory(2);
        lazyInstance = LazyKt.lazy(factory);
        pendingPrefix = "";
    }

    /** Reports the notification permission state to the key/value store; below API 33 it is always "granted". */
    public static void reportPermissionStatus() {
        String value = "granted";
        // On API 33+, requested and denied gives "denied", requested and not denied keeps
        // "granted", and never requested gives "unknown".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppPreferences persistence = ApiHelper.requirePersistence();
            boolean requested = persistence.getFlag(DefaultsKey.NOTIFICATIONS_REQUESTED);
            if (requested) {
                boolean flag = persistence.getFlag(DefaultsKey.NOTIFICATIONS_DENIED);
                if (flag) {
                    value = "denied";
                }
            } else {
                value = "unknown";
            }
        }
        
        FirebaseCrashlytics.getInstance().setCustomKey("notifications_permission", value);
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

            FirebaseAnalytics analytics = AnalyticsProvider.getAnalytics();
            Bundle bundle2 = new Bundle();
            bundle2.putString("item_id", newsId);
            // The event is logged before parsing, so a non-numeric newsId is still counted and
            // then makes parseInt throw NumberFormatException.
            analytics.logEvent("notification_clicked", bundle2);

            int parsedId = Integer.parseInt(newsId);
            final int id = parsedId;
            final String prefixValue = prefix;
            // The action runs 500 ms later on the main thread with the parsed id, the prefix
            // (empty when absent) and this helper.
            new Handler(Looper.getMainLooper()).postDelayed(new DeferredNewsAction(id, prefixValue,
            this), 500L);
        }
    }

    /**
     * On API 26+ with openDirect this opens the message channel's page, on API 26+ without it the
     * app's notification page, and below API 26 the app details page.
     */
    public static void openNotificationSettings(Context context, boolean openDirect) {
        Intent intent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && openDirect) {
            String channelId = context.getString(R.string.message_channel_id);
            Intrinsics.checkNotNullExpressionValue(channelId, "getString(...)");
            intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", channelId);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else {
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * When no dialog is held this does nothing and leaves dialogShowing as it is; otherwise it
     * clears the flag so a new prompt is allowed.
     */
    public final void dismissDialog() {
        AppCompatDialog dialog = this.permissionDialog;
        if (dialog != null) {
            this.dialogShowing = false;
            if (dialog != null) {
                dialog.dismiss();
            }
            this.permissionDialog = null;
        }
    }

    /**
     * Writes both flags only when at least one differs from the stored value; for example, stored
     * (true, false) and a call with (true, true) writes both, calls every listener, then reports
     * "denied" on API 33+, while repeating that call changes nothing.
     */
    public final void updatePermissionState(boolean requested, boolean denied) {
        AppPreferences persistence = ApiHelper.requirePersistence();
        if (persistence.getFlag(DefaultsKey.NOTIFICATIONS_REQUESTED) != requested ||
            persistence.getFlag(DefaultsKey.NOTIFICATIONS_DENIED) != denied) {
            
            persistence.setFlag(requested, DefaultsKey.NOTIFICATIONS_REQUESTED);
            persistence.setFlag(denied, DefaultsKey.NOTIFICATIONS_DENIED);
            ArrayList listeners = this.listeners;
            int size = listeners.size();
            int index = 0;
            while (index < size) {
                Object listener = listeners.get(index);
                index++;
                ((PermissionListener) listener).onPermissionChanged();
            }
            reportPermissionStatus();
        }
    }

    /**
     * Called with the system prompt's answer: it records that the system was asked and sets denied
     * to !allowed, so false gives (true, true).
     */
    public final void grantPermissionRequest(boolean allowed) {
        ApiHelper.requirePersistence().setFlag(true, DefaultsKey.NOTIFICATIONS_REQUESTED_BY_SYSTEM);
        updatePermissionState(true, !allowed);
        dialogShowing = false;
    }

    /**
     * Re-reads the notification permission (NotificationSettingsFragment.onResume), with the same
     * check as MainActivity.onStart: blocked when the app's notifications are off, POST_NOTIFICATIONS
     * is denied (API 33+) or the message channel is muted (API 26+). Listeners hear of a change.
     */
    public final void refresh(Context context) {
        boolean requested = ApiHelper.requirePersistence().getFlag(DefaultsKey.NOTIFICATIONS_REQUESTED);
        boolean blocked = !androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.NotificationManager manager = context.getSystemService(android.app.NotificationManager.class);
            // A missing manager or a channel not yet created leaves blocked unchanged; only an
            // existing channel with IMPORTANCE_NONE counts as muted.
            android.app.NotificationChannel channel = manager != null ? manager.getNotificationChannel(context.getString(R.string.message_channel_id)) : null;
            blocked = blocked || (channel != null && channel.getImportance() == android.app.NotificationManager.IMPORTANCE_NONE);
        }
        if (!blocked) {
            // Once notifications read as allowed, the system-request flag is set, which stops a
            // forced requestPermissionIfNeeded from prompting.
            ApiHelper.requirePersistence().setFlag(true, DefaultsKey.NOTIFICATIONS_REQUESTED_BY_SYSTEM);
        }
        // Requested stays false only on API 33+ when it was never requested and notifications are
        // still blocked; e.g. API 34, never requested and blocked gives (false, true), while API
        // 30 and blocked gives (true, true).
        updatePermissionState(requested || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || !blocked, blocked);
    }

    public final void refreshTopicSubscription(Context context, String topic, boolean force) {
        AppPreferences persistence = ApiHelper.requirePersistence();
        String defaultLanguage = persistence.getDefaultLanguage();
        String countryCode = ApiHelper.getCountryCode(context);
        // lastLanguage holds the default language and lastCountry the country code; unless force is
        // set, scheduling is skipped when all three match.
        if (!force && Intrinsics.areEqual(this.lastTopic, topic) && Intrinsics.areEqual(this.lastLanguage, defaultLanguage) && Intrinsics.areEqual(this.lastCountry, countryCode)) {
            return;
        }

        // The cached values are updated before enqueueing, so a following call with the same
        // values is skipped unless force is set.
        this.lastTopic = topic;
        this.lastLanguage = defaultLanguage;
        this.lastCountry = countryCode;
        OneTimeWorkRequest topicRequest = new OneTimeWorkRequest.Builder(TopicRefreshWorker.class).build();

        
        WorkManager workManager = WorkManager.getInstance(context);
        List requests = Collections.singletonList(topicRequest);
        // REPLACE with the fixed unique name cancels any unfinished TopicRefreshWork and enqueues
        // this request, so at most one such job is pending.
        workManager.enqueueUniqueWork("TopicRefreshWork", ExistingWorkPolicy.REPLACE, requests);
    }

    public final void requestPermissionIfNeeded(Fragment fragment, boolean force, ActivityResultLauncher launcher) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(launcher, "launcher");
        boolean flag = ApiHelper.requirePersistence().getFlag(DefaultsKey.NOTIFICATIONS_REQUESTED);
        // With force, prompting stops only once the system itself has been asked; without force,
        // once the app recorded a request. E.g. force true, requested true, not yet asked by the
        // system still prompts.
        boolean shouldPrompt = force ? !ApiHelper.requirePersistence().getFlag(DefaultsKey.NOTIFICATIONS_REQUESTED_BY_SYSTEM) : !flag;
        // No prompt while one is showing, for a fragment that is not added, or below API 33, where
        // the runtime permission does not exist.
        if (!shouldPrompt || this.dialogShowing || !fragment.isAdded() || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }

        Context context = fragment.getContext();
        if (context == null) return;
        // A granted POST_NOTIFICATIONS ends here without a dialog.
        if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) return;

        this.dialogShowing = true;
        FirebaseAnalytics analytics = AnalyticsProvider.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Initial Notification Request");
        analytics.logEvent("screen_view", bundle);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
    
        builder.setTitle(context.getString(R.string.notification_permission_title));
        builder.setMessage(context.getString(R.string.notification_permission_message));
        // The positive button gets the fragment and the launcher; the later button and the cancel
        // listener get only this helper.
        builder.setPositiveButton(context.getString(R.string.ok),
        new NotificationPermissionClickListener(fragment, launcher, this));
        builder.setNegativeButton(context.getString(R.string.notification_permission_later),
        new BackupDialogListener(1, this));
        builder.setOnCancelListener(new NotificationPermissionCancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        this.permissionDialog = dialog;
    }

    public NotificationHelper() {
        this.listeners = new ArrayList();
        this.lastTopic = "";
        this.lastLanguage = "";
        this.lastCountry = "";
    }
}
