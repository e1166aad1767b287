/*
 * Drives the settings sheet of the launched app under Robolectric the way a user would: StartApp
 * starts the launcher activity, openSettings opens the sheet from the Series tab, and the tests
 * tap preferences and answer the dialogs and document pickers those taps raise. collection()
 * stores a fixed set of marks on series col19, and expectedCsv() spells out the CSV those marks
 * should export. The export, share and import tests compare bytes against that string. Every UI
 * step ends with idle() so that work posted to the main thread has run before the next assertion.
 * The FreshProcess rule rebuilds the process-wide singletons around each test.
 */
package com.dorbetor.minifigscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;

import app.billing.ApiHelper;
import app.billing.BillingManager;
import app.billing.AppPreferences;
import app.billing.ChangeSource;
import app.billing.GarberexData;
import app.billing.GarberexRepository;
import app.billing.ReportState;
import app.billing.ViewState;
import app.ui.SettingsFragment;
import app.util.ExecutorHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsBackupTest {

    /**
     * Before each test this drops the singletons and runs Application.onCreate again; after the
     * test it drops them again. Without it, preferences and repository data from an earlier test
     * would carry over.
     */
    @Rule
    public final StartApp.FreshProcess freshProcess = new StartApp.FreshProcess();

    /**
     * Runs every task already due on the main looper. Clicks, fragment commits and activity
     * results all post work there, so an assertion made before idle() would see the old state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The series tab's toolbar settings item, as a user taps it; returns the sheet's SettingsFragment. */
    private static SettingsFragment openSettings(Activity activity) {
        StartApp.openTab(activity, "Series");
        activity.findViewById(R.id.sc_bt_settings).performClick();
        idle();
        // The sheet is a DialogFragment tagged "SettingsFragmentDialog" in the activity's fragment
        // manager. The SettingsFragment lives in the sheet's child fragment manager, inside
        // fragmentContainer. The idle() above lets that transaction commit; without it,
        // findFragmentByTag returns null.
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("SettingsFragmentDialog");
        return (SettingsFragment) sheet.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static void tap(SettingsFragment settings, String key) {
        // findPreference returns null for a key that is not in the hierarchy, so an unknown key
        // fails here with a NullPointerException instead of at the assertion.
        settings.findPreference(key).performClick();
        idle();
    }

    private static void chooseBackupItem(int which) {
        // Picks the row at index which from the newest AlertDialog, which is the export choice
        // list. The tests use 0 to save into a created document and 1 to share. A null view is
        // enough for performItemClick to reach the list's click listener.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, which, which);
        idle();
    }

    private static ViewState series19() {
        // Reads from GarberexRepository.instance, so this works only after launch() or the rule
        // has created the repository.
        return GarberexRepository.instance.getSerie("col19");
    }

    /** Favourite set col19, item 1 favourite, item 2 counted 3. */
    private static AppPreferences collection() {
        AppPreferences prefs = ApiHelper.requirePersistence();
        ViewState set = series19();
        prefs.setFavorite(set.name, true);
        prefs.setFavorite(((ReportState) set.minifigs.get(0)).code, true);
        // The counter goes through setCounter with ChangeSource.SCREEN, which is the path a count
        // typed on screen would take.
        prefs.setCounter(3, (ReportState) set.minifigs.get(1), ChangeSource.SCREEN);
        return prefs;
    }

    private static String expectedCsv() {
        ViewState set = series19();
        // The header comes first, then one row per mark. The set row leaves item and counter
        // empty, and item rows use position instead of code. For set id S and positions p0 and p1,
        // the expected rows are "S,,,1", "S,p0,,1" and "S,p1,3,".
        return "set,item,counter,favorite\n" + set.setId + ",,,1\n"
                + set.setId + "," + ((ReportState) set.minifigs.get(0)).position + ",,1\n"
                + set.setId + "," + ((ReportState) set.minifigs.get(1)).position + ",3,\n";
    }

    /** A picked document: its name through the app's FileProvider, its bytes as the documents provider gives them. */
    private static Uri pickedFile(Activity activity, String name, String text) {
        // Only the directory is created, never the file. The import reads the bytes through the
        // content resolver, and the URI is needed only because its last segment carries the file
        // name whose extension the import checks.
        File dir = new File(activity.getCacheDir(), "exported_files");
        dir.mkdirs();
        File file = new File(dir, name);
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the paths the provider declares for this authority.
        Uri uri = FileProvider.getUriForFile(activity, "com.dorbetor.minifigscan.provider", file);
        // The registered ByteArrayInputStream is one object, so each URI from pickedFile can be
        // read only once.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        return uri;
    }

    @Test
    public void settingsSheetShowsThePreferencesAndStoresAChangedValue() throws Exception {
        Activity activity = StartApp.launch();
        SettingsFragment settings = openSettings(activity);
        // visibleTexts skips hidden views, so this checks that the three preference titles are
        // actually on screen.
        assertTrue(StartApp.visibleTexts(settings.requireView()).containsAll(java.util.Arrays.asList("Blind mode", "Minifigure names language", "Favourite mark")));
        ListPreference blindMode = settings.findPreference("BLIND_MODE");
        assertEquals(5, blindMode.getEntries().length);
        assertEquals(11, ((ListPreference) settings.findPreference("MINIFIGS_LANGUAGE_CODE")).getEntries().length);
        assertEquals(3, ((ListPreference) settings.findPreference("FAVORITE_TYPE")).getEntries().length);
        // Keeps the current data object so the test can later prove that changing a setting
        // replaced it.
        GarberexData before = GarberexRepository.instance.data;

        tap(settings, "BLIND_MODE");
        // The ListPreference's choice dialog is a DialogFragment added under androidx's fixed tag
        // to the settings fragment's parent manager, which is the sheet's child manager. The line
        // below clicks entry 1 of its list.
        DialogFragment choice = (DialogFragment) settings.getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        ((androidx.appcompat.app.AlertDialog) choice.getDialog()).getListView().performItemClick(null, 1, 1);
        idle();

        // The stored string must be the entry value at index 1, not its label, and it sits in
        // settingsPrefs under the preference key.
        assertEquals(blindMode.getEntryValues()[1], ApiHelper.requirePersistence().settingsPrefs.getString("BLIND_MODE", null));
        // Changing blind mode must leave the repository with a different data object. Storing the
        // preference alone would not pass this check.
        assertNotSame(before, GarberexRepository.instance.data);
    }

    @Test
    public void exportSavesTheCsvToTheCreatedDocument() throws Exception {
        Activity activity = StartApp.launch();
        collection();
        SettingsFragment settings = openSettings(activity);
        tap(settings, "export_button");
        chooseBackupItem(0);

        // Choosing row 0 starts the picker with startActivityForResult.
        // getNextStartedActivityForResult also removes that request from the queue.
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals("application/minifigscandata", create.getType());
        // The suggested name is "backup_", eight digits, an underscore, six digits, then the
        // .minifigscandata extension.
        assertTrue(create.getStringExtra(Intent.EXTRA_TITLE).matches("backup_\\d{8}_\\d{6}\\.minifigscandata"));
        Uri target = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Abackup.minifigscandata");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Every byte that the app writes to target through the content resolver lands in written.
        shadowOf(activity.getContentResolver()).registerOutputStream(target, written);
        // Delivers the picker's answer as if the user had created the document at target. The
        // idle() below runs the write that follows.
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent().setData(target));
        idle();

        assertEquals(expectedCsv(), written.toString("UTF-8"));
    }

    @Test
    public void shareSendsTheBackupThroughTheFileProvider() throws Exception {
        Activity activity = StartApp.launch();
        collection();
        SettingsFragment settings = openSettings(activity);
        tap(settings, "export_button");
        chooseBackupItem(1);

        // Row 1 starts a chooser that wraps an ACTION_SEND intent, instead of a picker for result.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dorbetor.minifigscan.provider", stream.getAuthority());
        assertTrue(stream.getLastPathSegment().endsWith(".minifigscandata"));
        // The read grant must be on the inner send intent so that the receiving app can open the
        // provider URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The URI's last segment is the file name inside the cache's exported_files folder. Unlike
        // pickedFile, sharing really writes the file there, and its contents must equal the
        // exported CSV.
        File shared = new File(new File(activity.getCacheDir(), "exported_files"), stream.getLastPathSegment());
        assertEquals(expectedCsv(), new String(Files.readAllBytes(shared.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void importReplacesTheCollectionAndRejectsOtherFiles() throws Exception {
        Activity activity = StartApp.launch();
        AppPreferences prefs = collection();
        ViewState set = series19();
        // Codes are taken before the import so that the old marks can be checked by code
        // afterwards.
        String second = ((ReportState) set.minifigs.get(1)).code;
        String third = ((ReportState) set.minifigs.get(2)).code;
        SettingsFragment settings = openSettings(activity);

        tap(settings, "import_button");
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        // This file marks only item index 2, with counter 5 and favourite 1. The import must
        // therefore clear item 1's count of 3 and the set's favourite mark.
        String csv = "set,item,counter,favorite\n" + set.setId + "," + ((ReportState) set.minifigs.get(2)).position + ",5,1\n";
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().setData(pickedFile(activity, "b.minifigscandata", csv)));
        idle();

        assertEquals(activity.getString(R.string.import_success), ShadowToast.getTextOfLatestToast());
        // A count of 0 and a lost set favourite show that import replaces the collection rather
        // than merging into it.
        assertEquals(0, prefs.getCounter(second));
        assertFalse(prefs.isFavorite(set.name));
        assertEquals(5, prefs.getCounter(third));
        assertTrue(prefs.isFavorite(third));

        // Each import needs a new tap, because getNextStartedActivityForResult consumed the
        // previous open intent.
        tap(settings, "import_button");
        open = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The header is valid but the name ends in .txt, so the file is rejected by its type. The
        // unchanged count of 5 shows that nothing was applied.
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().setData(pickedFile(activity, "b.txt", "set,item,counter,favorite\n")));
        idle();
        assertEquals(activity.getString(R.string.import_error_unsupported_file_type), ShadowToast.getTextOfLatestToast());
        assertEquals(5, prefs.getCounter(third));

        tap(settings, "import_button");
        open = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An empty file with the right extension gives error_reading_file, and the collection is
        // again left as it was.
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().setData(pickedFile(activity, "empty.minifigscandata", "")));
        idle();
        assertEquals(activity.getString(R.string.error_reading_file), ShadowToast.getTextOfLatestToast());
        assertEquals(5, prefs.getCounter(third));
    }

    @Test
    public void notificationEntriesFollowThePermissionState() throws Exception {
        Activity activity = StartApp.launch();
        SettingsFragment settings = openSettings(activity);
        // The app's own prompt, shown when the list screen comes up, is cancelled (back) first.
        ExecutorHolder.getInstance().permissionDialog.cancel();
        idle();
        // With the permission not granted, only the enable button shows, and the other two entries
        // stay hidden.
        assertTrue(settings.findPreference("enable_notifications_button").isVisible());
        assertFalse(settings.findPreference("open_notification_settings").isVisible());
        assertFalse(settings.findPreference("manage_notification_categories").isVisible());

        // The tap shows the app's own permissionDialog. Its positive button, clicked on the line
        // below, asks the system for POST_NOTIFICATIONS.
        tap(settings, "enable_notifications_button");
        ((androidx.appcompat.app.AlertDialog) ExecutorHolder.getInstance().permissionDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", request.requestedPermissions[0]);
        // Denial is simulated by calling onRequestPermissionsResult directly with the recorded
        // request code, because Robolectric does not answer the request itself.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        idle();
        // After a denial, the enable entry gives way to the one that opens the system's app
        // notification settings.
        assertFalse(settings.findPreference("enable_notifications_button").isVisible());
        assertTrue(settings.findPreference("open_notification_settings").isVisible());
        tap(settings, "open_notification_settings");
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // No idle() follows, so the preferences must switch visibility inside
        // grantPermissionRequest itself.
        ExecutorHolder.getInstance().grantPermissionRequest(true);
        assertTrue(settings.findPreference("manage_notification_categories").isVisible());
        assertTrue(settings.findPreference("notification_section_info").isVisible());
        assertFalse(settings.findPreference("open_notification_settings").isVisible());
        tap(settings, "manage_notification_categories");
        // With permission granted, the categories entry opens its own dialog fragment in the
        // activity's manager.
        assertNotNull(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("NotificationsSettingsFragmentDialog"));
    }

    @Test
    public void importWithABadRowOrAnEmptyFileRollsBackAndColumnsGoByHeader() throws Exception {
        StartApp.launch();
        AppPreferences prefs = collection();
        // This snapshot is the reference that every failed import must leave untouched.
        String before = prefs.exportCsv();
        ViewState set = series19();
        int third = ((ReportState) set.minifigs.get(2)).position;
        String good = set.setId + "," + third + ",5,1\n";

        // The good row is applied first, then a three-field row fails with
        // IllegalArgumentException. The unchanged export shows that the good row was undone too.
        assertThrows(IllegalArgumentException.class, () -> prefs.importCsvWithRollback("set,item,counter,favorite\n" + good + set.setId + ",1,2\n"));
        assertEquals(before, prefs.exportCsv());
        // Empty input has no header and throws IllegalArgumentException before anything changes.
        assertThrows(IllegalArgumentException.class, () -> prefs.importCsvWithRollback(""));
        assertEquals(before, prefs.exportCsv());
        // Item 99 is beyond the set's minifig list and throws IndexOutOfBoundsException. The
        // rollback covers that exception type as well.
        assertThrows(IndexOutOfBoundsException.class, () -> prefs.importCsvWithRollback("set,item,counter,favorite\n" + good + set.setId + ",99,1,\n"));
        assertEquals(before, prefs.exportCsv());

        // The header is in reverse order, so the fields map by name: favourite 1, counter 2, item
        // third, set. The row for an unknown set and the trailing blank line are skipped. The
        // export then holds only that one mark, since the earlier marks from collection() were
        // replaced.
        prefs.importCsvWithRollback("favorite,counter,item,set\n1,2," + third + "," + set.setId + "\n,4,1,nosuchset\n\n");
        assertEquals("set,item,counter,favorite\n" + set.setId + "," + third + ",2,1\n", prefs.exportCsv());
    }
}
