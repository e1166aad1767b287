/*
 * Robolectric tests of the News tab and of the catalogue refresh, run against a LocalServer that
 * serves a copy of stubs/server-data from a temporary folder. launchWith prepares that copy,
 * optionally rewrites its version.txt, starts the server and then the app. Tests then drive the UI
 * through openNews, rowTexts, pull and drag, and read the links dialog with linksDialogTexts.
 * Several tests rewrite version.txt in the same folder while the app runs and call
 * GarberexRepository.instance.refreshIfNeeded(true) to make the app fetch it again. The @After
 * method stops the server each test started.
 */
package com.dorbetor.minifigscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.ChipListDialog;
import app.billing.GarberexRepository;
import app.billing.Headline;
import app.billing.NewsManager;
import app.billing.PossibleHeadline;
import app.garberex.NewsAdapter;
import app.garberex.NewsViewHolder;

import com.dorbetor.minifigscan.ui.news.NewsListFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** News tab and catalogue refresh against the local stand-in of the app's server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Set by launchWith. It stays null in tests that never start a server.
     */
    private server.LocalServer local;
    /**
     * The temporary copy of the server data. Tests write a new version.txt into it to change what
     * the server reports.
     */
    private File folder;

    @After
    public void stopServer() throws Exception {
        // Lets work still in progress settle before the server goes away.
        StartApp.settle(300);
        // headlineRules and newsForNewerAppAsksForUpdate never call launchWith, so local can be
        // null here.
        if (local != null) local.stop();
    }

    /** A copy of the sample server data whose version.txt is the given text. */
    private Activity launchWith(String versionTxt) throws Exception {
        // A fresh temporary folder for each launch means the sample data is never modified, and
        // Files.copy below never finds an existing target.
        folder = Files.createTempDirectory("server-data").toFile();
        copy(new File("stubs/server-data"), folder);
        // With null, the sample's own version.txt is served unchanged.
        if (versionTxt != null) Files.write(new File(folder, "version.txt").toPath(), versionTxt.getBytes());
        local = StartApp.startServer(folder, null);
        Activity activity = StartApp.launch();
        // Gives the refresh that starts with the app 1.5 s to download and write its files before
        // the test reads them.
        StartApp.settle(1500);
        return activity;
    }

    private static void copy(File from, File to) throws Exception {
        // Recursively copies the tree: folders are created, then filled.
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                target.mkdirs();
                copy(file, target);
            } else {
                Files.copy(file.toPath(), target.toPath());
            }
        }
    }

    private static NewsListFragment openNews(Activity activity) throws Exception {
        StartApp.openTab(activity, "News");
        StartApp.settle(1500);
        return (NewsListFragment) find(activity, NewsListFragment.class);
    }

    private static Fragment find(Activity activity, Class<?> type) {
        // A breadth-first search. Each fragment's children are appended to the list being walked,
        // so nested fragments are reached too. The loop uses an index so it can keep reading the
        // list while it grows.
        List<Fragment> fragments = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i))) return fragments.get(i);
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        // Returns null when nothing of that type is in the tree. linksDialogTexts turns that into
        // a failed assertion.
        return null;
    }

    private static List<String> rowTexts(NewsListFragment news) throws Exception {
        RecyclerView list = news.getRecyclerView();
        List<String> texts = new ArrayList<>();
        // The rows are tall cards: scroll each one into view (a row loads its item when shown) to read it and
        // see it sized, then back to the top.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            StartApp.settle(500);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Rows that are not NewsViewHolder are skipped and add no text. newsPositionMapping
            // shows that a second view type exists.
            if (!(holder instanceof NewsViewHolder)) continue;
            NewsViewHolder row = (NewsViewHolder) holder;
            texts.add(row.titleView.getText().toString().trim());
            // The card is sized to its square picture, already on the tab's first opening.
            assertTrue(row.cardView.getHeight() > 0 && row.cardView.getHeight() == row.thumbnail.getHeight());
        }
        // Scrolls back so tests that read positions 0 and 1 afterwards find them laid out.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return texts;
    }

    private static List<String> linksDialogTexts(Activity activity) {
        ChipListDialog dialog = (ChipListDialog) find(activity, ChipListDialog.class);
        assertNotNull("links dialog shown", dialog);
        return StartApp.visibleTexts(dialog.getDialog().getWindow().getDecorView());
    }

    /**
     * Pulls the list down past the refresh distance. The layout calls its listener when its spinner
     * animation ends, which runs on drawing frames that Robolectric doesn't draw: the listener is called
     * as that end would.
     */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // A 900 px pull goes past the refresh distance, so the layout enters its refreshing state.
        // The assertion below checks this before the listener is called by hand.
        drag(swipe, 900, true);
        assertTrue(swipe.isRefreshing());
        // mListener is a private field of SwipeRefreshLayout, so it is read through reflection.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, float dy, boolean release) {
        // All events share one down time t. The moves are 10 ms apart and the release comes at t +
        // 120 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Ten equal moves. For dy = 900 the y values go 100, 190, …, 910, and the release is at
        // 910.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 100, 10 + dy * step / 10, 0));
        }
        // Without a release the gesture is left in progress. pullToRefreshAndStaticButtonFade uses
        // this to check the button while the user is still dragging.
        if (release) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
    }

    // Job 1: the server's newer catalogue is downloaded, written and listed
    @Test
    public void refreshTakesNewerCatalogue() throws Exception {
        Activity activity = launchWith(null);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // The downloaded content.json must be the server's version 2, written to the app's files
        // folder.
        assertTrue(new String(Files.readAllBytes(new File(files, "content.json").toPath())).contains("\"version\": 2"));
        assertTrue(new File(files, "col25.json").isFile());
        // col19.json is not changed on the server, so its absence shows the refresh only fetches
        // what changed.
        assertFalse("unchanged files are not requested", new File(files, "col19.json").exists());
        StartApp.openTab(activity, "Series");
        assertTrue(StartApp.visibleTexts(activity.getWindow().getDecorView()).contains("Series 25"));
        // Its page opens and shows its figures and, at its end, its buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView series = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < series.getChildCount(); i++) {
            // Clicks the row whose texts include "Series 25" to open its page. The page must then
            // list the figure "Goatherd".
            if (StartApp.visibleTexts(series.getChildAt(i)).contains("Series 25")) series.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartApp.visibleTexts(activity.getWindow().getDecorView()).contains("Goatherd"));
        ArrayList<View> button = new ArrayList<>();
        // The button is found by its text "Catalogue links". It sits at the end of the series
        // page.
        activity.getWindow().getDecorView().findViewsWithText(button, "Catalogue links", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        StartApp.settle(300);
        assertTrue(linksDialogTexts(activity).contains("Series page"));
    }

    @Test
    public void equalVersionNotTakenAndNewerProtocolWarnsOnce() throws Exception {
        launchWith("1.1.1.3");
        File content = new File(RuntimeEnvironment.getApplication().getFilesDir(), "content.json");
        assertFalse(content.exists());
        Files.write(new File(folder, "version.txt").toPath(), "2.2.1.3".getBytes());
        // Counts the dialogs before the two refreshes, so the count below checks that exactly one
        // more was shown.
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < 2; i++) {
            // Two refreshes with the version that the test name calls a newer protocol: both must
            // return true, but only the first may show the warning.
            assertTrue(GarberexRepository.instance.refreshIfNeeded(true));
            StartApp.settle(800);
        }
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(StartApp.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Garberex Scan"));
        // The warning does not bring in the content: content.json is still absent.
        assertFalse(content.exists());
    }

    // version.txt with fewer than four fields: news protocol 1, no headlines, the content still taken
    @Test
    public void shortVersionTxtStillRefreshes() throws Exception {
        // A version.txt of only two fields ("1.2") must still let the catalogue be downloaded.
        launchWith("1.2");
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "col25.json").isFile());
    }

    // The News tab's badge: what the tab shows counts as read; a newer item brings the badge back. An ended
    // headline of the served list is listed neither after the start's sync nor after a pushed headline's
    // rebuild; one not ended yet stays.
    @Test
    public void openingTheNewsTabClearsTheBadgeAndANewerItemBringsItBack() throws Exception {
        Activity activity = launchWith("1.2.1.3.Acol25=3.Hflash_1,8@EG201501010000,9@EG209901010000");
        // Of the served headlines, 8 has an end date long past and is dropped, while 9's end lies
        // far ahead and stays. flash_1 becomes Headline(1, "flash").
        assertEquals(Arrays.asList(new Headline(1, "flash"), new Headline(9, "")), app.util.SchedulerHolder.getInstance().headlines);
        Robolectric.buildService(com.dorbetor.minifigscan.helpers.MyFirebaseMessagingService.class,
                new Intent(com.google.firebase.messaging.FirebaseMessagingService.ACTION_RECEIVE).putExtra("newsId", "12")).create().startCommand(0, 1);
        StartApp.settle(300);
        assertEquals(Arrays.asList(new Headline(1, "flash"), new Headline(9, ""), new Headline(12, "")),
                app.util.SchedulerHolder.getInstance().headlines);
        com.google.android.material.badge.BadgeDrawable badge = ((com.google.android.material.bottomnavigation.BottomNavigationView)
                activity.findViewById(R.id.bottom_navigation)).getBadge(R.id.notifications_storage);
        assertTrue(badge.isVisible());
        openNews(activity);
        // Opening the tab marks what it shows as read and hides the badge.
        assertFalse(badge.isVisible());

        StartApp.openTab(activity, "Series");
        // The Series tab is opened first so the News tab is not on screen when the new version.txt
        // brings an item. Otherwise that item would count as read at once.
        Files.write(new File(folder, "version.txt").toPath(), "1.2.1.4.Acol25=3.Hflash_1".getBytes());
        assertTrue(GarberexRepository.instance.refreshIfNeeded(true));
        StartApp.settle(800);
        assertTrue(badge.isVisible());
        // Exactly one item the tab has not shown, so the badge counts 1.
        assertEquals(1, badge.getNumber());
    }

    // Job 2: headlines then news counted back from the latest id, text per type, thumbnail, flag
    @Test
    public void newsTabListsHeadlinesAndItems() throws Exception {
        NewsListFragment news = openNews(launchWith(null));
        // The expected order is the headline first, then the news items counted back from the
        // latest id. Each row's title text depends on the item's type.
        assertEquals(Arrays.asList("Announcement: \nScan codes faster with the torch on",
                "Series 25 is out\nNew series: Series 25\nTap to read more.",
                "First look at the Super Heroes figures\nPreview: Super Heroes\nTap to read more.",
                "Welcome to Minifig Scan news"), rowTexts(news));
        RecyclerView list = news.getRecyclerView();
        NewsViewHolder flash = (NewsViewHolder) list.findViewHolderForAdapterPosition(0);
        NewsViewHolder series25 = (NewsViewHolder) list.findViewHolderForAdapterPosition(1);
        // Only the headline row (position 0) shows the flag, and the item row at position 1 hides
        // it.
        assertEquals(View.VISIBLE, flash.flagIcon.getVisibility());
        assertEquals(View.GONE, series25.flagIcon.getVisibility());
        assertEquals(View.VISIBLE, series25.thumbnail.getVisibility());
        assertNotNull("the downloaded picture is shown", ((BitmapDrawable) series25.thumbnail.getDrawable()).getBitmap());
        // The picture was also stored in the repository's cache under the type "newsImage".
        assertNotNull(GarberexRepository.instance.readCachedFile("https://images.example/report/news//img/col25.png", "newsImage"));
    }

    // Jobs 3 and 5: pull to refresh (haptic, spinner off after 1 s), the static button fades while dragging
    @Test
    public void pullToRefreshAndStaticButtonFade() throws Exception {
        Activity activity = launchWith(null);
        NewsListFragment news = openNews(activity);
        SwipeRefreshLayout swipe = news.swipeRefreshLayout;
        // Marks the last successful refresh as just now.
        app.billing.ApiHelper.requirePersistence().putValue("LAST_DATE_DATA_REFRESHED_SUCCESS", System.currentTimeMillis());
        pull(swipe);
        // A pull right after a refresh starts nothing: the spinner is off at once, and -1 means no
        // haptic feedback was performed.
        assertFalse("refreshed this minute: no refresh, spinner off at once", swipe.isRefreshing());
        assertEquals(-1, shadowOf(swipe).lastHapticFeedbackPerformed());
        // The last refresh is moved 120 s into the past. Now a pull refreshes, with haptic
        // feedback 1 and the spinner running.
        app.billing.ApiHelper.requirePersistence().putValue("LAST_DATE_DATA_REFRESHED_SUCCESS", System.currentTimeMillis() - 120_000L);
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        assertEquals(1, shadowOf(swipe).lastHapticFeedbackPerformed());
        // After 1 s the spinner is turned off again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(swipe.isRefreshing());
        // Drags the list up 300 px without releasing. While the drag lasts, the static button must
        // fade to an alpha of 0.2 (±0.01).
        drag(news.getRecyclerView(), -300, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0.2f, news.staticButton.getAlpha(), 0.01f);
        news.staticButton.performClick();
        StartApp.settle(300);
        // The static button opens the links dialog with the "Minifigure catalogue" entry.
        assertTrue(linksDialogTexts(activity).contains("Minifigure catalogue"));
    }

    // Job 4: a row with links opens the links dialog with its links and one product link
    @Test
    public void tapNewsRowShowsItsLinks() throws Exception {
        Activity activity = launchWith(null);
        NewsListFragment news = openNews(activity);
        // Position 1 is the "Series 25" item (see newsTabListsHeadlinesAndItems). Its dialog must
        // offer both "Article" and "Buy".
        news.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        StartApp.settle(300);
        List<String> texts = linksDialogTexts(activity);
        assertTrue(texts.toString(), texts.contains("Article") && texts.contains("Buy"));
    }

    // Headline rules: begin/end dates, countries, languages, forced headlines for 24 h
    @Test
    public void headlineRules() throws Exception {
        // The app is launched so that persistence and SchedulerHolder's NewsManager exist. This
        // test needs no server.
        StartApp.launch();
        PossibleHeadline spec = NewsManager.parseHeadlineSpec("flash_7@BG202401010000_EG202401020000_CFR_Cbe_Len");
        assertEquals("flash", spec.prefix);
        assertEquals(7, spec.newsId);
        // Country codes are lowercased: FR and be both come out as fr and be.
        assertEquals(Arrays.asList("fr", "be"), spec.countries);
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // The end date is read in GMT, so its day of month and hour are checked in a GMT calendar:
        // day 2, hour 0.
        gmt.setTime(PossibleHeadline.parseDate(spec.rawDateEnd));
        assertEquals(2, gmt.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, gmt.get(Calendar.HOUR_OF_DAY));
        // A spec with no id part gets newsId 1. parseDate of a string with no digits gives null.
        assertEquals(1, NewsManager.parseHeadlineSpec("x").newsId);
        assertNull(PossibleHeadline.parseDate("G"));

        app.billing.AppPreferences prefs = app.billing.ApiHelper.requirePersistence();
        NewsManager manager = app.util.SchedulerHolder.getInstance();
        // Six specs are built from this device's own country and language. 5 has not begun, 6 has
        // ended, 8 and 10 name other places, so only 7 (country match) and 9 (language match) may
        // remain.
        prefs.cachedPossibleHeadlines = "5@BG209901010000,6@EG200001010000,7@C" + prefs.countryCode + ",8@Cxx,9@L" + prefs.contentLanguage + ",10@Lxx";
        // needsRefresh is raised before refreshHeadlines, so the list is rebuilt from
        // cachedPossibleHeadlines.
        manager.needsRefresh = true;
        manager.refreshHeadlines(false);
        assertEquals(Arrays.asList(new Headline(7, ""), new Headline(9, "")), manager.headlines);
        // addHeadline also records a forced headline. Its spec's end date must lie about a day
        // ahead.
        manager.addHeadline(4, "flash", false);
        assertTrue(manager.headlines.contains(new Headline(4, "flash")));
        Calendar end = Calendar.getInstance();
        end.setTime(PossibleHeadline.parseDate(NewsManager.parseHeadlineSpec(prefs.getForcedHeadlines().get(0).toString()).rawDateEnd));
        // Integer division by 3,600,000 ms gives whole hours. A spec ending 24 h from creation
        // read a few ms later gives 23, so both 23 and 24 are accepted.
        long hours = (end.getTimeInMillis() - System.currentTimeMillis()) / 3_600_000L;
        assertTrue("forced for a day: " + hours, hours >= 23 && hours <= 24);
    }

    // News position mapping: headlines first, then ids counted back; an id already shown as a headline gets an empty row
    @Test
    public void newsPositionMapping() throws Exception {
        // Headlines flash_1 and 2 are served. The adapter then has five rows.
        NewsListFragment news = openNews(launchWith("1.2.1.3.Hflash_1,2"));
        NewsAdapter adapter = news.adapter;
        assertEquals(5, adapter.getItemCount());
        // resolvePosition maps flat positions to (section, row) pairs: 1 maps to (1, 0) and 3 maps
        // to (1, 1).
        assertEquals(new kotlin.Pair(1, 0), adapter.resolvePosition(1));
        assertEquals(new kotlin.Pair(1, 1), adapter.resolvePosition(3));
        // Position 3 is the only row of view type 1, the empty row for an id already shown as a
        // headline.
        assertEquals(Arrays.asList(0, 0, 0, 1, 0), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1),
                adapter.getItemViewType(2), adapter.getItemViewType(3), adapter.getItemViewType(4)));
        // Headline id 2 with an empty prefix is found at both (1, 0) and (1, 1). toFlatPosition
        // maps (1, 1) back to 3, the inverse of resolvePosition.
        assertEquals(Arrays.asList(new kotlin.Pair(1, 0), new kotlin.Pair(1, 1)), adapter.headlineIndexPaths(2, ""));
        assertEquals(3, adapter.toFlatPosition(new kotlin.Pair(1, 1)));
    }

    // App version comparison of a news item: a newer required version turns it into the update notice
    @Test
    public void newsForNewerAppAsksForUpdate() throws Exception {
        StartApp.launch();
        // The update notice text that buildNews prepends is read from resources, so the check does
        // not depend on its wording.
        String update = RuntimeEnvironment.getApplication().getString(R.string.footer_update_required);
        for (String version : new String[]{"3.2.6.0", "3.2", "3.2.10", "4"}) {
            com.dorbetor.minifigscan.helpers.GarberexMatcher.NewsDefinition definition = new com.google.gson.Gson().fromJson(
                    "{\"id\": 9, \"appversion\": \"" + version + "\", \"text\": {\"en\": \"Item\"}}",
                    com.dorbetor.minifigscan.helpers.GarberexMatcher.NewsDefinition.class);
            String text = GarberexRepository.instance.buildNews(definition).text;
            // The version is the failure message, so a failing case names itself.
            assertEquals(version, version.startsWith("3.2.1") || version.equals("4"), text.startsWith(update));
        }
    }
}
