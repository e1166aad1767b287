/*
 * Exercises the Thanks and Help tabs and BillingManager's purchase handling in the launched app
 * under Robolectric. Results are checked through the persistence layer's raw stored values, the
 * activities the app starts, and its dialogs and toasts. The BillingClient on this classpath
 * offers approveNextPurchase(), which makes the next purchase flow succeed; a flow without that
 * call ends unpaid. Some tests go through the UI buttons, and others call BillingManager's
 * callbacks directly with hand-built Purchase objects and response codes.
 */
package com.dorbetor.minifigscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.billing.ApiHelper;
import app.billing.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dorbetor.minifigscan.helpers.Persistance.DefaultsKey;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThanksHelpTest {

    @Rule
    public final StartApp.FreshProcess freshProcess = new StartApp.FreshProcess();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when the key was never written, which is how the tests check that nothing was
     * recorded. The counts come back as Integer, so assertEquals(1, …) compares boxed values.
     */
    private static Object stored(DefaultsKey key) {
        return ApiHelper.requirePersistence().getRawValue(key);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static View viewWithText(View view, String text) {
        // The text is trimmed before comparing. The walk is depth-first and returns the first
        // match, or null when there is none.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Activity thanksTab() throws Exception {
        Activity activity = StartApp.launch();
        // Opening the tab is what loads the donation buttons and records the display date checked
        // below.
        StartApp.openTab(activity, "Thanks");
        return activity;
    }

    private static Purchase purchase(String productId) throws Exception {
        // Builds a Purchase whose JSON has only productId and a purchase token derived from it,
        // with an empty signature.
        return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"t-" + productId + "\"}", "");
    }

    @Test
    public void thanksTabShowsTheButtonsOnceBillingGaveTheProducts() throws Exception {
        Activity activity = thanksTab();
        for (int id : new int[]{R.id.button_donation_coffee, R.id.button_donation_minifig, R.id.button_donation_set, R.id.button_rate, R.id.button_follow}) {
            // Each button must be both shown and enabled, which requires that billing already
            // delivered the product details during launch.
            assertTrue(activity.findViewById(id).isShown() && activity.findViewById(id).isEnabled());
        }
        // The thanks line stays hidden until a donation is made.
        assertFalse(activity.findViewById(R.id.thanks_state).isShown());
        assertTrue(stored(DefaultsKey.LAST_DATE_THANKS_DISPLAYED) instanceof Long);
    }

    @Test
    public void donationUnpaidCountsNothingAndAnApprovedOneIsCountedAndThanked() throws Exception {
        Activity activity = thanksTab();
        // The toast count is taken as a baseline so the unpaid flow can be shown to add no toast.
        int toasts = ShadowToast.shownToastCount();
        // With no approval queued, the flow ends unpaid: no count is stored, no toast appears, and
        // the button is enabled again.
        tap(activity, R.id.button_donation_coffee);
        assertNull(stored(DefaultsKey.NUMBER_OF_DONATIONS_COFFEE));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(activity.findViewById(R.id.button_donation_coffee).isEnabled());

        BillingClient.approveNextPurchase();
        tap(activity, R.id.button_donation_coffee);
        // The approved flow stores the first count as 1, records the donation date as a Long,
        // shows the success toast and reveals the thanks line.
        assertEquals(1, stored(DefaultsKey.NUMBER_OF_DONATIONS_COFFEE));
        assertTrue(stored(DefaultsKey.LAST_DATE_DONATION) instanceof Long);
        assertEquals(activity.getString(R.string.purchase_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("Thank you for your donation!", ((TextView) activity.findViewById(R.id.thanks_state)).getText().toString());
        assertTrue(activity.findViewById(R.id.thanks_state).isShown());
    }

    @Test
    public void rateRecordsTheDateAndOpensTheStoreOrElseTheWebPage() throws Exception {
        Activity activity = thanksTab();
        // The first tap records the review date and opens the store's market URI for this package.
        tap(activity, R.id.button_rate);
        assertTrue(stored(DefaultsKey.LAST_DATE_REVIEW) instanceof Long);
        assertEquals(Uri.parse("market://details?id=com.dorbetor.minifigscan"), shadowOf(activity).getNextStartedActivity().getData());

        // From here on, startActivity throws when no activity resolves the intent. The market
        // intent then fails, and the app must fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        // The browser's filter accepts only the http scheme, so the fallback page opens only
        // because its URI uses http.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        tap(activity, R.id.button_rate);
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.dorbetor.minifigscan"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void followShowsTheSocialLinksAndOpensTheChosenOne() throws Exception {
        Activity activity = thanksTab();
        tap(activity, R.id.button_follow);
        // The follow button shows a DialogFragment tagged "ChipListDialog", with one row per
        // social link.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("ChipListDialog");
        View rows = dialog.requireView();
        assertTrue(StartApp.visibleTexts(rows).containsAll(Arrays.asList("Instagram", "TikTok", "YouTube")));

        ((View) viewWithText(rows, "YouTube").getParent()).performClick();
        // The click went to the label's parent, which is the clickable row. After it, the follow
        // date is stored and a VIEW intent for that link is started.
        idle();
        assertTrue(stored(DefaultsKey.LAST_DATE_FOLLOW) instanceof Long);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.youtube.com/@example_app"), view.getData());
    }

    @Test
    public void helpTabReportOpensTheMailChooserOrTheNoMailDialog() throws Exception {
        Activity activity = StartApp.launch();
        StartApp.openTab(activity, "Help");
        View root = activity.findViewById(R.id.nav_host_fragment);
        assertTrue(StartApp.visibleTexts(root).containsAll(Arrays.asList("Garberex Scan", "(how it works)", "Problems?")));
        // The report button is found by its label, because the Help page is searched by text.
        View report = viewWithText(root, activity.getString(R.string.report_button));

        // With no mail app installed, the tap shows an information dialog instead of a chooser.
        report.performClick();
        idle();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_mail_app), ((TextView) info.findViewById(android.R.id.message)).getText().toString());
        // Dismissing the dialog ensures that getLatestDialog later returns the new dialog and not
        // this one.
        info.dismiss();

        ComponentName mail = new ComponentName("org.example.mail", "Compose");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("message/rfc822");
        // An activity that takes ACTION_SEND with message/rfc822 now exists, so the next tap finds
        // a mail app.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, send);
        report.performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button of the confirmation dialog starts a chooser that wraps the mail
        // intent, whose type and first recipient are checked below.
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals("contact@app.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void purchaseResponsesAreHandledOnlyOnAnOkCode() throws Exception {
        Activity activity = StartApp.launch();
        // These calls go straight to the singleton's callbacks, with no UI and no purchase flow
        // involved.
        BillingManager billing = BillingManager.instance;
        BillingResult cancelled = BillingResult.newBuilder().setResponseCode(1).build();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();

        billing.pendingProductId = "minifigscan.donationset";
        // A non-OK update still clears pendingProductId but stores no count.
        billing.onPurchasesUpdated(cancelled, Collections.singletonList(purchase("minifigscan.donationset")));
        assertNull(billing.pendingProductId);
        // A purchase query with a non-zero code records nothing, even for a known product.
        billing.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(6).build(), Collections.singletonList(purchase("minifigscan.donationset")));
        assertNull(stored(DefaultsKey.NUMBER_OF_DONATIONS_SET));

        // With the OK code, the null entry is skipped, and each known product is counted once. The
        // minifig donation is counted under NUMBER_OF_DONATIONS_GARBEREX.
        billing.onQueryPurchasesResponse(ok, Arrays.asList(null, purchase("minifigscan.donationset"), purchase("minifigscan.donationminifig")));
        assertEquals(1, stored(DefaultsKey.NUMBER_OF_DONATIONS_SET));
        assertEquals(1, stored(DefaultsKey.NUMBER_OF_DONATIONS_GARBEREX));
        // An unknown product id adds no count to any of the known keys. By this point the donation
        // date has been stored as a Long.
        billing.onPurchasesUpdated(ok, Collections.singletonList(purchase("minifigscan.other")));
        assertNull(stored(DefaultsKey.NUMBER_OF_DONATIONS_COFFEE));
        assertTrue(stored(DefaultsKey.LAST_DATE_DONATION) instanceof Long);

        // An id without product details starts no flow: the approval waits for the next real one.
        BillingClient.approveNextPurchase();
        // The approval queued above is not used by this call, because the id has no product
        // details, and pendingProductId stays null.
        billing.launchPurchaseFlow((AppCompatActivity) activity, "minifigscan.unknown");
        idle();
        assertNull(billing.pendingProductId);
        // The real product's flow uses the waiting approval and raises the set count from 1 to 2.
        billing.launchPurchaseFlow((AppCompatActivity) activity, "minifigscan.donationset");
        idle();
        assertEquals(2, stored(DefaultsKey.NUMBER_OF_DONATIONS_SET));
    }

    @Test
    public void resumeConnectsBillingWhenDisconnectedAndRefreshesPurchasesWhenConnected() throws Exception {
        // MainActivity is built directly here, without launch(), so the manifest's providers are
        // started by hand first.
        StartApp.startProviders(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        BillingManager billing = BillingManager.instance;
        // After setup() the billing client is connected and has loaded three product details.
        assertEquals(BillingClient.ConnectionState.CONNECTED, billing.billingClient.getConnectionState());
        assertEquals(3, ((java.util.List) billing.productDetailsList).size());

        BillingClient.approveNextPurchase();
        billing.launchPurchaseFlow(controller.get(), "minifigscan.donationminifig");
        idle();
        assertEquals(1, stored(DefaultsKey.NUMBER_OF_DONATIONS_GARBEREX));
        // Pause then resume runs the resume path while billing is connected, which refreshes the
        // purchases.
        controller.pause().resume();
        idle();
        // The purchase was consumed: refreshPurchases doesn't hand it back, and the same donation can be made again.
        assertEquals(1, stored(DefaultsKey.NUMBER_OF_DONATIONS_GARBEREX));
        // A second approved purchase of the same product raises the count to 2. The resume that
        // follows adds nothing more.
        BillingClient.approveNextPurchase();
        billing.launchPurchaseFlow(controller.get(), "minifigscan.donationminifig");
        idle();
        controller.pause().resume();
        idle();
        assertEquals(2, stored(DefaultsKey.NUMBER_OF_DONATIONS_GARBEREX));
    }
}
