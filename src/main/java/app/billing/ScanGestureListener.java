/*
 * Interprets gestures over the scan screen for a ScanTouchListener host. A downward vertical fling
 * past both the distance and speed thresholds calls resetScanState, and every other fling returns
 * false. A confirmed single tap acts according to the host's mode. It pulses one of the fragment's
 * last-scan views and gives haptic feedback. It then launches the warning controller through
 * ScanLauncher, opens the item via GarberexActions, or shows its info dialog.
 */
package app.billing;

import app.util.ScanLauncher;
import app.util.GarberexActions;
import app.util.GarberexDialogs;
import app.ui.GarberexItemViewHolder;
import app.ui2.ScanActionFragment;
import app.ui2.ScanTouchListener;

import android.view.HapticFeedbackConstants;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorbetor.minifigscan.MainActivity;
import com.dorbetor.minifigscan.ui.scan.ScanFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ScanGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ScanTouchListener host;

    public ScanGestureListener(ScanTouchListener scanTouchListener) {
        this.host = scanTouchListener;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        // GestureDetector drops the rest of a gesture when onDown returns false, so the fling and
        // tap callbacks depend on this returning true.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(motionEvent2, "e2");
        try {
            // A null first event makes both deltas zero, so no fling is recognised.
            float deltaY = motionEvent2.getY() - (motionEvent != null ? motionEvent.getY() : motionEvent2.getY());
            float deltaX = motionEvent2.getX() - (motionEvent != null ? motionEvent.getX() : motionEvent2.getX());
            float absDeltaX = Math.abs(deltaX);
            float absDeltaY = Math.abs(deltaY);
            ScanTouchListener scanTouchListener = this.host;
            // The larger axis decides. A fling with dx 150 and dy 120 is treated as horizontal and
            // so only returns false.
            if (absDeltaX > absDeltaY) {
                // Both the distance and the velocity must exceed 100 in absolute value, so a
                // 90-pixel fling fails at any speed.
                if (Math.abs(deltaX) > 100.0f && Math.abs(velocityX) > 100.0f) {
                    if (deltaX > 0.0f) {
                        scanTouchListener.getClass();
                    } else {
                        scanTouchListener.getClass();
                    }
                    return false;
                }
            } else if (Math.abs(deltaY) > 100.0f && Math.abs(velocityY) > 100.0f) {
                // only a downward swipe is handled
                if (deltaY > 0.0f) {
                    // Screen Y grows downward, so a positive deltaY is a downward swipe.
                    scanTouchListener.resetScanState();
                    return true;
                } else {
                    scanTouchListener.getClass();
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        ScanTouchListener scanTouchListener = this.host;
        // Mode 1 uses the lastGarberexScan view and mode 2 the lastGarberexScanWarning view. Any
        // other mode ignores the tap.
        int mode = scanTouchListener.mode;
        if (mode != 1) {
            if (mode != 2) {
                return false;
            }
            ScanActionFragment scanActionFragment = scanTouchListener.fragment.garberexWarning;
            if (scanActionFragment == null) {
                // throwUninitializedPropertyAccessException always throws, so the throw null after
                // it is never reached. garberexWarning must be set before taps arrive.
                Intrinsics.throwUninitializedPropertyAccessException("garberexWarning");
                throw null;
            }
            // In mode 2, a null controller or a missing activity still consumes the tap, without a
            // pulse or feedback.
            if (scanActionFragment.controller != null) {
                ScanFragment scanFragment = scanTouchListener.fragment;
                AppCompatActivity hostActivity = (AppCompatActivity) scanFragment.getActivity();
                if (hostActivity != null) {
                    ConstraintLayout constraintLayout = scanFragment.lastGarberexScanWarning;
                    if (constraintLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("lastGarberexScanWarning");
                        throw null;
                    }
                    scanFragment.pulseView(constraintLayout);
                    View view = scanFragment.lastGarberexScanWarning;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("lastGarberexScanWarning");
                        throw null;
                    }
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    // The warning fragment is read again, and its controller is passed to
                    // ScanLauncher together with the host activity.
                    ScanActionFragment scanActionFragment2 = scanFragment.garberexWarning;
                    if (scanActionFragment2 != null) {
                        ScanLauncher.launch(hostActivity, scanActionFragment2.controller);
                        return true;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("garberexWarning");
                    throw null;
                }
            }
            return true;
        }
        // Mode 1 also tries the warning controller first, so a pending warning takes priority over
        // the item shown in the view holder.
        ScanFragment scanFragment2 = scanTouchListener.fragment;
        ScanActionFragment scanActionFragment3 = scanFragment2.garberexWarning;
        if (scanActionFragment3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("garberexWarning");
            throw null;
        }
        if (scanActionFragment3.controller != null) {
            AppCompatActivity hostActivity2 = (AppCompatActivity) scanFragment2.getActivity();
            if (hostActivity2 == null) {
                // Unlike mode 2, a missing activity here returns false, which leaves the tap
                // unconsumed and gives no pulse.
                return false;
            }
            ConstraintLayout constraintLayout2 = scanFragment2.lastGarberexScan;
            if (constraintLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("lastGarberexScan");
                throw null;
            }
            scanFragment2.pulseView(constraintLayout2);
            View view2 = scanFragment2.lastGarberexScan;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("lastGarberexScan");
                throw null;
            }
            view2.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            ScanActionFragment scanActionFragment4 = scanFragment2.garberexWarning;
            if (scanActionFragment4 != null) {
                ScanLauncher.launch(hostActivity2, scanActionFragment4.controller);
                return true;
            }
            Intrinsics.throwUninitializedPropertyAccessException("garberexWarning");
            throw null;
        }
        // With no warning controller, the tap goes to the garberex shown in the view holder.
        ConstraintLayout constraintLayout3 = scanFragment2.lastGarberexScan;
        if (constraintLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lastGarberexScan");
            throw null;
        }
        // The pulse and haptic feedback happen before the view holder's item is checked, so they
        // occur even when that item is null.
        scanFragment2.pulseView(constraintLayout3);
        View view3 = scanFragment2.lastGarberexScan;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lastGarberexScan");
            throw null;
        }
        view3.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        GarberexItemViewHolder garberexItemViewHolder = scanFragment2.garberexViewHolder;
        if (garberexItemViewHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("garberexViewHolder");
            throw null;
        }
        AppCompatActivity hostActivity3 = (AppCompatActivity) scanFragment2.getActivity();
        ReportState garberex = garberexItemViewHolder.garberex;
        // A garberex with position 0 opens through GarberexActions. Any other garberex opens the
        // info dialog when an activity exists. A null garberex only pulses the view.
        if (garberex == null || garberex.position != 0) {
            if (garberex != null && hostActivity3 != null) {
                GarberexDialogs.showGarberexInfoDialog(hostActivity3, garberex.code);
                return true;
            }
            return true;
        }
        // This repeats the position-0 path of CounterClickListener without its enabled check, and
        // it opens the code of the counter's bound item.
        CounterController counterController = garberexItemViewHolder.counterController;
        // Dereferences the counter controller, so a null one throws NullPointerException here.
        counterController.getClass();
        MainActivity activity = MainActivity.instance;
        ReportState item = (ReportState) counterController.item;
        GarberexActions.open(activity, item != null ? item.code : null);
        return true;
    }
}
