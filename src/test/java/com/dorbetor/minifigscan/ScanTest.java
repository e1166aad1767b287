/*
 * Robolectric tests that drive the Scan tab end to end: each test sets which codes StandInScene
 * places in the camera's view, opens the tab, and waits on the main looper until ScanFragment's
 * overlay, panels or sheets reflect those codes. Helpers collect the tiles from the overlay's
 * children, find a bottom sheet's inner fragment by tag, and build taps, drags and two-finger
 * pinches from MotionEvents. The last two tests call GarberexRepository and ReportManager
 * directly, and a local server started from stubs/server-data receives the reports. After each
 * test the scene is cleared and the camera provider is shut down.
 */
package com.dorbetor.minifigscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.standin.StandInScene;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.ui.GarberexTileView;

import com.dorbetor.minifigscan.ui.scan.ScanFragment;

import android.view.MotionEvent;

import androidx.camera.core.TorchState;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.ApiHelper;
import app.billing.GarberexRepository;
import app.billing.ReportEntry;
import app.billing.ReportManager;
import app.billing.ReportState;
import app.ui.MatchWarningFragment;

import kotlin.Pair;

import com.dorbetor.minifigscan.helpers.Persistance;

import androidx.camera.camera2.interop.Camera2CameraInfo;
import androidx.camera.lifecycle.ProcessCameraProvider;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    /** Lets the camera's frames and the detector run until the condition holds (at most 5 s). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 250 rounds sleeps 20 ms of real time, which is 5 s in all, so the camera's
        // background threads can deliver frames. Each round also advances the main looper's clock
        // by 100 ms, so delayed main-thread work moves five times faster than the wall clock.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // The condition is checked again after the loop, so one met on the last round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static ScanFragment openScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permission is granted before launch so the fragment already holds it when it starts the
        // camera; the denied-camera test leaves this step out.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = StartApp.launch();
        StartApp.openTab(activity, "Scan");
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // ScanFragment is the primary navigation fragment of the nav host's child manager; if
        // another tab were shown, the cast would throw ClassCastException.
        return (ScanFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static List<GarberexTileView> tiles(ScanFragment scan) {
        List<GarberexTileView> tiles = new ArrayList<>();
        // Only direct children that are GarberexTileView are collected. The list is a snapshot, so
        // callers fetch it again after frames change.
        ViewGroup overlay = scan.minifigsOverlayView;
        for (int i = 0; i < overlay.getChildCount(); i++) {
            if (overlay.getChildAt(i) instanceof GarberexTileView) tiles.add((GarberexTileView) overlay.getChildAt(i));
        }
        return tiles;
    }

    /** The fragment of the bottom sheet shown under this tag, or null. */
    private static Fragment sheet(ScanFragment scan, String tag) {
        // Idling first lets a pending dialog transaction commit, so findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = scan.requireActivity().getSupportFragmentManager().findFragmentByTag(tag);
        // The tagged fragment is only the sheet; its content is the fragment in
        // R.id.fragmentContainer of its child manager.
        return dialog == null ? null : dialog.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static void touch(View view, int action, long time, float y) {
        // x is fixed at 20 and downTime at 0, so only y and the event time shape the gesture; a
        // DOWN, MOVE, UP sequence reads as a vertical drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 20, y, 0));
    }

    /** Two fingers on the view, their distance going from span to span2 pixels along the diagonal. */
    private static void pinch(View view, int span, int span2) {
        // The second pointer gets id 1, and the first keeps the default id 0.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // Each row holds the action, the pointer count and the span for that event; the
        // pointer-down and pointer-up actions carry index 1, so they refer to the second finger.
        // For span 200 and span2 400, the spans run 200, 200, 300, 400, 400.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 1, span}, {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, span},
                {MotionEvent.ACTION_MOVE, 2, (span + span2) / 2}, {MotionEvent.ACTION_MOVE, 2, span2}, {MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, span2}};
        for (int i = 0; i < steps.length; i++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // The fingers lie symmetric about (160, 200) on a 45° diagonal, each offset by
            // span/2.828, about span/(2·√2), in x and y, so their distance equals the span. For
            // 200, half is about 70.7, which gives (89.3, 129.3) and (230.7, 270.7).
            float half = steps[i][2] / 2.828f;
            at[0].x = 160 - half; at[0].y = 200 - half; at[1].x = 160 + half; at[1].y = 200 + half;
            at[0].pressure = at[1].pressure = 1;
            // Events are 20 ms apart; when pointerCount is 1 only the first entries of ids and at
            // are read, so the first step carries one finger.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, steps[i][0], steps[i][1], ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @After
    public void stopTheCamera() throws Exception {
        // Clearing the scene keeps one test's codes out of the next. The 5 s wait makes the next
        // test start only after the camera is released, and a longer delay fails with
        // TimeoutException.
        StandInScene.clear();
        ProcessCameraProvider.shutdown().get(5, TimeUnit.SECONDS);
    }

    private static void tap(View view) {
        // DOWN at 0 ms and UP at 50 ms on the same point make a short click, and the 400 ms idle
        // lets the click handler and any delayed reaction run.
        touch(view, MotionEvent.ACTION_DOWN, 0, 10);
        touch(view, MotionEvent.ACTION_UP, 50, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void oneCodeInTheFrameGivesOneTileAndTheLastScanPanel() throws Exception {
        // The code is placed at (100, 200) before the tab opens, so the first frames already carry
        // it.
        StandInScene.showCodes(new StandInScene.Code("101001 2205 7 A", 100, 200));
        ScanFragment scan = openScan();
        await(() -> tiles(scan).size() == 1);
        GarberexTileView tile = tiles(scan).get(0);
        assertEquals("col19-1", tile.getGarberex().code);
        assertEquals(View.VISIBLE, scan.lastGarberexScanContainer.getVisibility());
        assertTrue(StartApp.visibleTexts(scan.lastGarberexScan).contains("1. Fox Costume Guy"));
        // The first successful scan must write both the first and the last success timestamps.
        assertNotNull(ApiHelper.requirePersistence().getRawValue(Persistance.DefaultsKey.FIRST_DATE_SCAN_SUCCESS));
        assertNotNull(ApiHelper.requirePersistence().getRawValue(Persistance.DefaultsKey.LAST_DATE_SCAN_SUCCESS));
    }

    @Test
    public void severalCodesGiveOneTileEachThatFollowTheirCodeAndVanishAfterItLeaves() throws Exception {
        StandInScene.showCodes(new StandInScene.Code("101002 2205 7 A", 40, 40), new StandInScene.Code("202001 2301 1 B", 260, 400));
        ScanFragment scan = openScan();
        await(() -> tiles(scan).size() == 2);
        // The tile is picked by payload prefix rather than by child order. The same object is
        // later expected to remain, so a moving code moves its tile instead of replacing it.
        GarberexTileView first = tiles(scan).stream().filter(t -> t.getPayload().startsWith("101002")).findFirst().get();
        float top = first.getFrame().top;

        StandInScene.showCodes(new StandInScene.Code("101002 2205 7 A", 40, 200), new StandInScene.Code("202001 2301 1 B", 260, 400));
        // Moving the code from y 40 to y 200 must lower the tile's frame top by more than 50 px.
        await(() -> first.getFrame().top > top + 50);
        assertEquals(2, tiles(scan).size());
        assertTrue(tiles(scan).contains(first));

        StandInScene.showCodes(new StandInScene.Code("202001 2301 1 B", 260, 400));
        // Wall time is measured here because the tile must stay at least 500 ms of real time after
        // its code leaves the frame.
        long left = System.currentTimeMillis();
        await(() -> tiles(scan).size() == 1);
        assertTrue(System.currentTimeMillis() - left >= 500);
        assertEquals("coldc-1", tiles(scan).get(0).getGarberex().code);
    }

    /** The scan tab paused (the app in the background) and resumed: a code shown after the return gets its tile. */
    @Test
    public void afterAPauseAndAResumeANewCodeGetsItsTile() throws Exception {
        StandInScene.showCodes(new StandInScene.Code("101001 2205 7 A", 100, 200));
        ScanFragment scan = openScan();
        await(() -> tiles(scan).size() == 1);
        // Capping the lifecycle at STARTED pauses the fragment without stopping it. The new code
        // is shown while it is paused, so a tile can only appear if resuming restarts scanning.
        scan.getParentFragmentManager().beginTransaction().setMaxLifecycle(scan, Lifecycle.State.STARTED).commitNow();
        StandInScene.showCodes(new StandInScene.Code("202001 2301 1 B", 260, 400));
        scan.getParentFragmentManager().beginTransaction().setMaxLifecycle(scan, Lifecycle.State.RESUMED).commitNow();
        // Unknown codes have a null entry, so the null check guards the lookup.
        await(() -> tiles(scan).stream().anyMatch(t -> t.getGarberex() != null && "coldc-1".equals(t.getGarberex().code)));
    }

    @Test
    public void aReplacementAbove50IsShownAndTheWarningPanelOpensBothPictures() throws Exception {
        StandInScene.showCodes(new StandInScene.Code("101004 2205 7 C", 100, 200));
        ScanFragment scan = openScan();
        await(() -> tiles(scan).size() == 1);
        assertEquals("col19-6", tiles(scan).get(0).getGarberex().code);
        // The warning icon on the last-scan panel is the view the tap below opens.
        assertEquals(View.VISIBLE, scan.lastGarberexScanWarning.getVisibility());

        tap(scan.lastGarberexScanWarning);
        MatchWarningFragment warning = (MatchWarningFragment) sheet(scan, "MatchWarningFragmentDialog");
        // Both image views must hold a drawable, one for each of the two pictures compared.
        assertNotNull(warning.leftImageView.getDrawable());
        assertNotNull(warning.rightImageView.getDrawable());
    }

    @Test
    public void anUnknownCodeShowsItsFirstFieldOpensItsHelpAndIsReportedOnce() throws Exception {
        // The server records the reports it receives, and it is stopped in finally so a failed
        // assertion does not leave it running.
        server.LocalServer local = StartApp.startServer(new File("stubs/server-data"), null);
        try {
            // The tab opens with nothing shown, so the refresh timestamp below is in place before
            // the unknown code is seen.
            StandInScene.showNothing();
            ScanFragment scan = openScan();
            // Unknown codes are reported only while the catalogue was refreshed within a day.
            ApiHelper.requirePersistence().recordTimestamp(Persistance.DefaultsKey.LAST_DATE_DATA_REFRESHED_SUCCESS);
            StandInScene.showCodes(new StandInScene.Code("987654 1111 2 B", 100, 200));
            await(() -> tiles(scan).size() == 1);
            // An unknown code still gets a tile, with no entry and its first field as visible
            // text.
            assertNull(tiles(scan).get(0).getGarberex());
            assertTrue(StartApp.visibleTexts(tiles(scan).get(0)).contains("987654"));
            tap(scan.lastGarberexScan);
            assertNotNull(sheet(scan, "UnknownCodeFragmentDialog"));

            StandInScene.showNothing();
            // Nine seconds of looper time after the code leaves must pass without a report; the
            // await below keeps advancing time until exactly one arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
            assertTrue(local.reports().isEmpty());
            await(() -> local.reports().size() == 1);
            assertTrue(local.reports().get(0).contains("987654 1111 2 B"));

            // Showing the same code again and settling 12 s must not add a second report, so a
            // code once sent is not sent again.
            StandInScene.showCodes(new StandInScene.Code("987654 1111 2 B", 100, 200));
            await(() -> tiles(scan).size() == 1);
            StartApp.settle(12000);
            assertEquals(1, local.reports().size());
        } finally {
            local.stop();
        }
    }

    @Test
    public void tapOnTheLastScanOpensTheInfoSheetAndADownwardFlingClearsIt() throws Exception {
        StandInScene.showCodes(new StandInScene.Code("101001 2205 7 A", 100, 200));
        ScanFragment scan = openScan();
        await(() -> scan.lastGarberexScanShown);
        tap(scan.lastGarberexScan);
        assertNotNull(sheet(scan, "MinifigsInfoFragmentDialog"));

        StandInScene.showNothing();
        // The code is removed first so no new frame refills the panel. The panel is then dragged
        // 240 px down within 40 ms, which is fast enough to count as a fling.
        touch(scan.lastGarberexScan, MotionEvent.ACTION_DOWN, 1000, 10);
        touch(scan.lastGarberexScan, MotionEvent.ACTION_MOVE, 1020, 120);
        touch(scan.lastGarberexScan, MotionEvent.ACTION_UP, 1040, 250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The fling clears the repository's selection as well as hiding the panel.
        assertNull(GarberexRepository.instance.selectedGarberex);
        assertFalse(scan.lastGarberexScanShown);
        assertEquals(View.GONE, scan.lastGarberexScanContainer.getVisibility());
    }

    @Test
    public void torchZoomFocusAndThePickerWorkTheCamera() throws Exception {
        StandInScene.showNothing();
        ScanFragment scan = openScan();
        // The wait ends only when a camera is bound and its Camera2 id is "0".
        await(() -> scan.camera != null && "0".equals(Camera2CameraInfo.from(scan.camera.getCameraInfo()).getCameraId()));
        assertEquals(View.VISIBLE, scan.torchButton.getVisibility());
        scan.torchButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The torch state is read back from the camera's LiveData after idling, and the toggle's
        // checked state must match it.
        assertEquals(Integer.valueOf(TorchState.ON), scan.camera.getCameraInfo().getTorchState().getValue());
        assertTrue(scan.torchButton.isChecked());
        scan.torchButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(TorchState.OFF), scan.camera.getCameraInfo().getTorchState().getValue());
        assertFalse(scan.torchButton.isChecked());

        pinch(scan.previewView, 200, 400);
        // The pinch doubles the span from 200 to 400 px, and the zoom ratio only has to exceed
        // 1.2.
        assertTrue(scan.camera.getCameraInfo().getZoomState().getValue().getZoomRatio() > 1.2f);
        // The recorded focus points are reset so the single tap below must add exactly one.
        StandInScene.setLastFocusPoints(new ArrayList<>());
        touch(scan.previewView, MotionEvent.ACTION_DOWN, 0, 100);
        touch(scan.previewView, MotionEvent.ACTION_UP, 50, 100);
        assertEquals(1, StandInScene.getLastFocusPoints().size());

        scan.cameraButton.performClick();
        RecyclerView list = (RecyclerView) sheet(scan, "CameraPickerFragmentDialog").requireView();
        // No window layout pass runs here, so the list is measured and laid out by hand to bind
        // its view holders; without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 2000);
        assertEquals(3, list.getAdapter().getItemCount());
        // Choosing position 2, the last of three entries, must switch to camera "1", save "1"
        // under CAMERA_DEVICE_ID and hide the torch button.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> "1".equals(Camera2CameraInfo.from(scan.camera.getCameraInfo()).getCameraId()));
        assertEquals("1", ApiHelper.requirePersistence().getRawValue(Persistance.DefaultsKey.CAMERA_DEVICE_ID));
        assertEquals(View.GONE, scan.torchButton.getVisibility());
    }

    @Test
    public void deniedCameraShowsTheErrorAndGrantingLaterStartsTheCamera() throws Exception {
        StandInScene.showNothing();
        // CAMERA is not granted here, so opening the tab must show the error text and the camera
        // error toast.
        Activity activity = StartApp.launch();
        StartApp.openTab(activity, "Scan");
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        ScanFragment scan = (ScanFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals(View.VISIBLE, scan.errorTextview.getVisibility());
        assertEquals(activity.getString(R.string.error_camera), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // onPause and onResume are called directly to run the fragment's permission check again
        // after the grant.
        scan.onPause();
        scan.onResume();
        await(() -> scan.camera != null);
        assertEquals(View.GONE, scan.errorTextview.getVisibility());
    }

    @Test
    public void resolveScanCodeTakesFourPartsAReplacementAbove50AWarningAndAFallbackForUnknownCodes() throws Exception {
        StartApp.launch();
        GarberexRepository repository = GarberexRepository.instance;
        // Clearing the selection lets the assertions tell whether resolveScanCode set it.
        repository.selectedGarberex = null;
        // A three-field code resolves to nothing and leaves the selection null, unlike the unknown
        // four-field code further down, which sets a fallback.
        assertNull(repository.resolveScanCode("101001 2205 7", false).getFirst());
        assertNull(repository.selectedGarberex);

        // A double space between fields still parses. The pair holds the resolved ReportState
        // first and the ReportEntry that applied second.
        Pair<?, ?> replaced = repository.resolveScanCode("101004  2205 7 A", false);
        assertEquals("col19-6", ((ReportState) replaced.getFirst()).code);
        assertEquals(80, ((ReportEntry) replaced.getSecond()).replacement.probability);
        ((ReportEntry) replaced.getSecond()).replacement.probability = 50;
        // Once the entry's probability is lowered to 50 in place, the same code resolves to
        // col19-4, so the replacement applies only above 50. The next call sees this change, so it
        // was made on the repository's own entry object.
        assertEquals("col19-4", ((ReportState) repository.resolveScanCode("101004 2205 7 A", false).getFirst()).code);

        ReportEntry warning = (ReportEntry) repository.resolveScanCode("101005 2205 7 A", false).getSecond();
        assertEquals("col19-5", warning.garberex.code);
        assertEquals("This code is also printed on other packs.", warning.warning);
        // A code with no matching entry yields a null second element.
        assertNull(repository.resolveScanCode("101001 2205 7 A", false).getSecond());

        assertNull(repository.resolveScanCode("424242 1 2 3", false).getFirst());
        // The fallback's display name ends with the code's first field.
        assertTrue(repository.selectedGarberex.displayName.endsWith(": 424242"));
    }

    @Test
    public void reportsDropKnownCodesAreRetriedAfterAFailureAndRememberedOnceSent() throws Exception {
        StartApp.launch();
        ApiHelper.requirePersistence().recordTimestamp(Persistance.DefaultsKey.LAST_DATE_DATA_REFRESHED_SUCCESS);
        // The server is started and stopped at once, so the first flush finds no server.
        server.LocalServer down = StartApp.startServer(new File("stubs/server-data"), null);
        down.stop();
        ReportManager reports = (ReportManager) ReportManager.factory.getValue();
        // 200 codes sent before: the newest 200, this one among them, are remembered.
        for (int i = 0; i < 200; i++) reports.reportedCodes.add("old" + i);
        // pendingCodes and pendingNames are parallel lists that hold a full code and its first
        // field at the same index.
        reports.pendingCodes.add("101001 2205 7 A");
        reports.pendingNames.add("101001");
        reports.pendingCodes.add("313131 1 2 3");
        reports.pendingNames.add("313131");
        reports.flushPending();
        // The flush drops the code that resolves to a known entry and keeps the unknown one
        // pending. The send fails, so a retryTask is scheduled.
        await(() -> reports.retryTask != null);
        assertEquals(List.of("313131 1 2 3"), reports.pendingCodes);

        server.LocalServer local = StartApp.startServer(new File("stubs/server-data"), null);
        try {
            // Ten seconds of looper time let the retry fire against the new server.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            await(() -> reports.reportedCodes.contains("313131"));
            assertEquals(1, local.reports().size());
            // The request body lists the sent codes in a JSON array under "c", and only the
            // unknown code appears there.
            assertTrue(local.reports().get(0).contains("\"c\":[\"313131 1 2 3\"]"));
            List<?> remembered = ApiHelper.requirePersistence().getStringList(Persistance.DefaultsKey.SUCCESSFULLY_REPORTED_CODES);
            // The remembered list stays at 200 entries: adding 313131 pushes out old0, the oldest.
            assertEquals(200, remembered.size());
            assertTrue(remembered.contains("313131") && !remembered.contains("old0"));
        } finally {
            local.stop();
        }
    }
}
