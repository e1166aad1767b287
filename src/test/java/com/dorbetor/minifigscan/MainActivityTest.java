/*
 * Robolectric tests of MainActivity's bottom navigation, of its reaction to a change of the system
 * language, and of how ApiHelper picks a country code. The two helpers read the destination the
 * navigation host shows and tap a bar item, and the tests call them in sequence. The language test
 * keeps its ActivityController so that it can pause and resume the same activity after each
 * language switch. The shared state checked here is held by AppPreferences,
 * GarberexRepository.instance and FirebaseMessaging.subscribedTopics.
 */
package com.dorbetor.minifigscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.billing.ApiHelper;
import app.billing.AppPreferences;
import app.billing.GarberexData;
import app.billing.GarberexRepository;

import com.dorbetor.minifigscan.ui.help.HelpFragment;
import com.dorbetor.minifigscan.ui.lists.SeriesListFragment;
import com.dorbetor.minifigscan.ui.news.NewsListFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Fragment shownFragment(Activity activity) {
        // The bar's destinations are children of the nav_host_fragment, not of the activity, so
        // the search goes through the host's child fragment manager.
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The navigation host marks its current destination as the primary navigation fragment, so
        // this returns the fragment on screen.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void tap(Activity activity, int itemId) {
        BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
        // Clicks the item's own view, so the bar's selection listener runs as it would for a real
        // tap.
        bar.findViewById(itemId).performClick();
        // Drains the main looper so the fragment transaction the tap posted has run before the
        // caller reads shownFragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomBarHasFiveTabsAndOpensSeriesNewsAndHelp() throws Exception {
        // Every later step depends on StartApp.launch leaving the activity created with its bar
        // laid out.
        Activity activity = StartApp.launch();
        BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
        assertEquals(5, bar.getMenu().size());
        // Pins the numeric values of the inventory and notifications_storage ids, so the test
        // fails if these resource ids change.
        assertEquals(0x7F080145, R.id.inventory);
        assertEquals(0x7F080193, R.id.notifications_storage);

        tap(activity, R.id.notifications_storage);
        assertTrue(shownFragment(activity) instanceof NewsListFragment);
        // The fragment each tap must show is given by the assertions, not by the item names:
        // universe_series shows HelpFragment, and inventory shows SeriesListFragment.
        tap(activity, R.id.universe_series);
        assertTrue(shownFragment(activity) instanceof HelpFragment);
        tap(activity, R.id.inventory);
        assertTrue(shownFragment(activity) instanceof SeriesListFragment);
        // The selected id follows the last tap, so the bar's state agrees with the shown
        // destination.
        assertEquals(R.id.inventory, bar.getSelectedItemId());
    }

    /** The system language switched en -> fr -> en as the system does: qualifiers and default locale, then a resume. */
    @Test
    public void aSystemLanguageChangeIsStoredReloadsTheCatalogueAndMovesTheLanguageTopic() throws Exception {
        StartApp.newProcess();
        StartApp.startProviders(RuntimeEnvironment.getApplication());
        // The activity is built by hand so that its controller can be kept for the pause and
        // resume below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the inventory tab so that a catalogue name ("Series 19" or "Série 19") is on
        // screen to be checked after each switch.
        tap(controller.get(), R.id.inventory);
        AppPreferences prefs = ApiHelper.requirePersistence();
        assertEquals("en", prefs.contentLanguage);
        // Each step gives a language code and the series name expected in it. Switching to fr and
        // then back to en checks that both directions work.
        for (String[] step : new String[][]{{"fr", "Série 19"}, {"en", "Series 19"}}) {
            GarberexData before = GarberexRepository.instance.data;
            RuntimeEnvironment.setQualifiers(step[0]);
            Locale.setDefault(new Locale(step[0]));
            // Pausing and resuming is the signal that makes the app notice the new qualifiers and
            // default locale. Changing them alone triggers nothing.
            controller.pause().resume();
            StartApp.settle(500);
            assertEquals(step[0], prefs.contentLanguage);
            // assertNotSame requires a new catalogue object, not only changed contents, so a
            // reload must really take place.
            assertNotSame(before, GarberexRepository.instance.data);
            assertTrue(StartApp.visibleTexts(controller.get().getWindow().getDecorView()).contains(step[1]));
            String topic = "garberex_scan_" + step[0] + "_critical";
            // Topic subscription finishes later, so this polls up to 100 times with 50 ms between
            // tries (about 5 s) before the assertion below reports the topic name.
            for (int i = 0; i < 100 && !FirebaseMessaging.subscribedTopics.contains(topic); i++) StartApp.settle(50);
            assertTrue(topic, FirebaseMessaging.subscribedTopics.contains(topic));
        }
        // Once the language is back to en, a further resume with nothing changed must leave the
        // catalogue equal to before, so a plain resume does not reload.
        GarberexData before = GarberexRepository.instance.data;
        controller.pause().resume();
        assertEquals(before, GarberexRepository.instance.data);
    }

    @Test
    public void countryCodeFallsBackFromLocaleToSimToLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        // A locale with a region gives that region, lowercased: fr-rBE yields be.
        RuntimeEnvironment.setQualifiers("fr-rBE");
        assertEquals("be", ApiHelper.getCountryCode(context));

        // A language with no region falls through to the SIM country, lowercased: DE yields de.
        RuntimeEnvironment.setQualifiers("pl");
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("DE");
        assertEquals("de", ApiHelper.getCountryCode(context));

        // With an empty SIM country, the default locale's language decides the result.
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("");
        Locale.setDefault(new Locale("pl"));
        assertEquals("pl", ApiHelper.getCountryCode(context));
        // The expected result shows that a language is not used as a country for every language.
        // pl gives pl, but de gives us.
        Locale.setDefault(new Locale("de"));
        assertEquals("us", ApiHelper.getCountryCode(context));
    }
}
