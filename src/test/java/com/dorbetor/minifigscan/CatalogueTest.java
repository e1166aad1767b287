/*
 * Drives the catalogue screens by tapping visible texts and checks both what is shown and what
 * ends up in the stored preferences. Helpers gather the activity window plus every showing dialog
 * window, search them topmost first, and idle the main looper after each tap so posted work has
 * run before asserting. forgetStoredState runs after each test to wipe the shared persistence and
 * reload the repository. The last tests call GarberexRepository directly, for the seeded shuffle
 * and for choosing between bundled and downloaded catalogue files.
 */
package com.dorbetor.minifigscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.billing.ApiHelper;
import app.billing.AppPreferences;
import app.billing.GarberexRepository;
import app.billing.ProductType;
import app.ui.GarberexFragment;

import com.dorbetor.minifigscan.helpers.FavoriteButton;
import com.dorbetor.minifigscan.helpers.Persistance.DefaultsKey;
import com.dorbetor.minifigscan.ui.lists.GarberexListFragment;
import com.dorbetor.minifigscan.ui.lists.SeriesListFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Ref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The catalogue jobs, run from the app's start on the catalogue in src/main/assets. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Set by each test's launch. The window and fragment helpers read it, so they cannot run
     * before StartApp.launch.
     */
    private Activity activity;

    /**
     * The app's singletons (persistence, catalogue) outlive a test in the same JVM as a process would:
     * each test starts from a fresh store and a catalogue loaded from it.
     */
    @After
    public void forgetStoredState() {
        AppPreferences prefs = ApiHelper.requirePersistence();
        // commit writes synchronously, so the files are empty before the next test reads them.
        prefs.mainPrefs.edit().clear().commit();
        prefs.settingsPrefs.edit().clear().commit();
        // syncPending and the listener list live in memory, so clearing the files does not reset
        // them.
        prefs.syncPending = false;
        prefs.listeners.clear();
        // Drops repository listeners registered by the finished test's fragments before the
        // reload.
        GarberexRepository.instance.listeners.clear();
        GarberexRepository.instance.reload();
    }

    private static void idle() {
        // Runs every task already due on the paused main looper. Delayed tasks wait until idleFor
        // advances the clock, as the drag and series-link tests do.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openSeriesTab() throws Exception {
        activity = StartApp.launch();
        StartApp.openTab(activity, "Series");
    }

    private List<DialogFragment> dialogs() {
        List<DialogFragment> shown = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Only fragments whose dialog is currently showing count, so a dismissed dialog still
            // held by the fragment manager is ignored.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                shown.add((DialogFragment) f);
            }
        }
        return shown;
    }

    /** The screen's windows, the topmost last: the activity, then its shown dialogs. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (DialogFragment dialog : dialogs()) roots.add(dialog.getDialog().getWindow().getDecorView());
        return roots;
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            // Texts are trimmed, so assertions compare them without surrounding whitespace.
            for (String text : StartApp.visibleTexts(root)) texts.add(text.trim());
        }
        return texts;
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first search that stops at any view that is not VISIBLE. Children of a hidden
        // parent are never returned, even when they are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) return null;
        // A null text matches any view of the type. Otherwise the view is cast to TextView, so a
        // text may only be given with a TextView type.
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().trim().equals(text))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown view of that type (with that text) in the topmost window holding one. */
    private <T extends View> T find(Class<T> type, String text) {
        List<View> roots = windows();
        // Walks from the last root, the topmost dialog, so a match in a dialog wins over the same
        // text in the window behind it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            T found = find(roots.get(i), type, text);
            if (found != null) return found;
        }
        // The failure message lists every visible text, to show what was on screen instead.
        throw new AssertionError("not on screen: " + text + " in " + texts());
    }

    /** Taps the text's view, or the nearest ancestor that takes taps (a list row). */
    private void tap(String text) {
        // Row texts themselves usually have no click listener, so the walk upward reaches the row
        // view that performClick can trigger.
        View view = find(TextView.class, text);
        while (!view.hasOnClickListeners() && !(view instanceof Button)) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private Fragment shownTab() {
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The shown tab or pushed page is the nav host's primary navigation fragment. After
        // tapping a series this is its GarberexListFragment.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The app's stored values (MainSharedPreferences) and settings (the default preferences file). */
    private static SharedPreferences stored() {
        return ApiHelper.requirePersistence().mainPrefs;
    }

    private static SharedPreferences settings() {
        return ApiHelper.requirePersistence().settingsPrefs;
    }

    /** The activity that a tap started (a link opens after a short delay). */
    private static Intent nextStartedActivity() throws InterruptedException {
        Intent opened = null;
        // Polls up to 100 times, 50 ms apart, about five seconds of real time, idling the looper
        // each round. It returns null if nothing started, and the caller's getDataString then
        // fails the test.
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(50);
            idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return opened;
    }

    private void openFigureSheet() throws Exception {
        openSeriesTab();
        tap("Series 19");
        // The sheet opens as a dialog over the series page, so later finds search it first.
        tap("1. Fox Costume Guy");
    }

    @Test
    public void seriesTabListsTheSeriesTogglesFavouritesOnlyAndStopsItsRefreshSpinner() throws Exception {
        openSeriesTab();
        // Each series line shows owned over total figures, 0/6 and 0/5 on the emptied store.
        assertTrue(texts().containsAll(Arrays.asList("Series 19", "0/6", "Super Heroes", "0/5")));
        // The text view's grandparent is the row, and its icon must already have a drawable.
        View row = (View) find(TextView.class, "Series 19").getParent().getParent();
        assertNotNull(((ImageView) row.findViewById(R.id.serie_row_icon)).getDrawable());

        int[] toggleAt = new int[2];
        int[] barAt = new int[2];
        find(TextView.class, "All").getLocationInWindow(toggleAt);
        View appBar = shownTab().getView().findViewById(R.id.app_bar);
        appBar.getLocationInWindow(barAt);
        // Compares the top of the All toggle with the bottom of the app bar, both in window
        // coordinates.
        assertTrue("the toggle shows below the toolbar", toggleAt[1] >= barAt[1] + appBar.getHeight());

        // Nothing is stored as favourite, so the Favourites filter hides every series.
        tap("Favourites");
        assertFalse(texts().contains("Series 19"));
        assertFalse(texts().contains("Super Heroes"));
        tap("All");
        assertTrue(texts().containsAll(Arrays.asList("Series 19", "Super Heroes")));

        // A pull within the minute of the last successful refresh starts none: the spinner stops at once.
        AppPreferences prefs = ApiHelper.requirePersistence();
        prefs.recordTimestamp(DefaultsKey.LAST_DATE_DATA_REFRESHED_SUCCESS);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefreshlayout);
        swipe.setRefreshing(true);
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field and called directly, as a pull gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void tappingASeriesPushesItsPageWithItsFiguresAndBackReturns() throws Exception {
        openSeriesTab();
        tap("Series 19");
        GarberexListFragment page = (GarberexListFragment) shownTab();
        // serie.name holds the series id, col19, while the toolbar shows the title.
        assertEquals("col19", page.serie.name);
        assertEquals("Series 19", ((Toolbar) page.getView().findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(texts().containsAll(Arrays.asList("Set : 71025", "1. Fox Costume Guy")));
        androidx.recyclerview.widget.RecyclerView list = page.getRecyclerView();
        // Scrolling to the last item binds the footer rows, so their texts become visible.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        assertTrue(texts().containsAll(Arrays.asList("Where to buy", "Catalogue links")));
        tap("Where to buy");
        tap("Buy");
        assertEquals("https://links.example/buy/col19", nextStartedActivity().getDataString());
        // Dismissing the link dialogs leaves only the page window before navigating up.
        dialogs().forEach(DialogFragment::dismiss);
        idle();

        View up = null;
        Toolbar bar = page.getView().findViewById(R.id.toolbar);
        // The up button is taken as the toolbar's ImageView child; if there were several, the last
        // one would be used.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageView) up = bar.getChildAt(i);
        }
        up.performClick();
        idle();
        assertTrue(shownTab() instanceof SeriesListFragment);
        assertTrue(texts().contains("Super Heroes"));
    }

    @Test
    public void tappingAFigureOpensItsSheetWhichTheToolbarCloseAndADragDownClose() throws Exception {
        openFigureSheet();
        assertTrue(texts().containsAll(Arrays.asList("Fox Costume Guy", "Series 19", "Where to buy", "Links")));
        // The dialog hosts the figure fragment as its first child fragment.
        GarberexFragment sheet = (GarberexFragment) dialogs().get(0).getChildFragmentManager().getFragments().get(0);
        assertEquals("col19-1", sheet.currentGarberex.code);
        assertNotNull(sheet.imageView.getDrawable());
        assertNotNull(sheet.favoriteButton);

        // Runs the close menu action directly rather than tapping a toolbar view.
        sheet.toolbar.getMenu().performIdentifierAction(R.id.action_close, 0);
        idle();
        assertTrue(dialogs().isEmpty());

        tap("1. Fox Costume Guy");
        sheet = (GarberexFragment) dialogs().get(0).getChildFragmentManager().getFragments().get(0);
        long now = SystemClock.uptimeMillis();
        // A synthetic drag on the toolbar: down at y 10, a move to 400 after 50 ms and the release
        // at 2000 after 60 ms, a fast downward fling.
        sheet.toolbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sheet.toolbar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        sheet.toolbar.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 10, 2000, 0));
        idle();
        // Advancing the looper clock one second lets work posted with a delay finish before
        // checking that no dialog is left.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(dialogs().isEmpty());
    }

    @Test
    public void favouritesToggleForAFigureAndASeriesAreStoredShownAndSurviveARestart() throws Exception {
        openFigureSheet();
        FavoriteButton figureStar = find(FavoriteButton.class, null);
        // Saved so the icon after the first tap can be checked to be a different object.
        Drawable outline = figureStar.getIcon();
        figureStar.performClick();
        idle();
        // Favourites are stored as booleans under FAVORITE_ITEM_ followed by the code.
        assertTrue(stored().getBoolean("FAVORITE_ITEM_col19-1", false));
        assertNotSame(outline, figureStar.getIcon());
        figureStar.performClick();
        idle();
        assertFalse(stored().getBoolean("FAVORITE_ITEM_col19-1", false));
        // A third tap leaves the figure marked, for the restart check at the end.
        figureStar.performClick();
        idle();
        dialogs().get(0).dismiss();
        idle();

        // With the sheet closed, the first FavoriteButton in the activity window is the series
        // page's star.
        find(FavoriteButton.class, null).performClick();
        idle();
        assertTrue(stored().getBoolean("FAVORITE_ITEM_col19", false));
        ((FragmentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        idle();
        tap("Favourites");
        assertTrue(texts().contains("Series 19"));
        assertFalse(texts().contains("Super Heroes"));

        // A new AppPreferences on the same context reads the stored files again, as a fresh start
        // would. coldc was never marked.
        AppPreferences restarted = new AppPreferences(ApiHelper.requirePersistence().context);
        assertTrue(restarted.isFavorite("col19") && restarted.isFavorite("col19-1"));
        assertFalse(restarted.isFavorite("coldc"));
    }

    @Test
    public void counterButtonsChangeTheOwnedCountNeverBelowZeroAndTheListsFollow() throws Exception {
        openFigureSheet();
        View card = (View) find(TextView.class, "+").getParent();
        TextView count = card.findViewById(R.id.count_view);
        // Minus at 0 leaves the count at 0.
        card.findViewById(R.id.minus_button).performClick();
        assertEquals("0", count.getText().toString());
        card.findViewById(R.id.plus_button).performClick();
        card.findViewById(R.id.plus_button).performClick();
        card.findViewById(R.id.plus_button).performClick();
        card.findViewById(R.id.minus_button).performClick();
        idle();
        // 0, then three plus and one minus, gives 2, stored under GARBEREX_COUNTER_ followed by
        // the code.
        assertEquals("2", count.getText().toString());
        assertEquals(2, stored().getInt("GARBEREX_COUNTER_col19-1", -1));
        // A long press on - keeps the count aside and zeroes it; one on + brings it back.
        card.findViewById(R.id.minus_button).performLongClick();
        assertEquals("0", count.getText().toString());
        card.findViewById(R.id.plus_button).performLongClick();
        idle();
        assertEquals("2", count.getText().toString());
        // After the restore, the plus button's description still begins with Add one.
        assertTrue(card.findViewById(R.id.plus_button).getContentDescription().toString().startsWith("Add one"));
        dialogs().get(0).dismiss();
        idle();
        // The series page row shows the same count once the sheet is closed.
        assertEquals("2", ((TextView) ((View) find(TextView.class, "1. Fox Costume Guy").getParent()).findViewById(R.id.count_view)).getText().toString());
        ((FragmentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        idle();
        // With 2 copies of one figure, the series line counts 1 of 6 owned and 1 extra.
        assertTrue(texts().contains("1/6 (+ 1 extra)"));
    }

    @Test
    public void aLinkButtonListsTheLinksAndTheChosenOneIsOpened() throws Exception {
        openFigureSheet();
        // The Links button opens a list whose rows are tapped like any other text.
        tap("Links");
        assertTrue(texts().contains("Figure page"));
        tap("Figure page");
        Intent opened = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://links.example/minifig/col19-1", opened.getDataString());
    }

    @Test
    public void aLinkNamingASeriesSwitchesToTheSeriesTabAndOpensIt() throws Exception {
        activity = StartApp.launch();
        StartApp.openTab(activity, "News");
        GarberexRepository repository = GarberexRepository.instance;
        // Opens a links dialog holding one static series link for coldc while the News tab is
        // shown.
        repository.showLinksDialog(Collections.singletonList(repository.createStaticLink(ProductType.INAPP_SERIE_BUILD, "coldc")), shownTab(), true);
        // Advances 200 ms of looper time rather than only idling, so delayed navigation work runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // Following the link selects the inventory item of the bottom bar and pushes the coldc
        // page.
        assertEquals(R.id.inventory, ((com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertEquals("coldc", ((GarberexListFragment) shownTab()).serie.name);
        assertTrue(texts().contains("Super Heroes"));
    }

    @Test
    public void blindModesHideTheFiguresAndTheLanguagePicksTheNames() throws Exception {
        openSeriesTab();
        // The name language is a stored setting, and the open list re-renders with the French
        // names.
        settings().edit().putString("MINIFIGS_LANGUAGE_CODE", "fr").commit();
        idle();
        assertTrue(texts().contains("Série 19"));
        tap("Série 19");
        assertTrue(texts().contains("1. Homme en costume de renard"));

        // "Hide everything" chosen in the settings sheet over the open page: the page follows at once.
        activity.findViewById(R.id.sc_bt_settings).performClick();
        idle();
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("SettingsFragmentDialog");
        androidx.preference.PreferenceFragmentCompat prefsSheet = (androidx.preference.PreferenceFragmentCompat) sheet.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        androidx.preference.ListPreference blindMode = prefsSheet.findPreference("BLIND_MODE");
        blindMode.performClick();
        idle();
        // The entry index is found by its label rather than assumed.
        int hideAll = Arrays.asList(blindMode.getEntries()).indexOf("Hide everything");
        ((androidx.appcompat.app.AlertDialog) ((DialogFragment) prefsSheet.getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog()).getListView().performItemClick(null, hideAll, hideAll);
        idle();
        GarberexRepository repository = GarberexRepository.instance;
        List<String> names = new ArrayList<>();
        for (Object figure : repository.getSerie("col19").minifigs) names.add(((app.billing.ReportState) figure).displayName);
        // Names follow list order, #1 to #6, while the figures in that list are shuffled, as the
        // order check below shows.
        assertEquals(Arrays.asList("#1", "#2", "#3", "#4", "#5", "#6"), names);
        sheet.dismiss();
        idle();
        assertTrue(texts().contains("#1"));
        assertFalse(texts().toString().contains("renard"));
        // Seeded by the serie id ("ol19" -> 63091): positions, then figures, shuffled the same way on every load.
        List<String> order = new ArrayList<>();
        for (Object figure : repository.getSerie("col19").minifigs) order.add(((app.billing.ReportState) figure).code);
        assertEquals(Arrays.asList("col19-3", "col19-4", "col19-2", "col19-5", "col19-1", "col19-6"), order);

        app.billing.ReportState fox = repository.getGarberex("col19-1");
        // In this mode a figure's picture is the very same cached bitmap as its number image.
        assertSame(repository.getNumberBitmap(fox.position), repository.getGarberexBitmap(fox));

        // The placeholder sets: each figure shows the bundled picture of its shuffled image index.
        settings().edit().putString("BLIND_MODE", "1").commit();
        idle();
        fox = repository.getGarberex("col19-1");
        // Placeholder pictures are looked up by the name blind_animal_sitting- followed by the
        // figure's imageIndex.
        assertTrue(repository.drawableResIds.containsKey("blind_animal_sitting-" + fox.imageIndex));
        assertNotSame(repository.getNumberBitmap(fox.position), repository.getGarberexBitmap(fox));
    }

    @Test
    public void seededShuffleInsertsEachElementAtAnIndexDrawnFromTheLcg() {
        Ref.IntRef rng = new Ref.IntRef();
        // Starts from the same seed as col19. The five elements come out as 4, 1, 3, 2, 5, and the
        // seed advances in place through the IntRef.
        rng.element = 63091;
        assertEquals(Arrays.asList(4, 1, 3, 2, 5), GarberexRepository.seededShuffle(Arrays.asList(1, 2, 3, 4, 5), rng));
        assertEquals(1746961610, rng.element);
        // An empty list gives an empty result with the advanced seed.
        assertTrue(GarberexRepository.seededShuffle(Collections.emptyList(), rng).isEmpty());
    }

    @Test
    public void loadDataTakesADownloadedFileOnlyWhenItsVersionIsNewer() throws Exception {
        activity = StartApp.launch();
        GarberexRepository repository = GarberexRepository.instance;
        File dir = repository.context.getFilesDir();
        // Downloaded files sit in the app's files directory under the same names as the assets.
        File index = new File(dir, "content.json");
        File serie = new File(dir, "col19.json");
        String bundled = new String(activity.getAssets().open("col19.json").readAllBytes(), StandardCharsets.UTF_8);
        // finally deletes both files, so later tests load only the bundled catalogue.
        try {
            // Version 2 beats the bundled version 1, so the renamed figure is loaded.
            Files.write(serie.toPath(), bundled.replaceFirst("\"version\": 1", "\"version\": 2").replace("Fox Costume Guy", "Fox Mascot").getBytes(StandardCharsets.UTF_8));
            repository.reload();
            assertEquals("Fox Mascot", repository.getGarberex("col19-1").displayName);
            // The same version as the bundled file, or none at all (a required field missing), loses.
            Files.write(serie.toPath(), bundled.replace("Fox Costume Guy", "Fox Mascot").getBytes(StandardCharsets.UTF_8));
            repository.reload();
            assertEquals("Fox Costume Guy", repository.getGarberex("col19-1").displayName);
            Files.write(serie.toPath(), bundled.replaceFirst("\"version\": 1,", "").replace("Fox Costume Guy", "Fox Mascot").getBytes(StandardCharsets.UTF_8));
            repository.reload();
            assertEquals("Fox Costume Guy", repository.getGarberex("col19-1").displayName);

            // A newer index decides which files are read.
            Files.write(index.toPath(), "{\"version\": 2, \"files\": [{\"name\": \"coldc\", \"version\": 1}]}".getBytes(StandardCharsets.UTF_8));
            // The version-2 index lists only coldc, so col19 is not loaded at all.
            repository.reload();
            assertNull(repository.getSerie("col19"));
            assertNotNull(repository.getSerie("coldc"));
            Files.write(index.toPath(), "{\"files\": [{\"name\": \"coldc\", \"version\": 1}]}".getBytes(StandardCharsets.UTF_8));
            // An index without a version loses to the bundled one, so col19 is loaded again.
            repository.reload();
            assertNotNull(repository.getSerie("col19"));
        } finally {
            index.delete();
            serie.delete();
        }
    }
}
