/*
 * Passes every touch on its view to a GestureDetector whose listener is a ScanGestureListener
 * built with this object. resetScanState clears the selected garberex on the GarberexRepository
 * instance and then resumes scanning on the fragment.
 */
package app.ui2;

import app.billing.GarberexRepository;
import app.billing.ScanGestureListener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dorbetor.minifigscan.ui.scan.ScanFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ScanTouchListener implements View.OnTouchListener {
    public final int mode;

    public final ScanFragment fragment;
    public final GestureDetector gestureDetector;

    public ScanTouchListener(ScanFragment fragment, Context context, int mode) {
        super();

        this.mode = mode;
        this.fragment = fragment;
        // The detector needs a Context, and its listener gets this object back so it can reach the
        // fragment and resetScanState.
        gestureDetector = new GestureDetector(context, new ScanGestureListener(this));
    }

    /**
     * Every mode does the same thing: it clears the selected garberex and resumes scanning. It
     * throws if the repository instance is not set yet.
     */
    public void resetScanState() {
        switch (mode) {
            case 0:
            case 1: {
                GarberexRepository garberexRepository = GarberexRepository.instance;
                if (garberexRepository == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                garberexRepository.selectedGarberex = null;
                fragment.resumeScanning();
                return;
            }
            default:
                GarberexRepository garberexRepository = GarberexRepository.instance;
                if (garberexRepository == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                garberexRepository.selectedGarberex = null;
                fragment.resumeScanning();
                return;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(event, "event");
        // Whether the event is consumed is the detector's answer, so touches it does not handle
        // pass on to other views.
        return gestureDetector.onTouchEvent(event);
    }
}
