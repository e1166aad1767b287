/*
 * Robolectric tests of push topics, push notifications, the notification settings sheet and the
 * notification permission flow. @Before resets the app's singletons and the topic set to a
 * fresh-process state with the Europe/Paris zone. @After waits for any "TopicRefreshWork" still
 * queued and restores the zone. Helpers launch the app after declining its first CAMERA prompt,
 * open the News tab and its settings sheet, answer permission prompts, and send push intents to
 * MyFirebaseMessagingService. Tests compare two sorted sets: the topics subscribed in
 * FirebaseMessaging.subscribedTopics and the list stored under SUBSCRIBED_TOPICS. Each topic name
 * is built from language, country, time-zone offsets and a switch suffix, as variants and
 * allTopics spell out.
 */
package com.dorbetor.minifigscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.billing.ApiHelper;
import app.billing.AppPreferences;
import app.billing.Headline;
import app.billing.NotificationHelper;
import app.ui.NotificationSettingsFragment;
import app.util.SchedulerHolder;
import app.util.ExecutorHolder;

import com.dorbetor.minifigscan.helpers.MyFirebaseMessagingService;
import com.dorbetor.minifigscan.helpers.Persistance.DefaultsKey;
import com.dorbetor.minifigscan.ui.news.NewsListFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.File;
import java.time.Duration;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Suffixes of the two switches whose topics come in six variants each.
     */
    private static final String[] SUFFIXES = {"releases_and_deals", "previews_and_reviews"};
    private TimeZone zone;

    /** A new process: the app's singletons start empty, as they do when the system starts the app. */
    @Before
    public void freshProcess() {
        zone = TimeZone.getDefault();
        // A fixed zone makes the offset parts of the topic names predictable: CUTC2 and SUTC1 in
        // the expected sets.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        AppPreferences.instance = null;
        // AppPreferences.instance is cleared first so initPersistence builds a new instance
        // instead of keeping the previous test's.
        ApiHelper.initPersistence(RuntimeEnvironment.getApplication());
        NotificationHelper helper = ExecutorHolder.getInstance();
        helper.listeners.clear();
        // Resets the last language, country and topic NotificationHelper used, so the first sync
        // of this test runs as if none had been done.
        helper.lastTopic = helper.lastLanguage = helper.lastCountry = "";
        helper.dialogShowing = false;
        // Every access to subscribedTopics in this file holds its lock.
        synchronized (FirebaseMessaging.subscribedTopics) {
            FirebaseMessaging.subscribedTopics.clear();
        }
    }

    /** Lets the topic work a test started end before the next test's process starts. */
    @After
    public void endWorkAndRestoreZone() throws Exception {
        // Waits only when unique work exists. Otherwise awaitTopicWork would fail on a test that
        // never started it.
        if (!WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork("TopicRefreshWork").get().isEmpty()) {
            awaitTopicWork();
        }
        // Restores the zone last, after the topic work has finished under the zone the test set.
        TimeZone.setDefault(zone);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the unique work "TopicRefreshWork" has finished. */
    private static void awaitTopicWork() throws Exception {
        WorkManager manager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        // Up to 200 rounds of 50 ms, about 10 s in all.
        for (int i = 0; i < 200; i++) {
            // Each round drains the main looper first, so work posted there can run before the
            // state is read.
            idle();
            List<WorkInfo> infos = manager.getWorkInfosForUniqueWork("TopicRefreshWork").get();
            // An empty list is not done: the work must exist and all of its instances must be
            // finished.
            boolean done = !infos.isEmpty();
            for (WorkInfo info : infos) done &= info.getState().isFinished();
            if (done) return;
            Thread.sleep(50);
        }
        throw new AssertionError("TopicRefreshWork did not finish");
    }

    private static TreeSet<String> subscribed() {
        synchronized (FirebaseMessaging.subscribedTopics) {
            // A sorted copy taken under the lock: comparisons ignore order and are not affected by
            // later changes.
            return new TreeSet<>(FirebaseMessaging.subscribedTopics);
        }
    }

    @SuppressWarnings("unchecked")
    private static TreeSet<String> stored() {
        // Reads the "topics" array from the JSON stored under SUBSCRIBED_TOPICS.
        return new TreeSet<>((List<String>) ApiHelper.requirePersistence().getJsonMap(DefaultsKey.SUBSCRIBED_TOPICS).get("topics"));
    }

    /** The topics of one switch with two topic variants a suffix: language, country, offsets. */
    private static List<String> variants(String suffix, String cutc, String sutc) {
        List<String> list = new ArrayList<>();
        // Six middles per suffix. For suffix releases_and_deals and cutc CUTC2, one of them is
        // garberex_scan_en_us_CUTC2_releases_and_deals.
        for (String middle : new String[]{"", "us_", cutc + "_", sutc + "_", "us_" + cutc + "_", "us_" + sutc + "_"}) {
            list.add("garberex_scan_en_" + middle + suffix);
        }
        return list;
    }

    private static TreeSet<String> allTopics(String cutc, String sutc) {
        // Five topics with no offset variants, plus six variants for each of the two SUFFIXES: 17
        // topics.
        TreeSet<String> set = new TreeSet<>(Arrays.asList("garberex_scan_en_critical", "garberex_scan_en_us_critical",
                "garberex_scan_en_new_series_for_scans", "garberex_scan_en_old_series_for_collection",
                "garberex_scan_en_new_app_released"));
        for (String suffix : SUFFIXES) set.addAll(variants(suffix, cutc, sutc));
        return set;
    }

    private static final String ROW_RELEASES = "Releases and deals";

    /** Starts the app at its scan tab, whose CAMERA prompt comes first; the user answers it (no) before anything else. */
    private static Activity launch(boolean granted) throws Exception {
        // Granted before launch, so the app starts with notifications already allowed.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity activity = StartApp.launch();
        // Prompts come one at a time, so the CAMERA one must be answered before a notification
        // prompt can appear.
        answerPermission(activity, Manifest.permission.CAMERA, false);
        return activity;
    }

    private static NewsListFragment openNews(Activity activity) {
        StartApp.openTab(activity, "News");
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (NewsListFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps the bell of the news toolbar and returns the notification settings shown in the sheet. */
    private static NotificationSettingsFragment openSettingsSheet(NewsListFragment news) {
        // The bell is the toolbar item with id notImplementedAction. Its click opens the sheet.
        news.requireView().findViewById(R.id.notImplementedAction).performClick();
        idle();
        Fragment sheet = news.requireActivity().getSupportFragmentManager().findFragmentByTag("NotificationsSettingsFragmentDialog");
        // The settings list is the first child fragment of the sheet found by its tag.
        return (NotificationSettingsFragment) sheet.getChildFragmentManager().getFragments().get(0);
    }

    /** Taps the row of the settings list that shows the given text. */
    private static void tapRow(NotificationSettingsFragment settings, String text) {
        RecyclerView list = settings.getListView();
        // Only laid-out rows are children, so the rows near the top and then near the bottom of
        // the list are searched.
        for (int end : new int[]{0, list.getAdapter().getItemCount() - 1}) {
            list.scrollToPosition(end);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (StartApp.visibleTexts(list.getChildAt(i)).contains(text)) {
                    list.getChildAt(i).performClick();
                    idle();
                    return;
                }
            }
        }
        // The failure lists the texts seen, to show which rows did exist.
        throw new AssertionError("no row " + text + " in " + StartApp.visibleTexts(list));
    }

    private static AlertDialog permissionDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Checks that the app's own explanation, not some other dialog, is the latest one shown.
        assertTrue(StartApp.visibleTexts(dialog.getWindow().getDecorView()).contains("Stay informed"));
        return dialog;
    }

    /** Answers the system prompt the app opened for the permission; as on a device, this ends the request (one at a time). */
    private static void answerPermission(Activity activity, String permission, boolean grant) {
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = prompt.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Fails if the app asked for a different permission than the test expects.
        assertEquals(permission, names[0]);
        // The permission is granted in the shadow application before the result arrives, so a
        // check the app makes on the result sees it granted.
        if (grant) shadowOf(activity.getApplication()).grantPermissions(permission);
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant ? 0 : -1}));
        idle();
    }

    private static Drawable bell(NewsListFragment news) {
        // Tests compare this icon's constant state with the on and off drawables.
        return news.notificationsMenu.findItem(R.id.notImplementedAction).getIcon();
    }

    private static Intent sendMessage(String newsId, String prefix, String title, String body, String image) {
        // The gcm.notification.* extras carry the title, body and image the service reads. newsId
        // and prefix identify the headline to add.
        Intent message = new Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtra("newsId", newsId).putExtra("prefix", prefix)
                .putExtra("gcm.notification.title", title).putExtra("gcm.notification.body", body).putExtra("gcm.notification.image", image);
        // Creates the service and delivers the intent through startCommand, as a received push
        // would be delivered.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        idle();
        return message;
    }

    /** Job 1 (and the switches of job 4): topics after start, a switch turned off and on, the stored list. */
    @Test
    public void startSubscribesTheTopicsAndASwitchUnsubscribesAndResubscribesItsOwn() throws Exception {
        Activity activity = launch(true);
        awaitTopicWork();
        // With the Paris zone set in @Before, the offsets in the names are CUTC2 and SUTC1.
        TreeSet<String> wanted = allTopics("CUTC2", "SUTC1");
        assertEquals(wanted, subscribed());
        assertEquals(wanted, stored());
        // The stored entry also keeps the token the topics were subscribed with.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(),
                ApiHelper.requirePersistence().getJsonMap(DefaultsKey.SUBSCRIBED_TOPICS).get("token"));

        NotificationSettingsFragment settings = openSettingsSheet(openNews(activity));
        // Tapping the row turns its switch off. Only that switch's six variants must leave both
        // sets.
        tapRow(settings, ROW_RELEASES);
        awaitTopicWork();
        TreeSet<String> without = new TreeSet<>(wanted);
        without.removeAll(variants("releases_and_deals", "CUTC2", "SUTC1"));
        assertEquals(without, subscribed());
        assertEquals(without, stored());

        // A second tap turns the switch back on, and the full set returns.
        tapRow(settings, ROW_RELEASES);
        awaitTopicWork();
        assertEquals(wanted, subscribed());
        assertEquals(wanted, stored());
    }

    /** Job 2: a push message posts on the channel MainActivity created and adds its headline. */
    @Test
    public void pushMessagePostsANotificationOnTheCreatedChannelAndAddsTheHeadline() throws Exception {
        Activity activity = launch(true);
        // The server answers the image download for the notification's big picture.
        server.LocalServer local = StartApp.startServer(new File("stubs/server-data"), null);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        try {
            sendMessage("3", "flash", "Series 27", "Twelve new minifigures", "https://images.example/report/news//img/col25.png");
            // The notification is posted after the image arrives, so this polls up to 100 times 50
            // ms.
            for (int i = 0; i < 100 && shadowOf(manager).getNotification(0) == null; i++) StartApp.settle(50);
        } finally {
            // The server is stopped even when the polling throws.
            local.stop();
        }
        Notification notification = shadowOf(manager).getNotification(0);
        // The downloaded image is the notification's big picture.
        assertTrue(notification.extras.get(Notification.EXTRA_PICTURE) instanceof Bitmap);
        assertEquals(activity.getString(R.string.message_channel_id), notification.getChannelId());
        // The channel named by the notification must exist. MainActivity created it during launch.
        assertTrue(manager.getNotificationChannel(notification.getChannelId()) != null);
        assertEquals("Series 27", shadowOf(notification).getContentTitle().toString());
        assertEquals("Twelve new minifigures", shadowOf(notification).getContentText().toString());
        assertTrue(SchedulerHolder.getInstance().headlines.contains(new Headline(3, "flash")));
    }

    /** Job 3: tapping the notification opens the news tab and scrolls to the item. */
    @Test
    public void tappingTheNotificationOpensTheNewsTabAtItsItem() throws Exception {
        StringBuilder many = new StringBuilder("1");
        for (int id = 2; id <= 40; id++) many.append(',').append(id);
        // Forty stored possible headlines make the list long enough that the pushed item is not on
        // the first screen, so reaching it requires a scroll.
        ApiHelper.requirePersistence().mainPrefs.edit().putString("LAST_POSSIBLE_HEADLINES_STRING", many.toString()).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        StartApp.startProviders(RuntimeEnvironment.getApplication());
        // Built by hand so the controller can deliver the notification's intent with newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // No image is given, so the notification is posted without waiting on a server.
        sendMessage("3", "flash", "Series 27", "Twelve new minifigures", null);
        Notification notification = shadowOf(controller.get().getSystemService(NotificationManager.class)).getNotification(0);

        // The intent saved in the notification's PendingIntent is delivered to the running
        // activity, as a tap on it would be.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        BottomNavigationView bar = controller.get().findViewById(R.id.bottom_navigation);
        assertEquals(R.id.notifications_storage, bar.getSelectedItemId());
        Fragment host = controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NewsListFragment news = (NewsListFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // The pending id is cleared once the news tab has handled it.
        assertEquals(null, NotificationHelper.pendingNewsId);
        // The flat position of the first row that shows headline 3 with prefix flash.
        int position = news.adapter.toFlatPosition((kotlin.Pair) news.adapter.headlineIndexPaths(3, "flash").get(0));
        assertTrue(news.getRecyclerView().findViewHolderForAdapterPosition(position) != null);
        // That row is laid out and the first visible position is above 0, so the list scrolled to
        // it.
        assertTrue(((LinearLayoutManager) news.getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }

    /** Job 5, granted: the explanation, the request item of the settings, the system prompt, then the switches and the bell. */
    @Test
    public void permissionGrantedShowsTheSwitchesAndTurnsTheBellOn() throws Exception {
        Activity activity = launch(false);
        NewsListFragment news = openNews(activity);
        // Opening the News tab without the permission shows the explanation. Cancelling it leaves
        // the permission unrequested.
        permissionDialog().cancel();
        idle();
        NotificationSettingsFragment settings = openSettingsSheet(news);
        // The settings row asks again: the same explanation appears, and its positive button opens
        // the system prompt.
        tapRow(settings, "Turn on notifications");
        permissionDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        answerPermission(activity, Manifest.permission.POST_NOTIFICATIONS, true);

        AppPreferences prefs = ApiHelper.requirePersistence();
        assertTrue(prefs.getFlag(DefaultsKey.NOTIFICATIONS_REQUESTED));
        assertFalse(prefs.getFlag(DefaultsKey.NOTIFICATIONS_DENIED));
        // Once granted, the switch rows appear in the sheet that is already open.
        assertTrue(StartApp.visibleTexts(settings.getListView()).contains(ROW_RELEASES));
        assertEquals(activity.getDrawable(R.drawable.ic_notifications_on).getConstantState(), bell(news).getConstantState());
        awaitTopicWork();
        // Topics are synced after the grant, the same set as a launch with the permission.
        assertEquals(allTopics("CUTC2", "SUTC1"), subscribed());
    }

    /** Jobs 5 and 4, denied: the bell stays off and the settings offer the system's notification settings. */
    @Test
    public void permissionDeniedKeepsTheBellOffAndTheSettingsOpenTheSystemSettings() throws Exception {
        Activity activity = launch(false);
        NewsListFragment news = openNews(activity);
        // Here the explanation shown on opening the tab is accepted at once.
        permissionDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        answerPermission(activity, Manifest.permission.POST_NOTIFICATIONS, false);

        assertTrue(ApiHelper.requirePersistence().getFlag(DefaultsKey.NOTIFICATIONS_DENIED));
        assertEquals(activity.getDrawable(R.drawable.ic_notifications_off).getConstantState(), bell(news).getConstantState());
        NotificationSettingsFragment settings = openSettingsSheet(news);
        // With the permission denied, the switch rows are not offered.
        assertFalse(StartApp.visibleTexts(settings.getListView()).contains(ROW_RELEASES));
        tapRow(settings, "Open notification settings");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The row leads to the app's notification page of the system settings.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", opened.getAction());
    }

    /** Job 4: with notifications allowed, the sheet's sound-and-display item opens the settings of the app's channel. */
    @Test
    public void settingsSheetOpensTheChannelSettingsOfTheCreatedChannel() throws Exception {
        Activity activity = launch(true);
        NotificationSettingsFragment settings = openSettingsSheet(openNews(activity));
        // The request row is hidden when the permission is already granted.
        assertFalse(StartApp.visibleTexts(settings.getListView()).contains("Turn on notifications"));
        tapRow(settings, "Sound and display");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", opened.getAction());
        // The channel id the settings intent carries names a channel that exists.
        String channel = opened.getStringExtra("android.provider.extra.CHANNEL_ID");
        assertTrue(activity.getSystemService(NotificationManager.class).getNotificationChannel(channel) != null);
    }

    /** Job 6: a time-zone change re-syncs the topics with offsets and re-reads device-time end dates of headlines. */
    @Test
    public void timeZoneChangeMovesTheOffsetTopicsAndEndsHeadlinesByTheNewClock() throws Exception {
        SimpleDateFormat clock = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        // A local wall-clock time one hour ahead in the Paris zone. The EC part of the spec is the
        // end date that the test name calls device time.
        String endsInAnHour = clock.format(new Date(System.currentTimeMillis() + 3600_000L));
        ApiHelper.requirePersistence().mainPrefs.edit().putString("LAST_POSSIBLE_HEADLINES_STRING", "7@EC" + endsInAnHour).commit();
        launch(true);
        awaitTopicWork();
        // Under the Paris zone the end is still ahead, so headline 7 is listed.
        assertTrue(SchedulerHolder.getInstance().headlines.contains(new Headline(7, "")));

        // Tokyo is 7 or 8 hours ahead of Paris, so the same wall-clock end now lies hours in the
        // past.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // The system broadcast is what makes the app notice the change. Setting the default zone
        // alone does not.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        idle();
        awaitTopicWork();

        // The offset parts of both sets now follow the Tokyo zone: CUTC9 and SUTC9.
        assertEquals(allTopics("CUTC9", "SUTC9"), subscribed());
        assertEquals(allTopics("CUTC9", "SUTC9"), stored());
        // Re-read under the new clock, headline 7 has ended and is gone.
        assertFalse(SchedulerHolder.getInstance().headlines.contains(new Headline(7, "")));
    }

    /** Topic names: switches off leave the critical pair; country and rounded-up offsets go into the names. */
    @Test
    @Config(qualifiers = "en-rFR")
    public void topicNamesFollowTheSwitchesCountryAndOffsets() throws Exception {
        // This zone gives the offsets CUTC-1 and SUTC-2 that the expected set below lists.
        TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
        SharedPreferences.Editor settings = ApiHelper.requirePersistence().settingsPrefs.edit();
        // Four switches are turned off before launch. RELEASES_AND_DEALS keeps its default, so
        // only its topics stay beside the critical pair.
        for (String key : new String[]{"NEW_SERIES_FOR_SCANS", "OLD_SERIES_FOR_COLLECTION", "PREVIEWS_AND_REVIEWS", "NEW_APP_RELEASED"}) {
            settings.putBoolean(key, false);
        }
        settings.commit();
        launch(true);
        awaitTopicWork();
        // With the en-rFR qualifiers the country part is fr instead of us.
        TreeSet<String> wanted = new TreeSet<>(Arrays.asList("garberex_scan_en_critical", "garberex_scan_en_fr_critical"));
        for (String middle : new String[]{"", "fr_", "CUTC-1_", "SUTC-2_", "fr_CUTC-1_", "fr_SUTC-2_"}) {
            wanted.add("garberex_scan_en_" + middle + "releases_and_deals");
        }
        assertEquals(wanted, subscribed());

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // A direct resync after the zone change. The empty string is passed as the token argument.
        ExecutorHolder.getInstance().refreshTopicSubscription(RuntimeEnvironment.getApplication(), "", true);
        awaitTopicWork();
        // This zone gives offset 6 in both names. Both the country-prefixed and the plain variants
        // are checked.
        assertTrue(subscribed().contains("garberex_scan_en_fr_CUTC6_releases_and_deals"));
        assertTrue(subscribed().contains("garberex_scan_en_SUTC6_releases_and_deals"));
    }

    /** The diff of stored and wanted topics: stale ones go, missing ones come, and a new token subscribes all anew. */
    @Test
    public void storedTopicsAreDiffedAgainstTheWantedOnesAndANewTokenResubscribesThem() throws Exception {
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        TreeSet<String> wanted = allTopics("CUTC2", "SUTC1");
        // garberex_scan_en_gone is a stale topic that is no longer wanted. critical is already
        // held, so the sync must remove only the stale one and add the rest.
        List<String> before = new ArrayList<>(Arrays.asList("garberex_scan_en_gone", "garberex_scan_en_critical"));
        storeTopics(token, before);
        launch(true);
        awaitTopicWork();
        assertEquals(wanted, subscribed());
        assertEquals(wanted, stored());

        // A stored token different from the current one must lead to subscribing to every wanted
        // topic again, and to storing them with the new token.
        storeTopics("an-older-token", new ArrayList<>(wanted));
        ExecutorHolder.getInstance().refreshTopicSubscription(RuntimeEnvironment.getApplication(), token, true);
        awaitTopicWork();
        assertEquals(wanted, subscribed());
        assertEquals(wanted, stored());
    }

    private static void storeTopics(String token, List<String> topics) throws Exception {
        synchronized (FirebaseMessaging.subscribedTopics) {
            // The topics are added to the subscribed set too, so subscribed and stored state
            // agree, as after an earlier sync.
            FirebaseMessaging.subscribedTopics.addAll(topics);
        }
        JSONObject json = new JSONObject().put("version", "1").put("token", token).put("topics", new JSONArray(topics));
        // Written under the same preference key and in the same JSON shape that stored() reads
        // back through DefaultsKey.SUBSCRIBED_TOPICS.
        ApiHelper.requirePersistence().mainPrefs.edit().putString("SUBSCRIBED_TOPICS", json.toString()).commit();
    }
}
