package app.base;

import android.graphics.PointF;
import android.hardware.camera2.CameraCharacteristics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.camera.camera2.interop.Camera2CameraInfo;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.view.PreviewView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import kotlin.jvm.internal.Intrinsics;

/**
 * One touch listener class whose meaning depends on type: with type 0, target is a
 * BottomSheetFragment and extra its BottomSheetBehavior; with any other type, target is a
 * ScaleGestureDetector and extra a CameraFragment. The constructor takes target, type, extra in
 * that order. The sheet branch drives drag-to-dismiss through the fragment's drag fields. The
 * camera branch passes every event to the pinch detector, reports taps, and starts tap-to-focus
 * metering on touch-up.
 */
public final class SheetTouchListener implements View.OnTouchListener {
    public final int type;
    public final Object target;
    public final Object extra;

    public SheetTouchListener(Object target, int type, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.type) {

            // Like SheetDragListener, but it always blocks parent interception and starts a drag
            // on every touch-down without checking whether any content can scroll.
            case 0:
                int action = event.getAction();
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.extra;
                BottomSheetFragment bottomSheetFragment = (BottomSheetFragment) this.target;
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        if (action != MotionEvent.ACTION_MOVE) {
                            if (action == MotionEvent.ACTION_CANCEL) {
                                // Cancel releases the parent and passes STATE_EXPANDED to setState, as UP
                                // does when the sheet is kept.
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                if (bottomSheetFragment.isDragging) {
                                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                }
                            }
                        } else if (bottomSheetFragment.isDragging) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            // The peek height follows the finger: with a sheetHeight of 900, a
                            // start at 300 and the finger at 500, the peek becomes 700.
                            bottomSheetBehavior.setPeekHeight((int) (bottomSheetFragment.sheetHeight - (event.getRawY() - bottomSheetFragment.touchStartY)));
                        }
                    } else {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        if (bottomSheetFragment.isDragging) {
                            float rawY = event.getRawY();
                            long currentTimeMillis = System.currentTimeMillis();
                            float startY = bottomSheetFragment.touchStartY;
                            int sheetHeight = bottomSheetFragment.sheetHeight;
                            // Hide on a fast downward fling or when less than half of the sheet is left visible.
                            if ((startY - rawY) / ((currentTimeMillis - bottomSheetFragment.touchStartTime) / 1000.0f) < -2000.0f || sheetHeight - (rawY - startY) < sheetHeight * 0.5d) {
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                            } else {
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        }
                    }
                } else {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    bottomSheetFragment.isDragging = true;
                    bottomSheetFragment.touchStartY = event.getRawY();
                    bottomSheetFragment.touchStartTime = System.currentTimeMillis();
                    View view2 = bottomSheetFragment.bottomSheetLayout;
                    // onStart adds this listener only after it has found bottomSheetLayout, so the
                    // null check holds for touches that come after that.
                    Intrinsics.checkNotNull(view2);
                    bottomSheetFragment.sheetHeight = view2.getHeight();
                    bottomSheetBehavior.setPeekHeight(bottomSheetFragment.sheetHeight);
                }
                // Returning false lets the toolbar still handle its own touches, such as menu
                // taps.
                return false;

            default:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(event, "motionEvent");
                ((ScaleGestureDetector) this.target).onTouchEvent(event);
                int cameraAction = event.getAction();
                CameraFragment cameraFragment = (CameraFragment) this.extra;
                boolean handled = true;
                // Touch-down calls onTapUp with the view-local coordinates.
                if (cameraAction == MotionEvent.ACTION_DOWN) {
                    cameraFragment.onTapUp(new PointF(event.getX(), event.getY()));
                } else {
                    // Only down and up return true; moves, cancels and other actions return false.
                    if (cameraAction != MotionEvent.ACTION_UP) {
                        handled = false;
                    } else {
                        PreviewView previewView = cameraFragment.previewView;
                        if (previewView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("previewView");
                            throw null;
                        }
                        MeteringPointFactory meteringPointFactory = previewView.getMeteringPointFactory();
                        Intrinsics.checkNotNullExpressionValue(meteringPointFactory, "getMeteringPointFactory(...)");
                        // The factory maps the touch point in view coordinates to a normalized
                        // metering point for the camera.
                        MeteringPoint meteringPointCreatePoint = meteringPointFactory.createPoint(event.getX(), event.getY());
                        Intrinsics.checkNotNullExpressionValue(meteringPointCreatePoint, "createPoint(...)");
                        FocusMeteringAction focusMeteringActionBuild = new FocusMeteringAction.Builder(meteringPointCreatePoint).build();
                        Intrinsics.checkNotNullExpressionValue(focusMeteringActionBuild, "build(...)");
                        Camera camera = cameraFragment.camera;
                        CameraInfo cameraInfo = camera != null ? camera.getCameraInfo() : null;
                        Camera2CameraInfo camera2CameraInfoFrom = cameraInfo != null ? Camera2CameraInfo.from(cameraInfo) : null;
                        // The number of autofocus regions is 0 when there is no camera, no camera
                        // info or no such characteristic, so onTapDown is called only when at
                        // least one region is supported.
                        Integer num = camera2CameraInfoFrom != null ? camera2CameraInfoFrom.getCameraCharacteristic(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) : null;
                        if ((num != null ? num.intValue() : 0) > 0) {
                            cameraFragment.onTapDown(new PointF(event.getX(), event.getY()));
                        }
                        // Any earlier focus request is cancelled and the new one started whenever
                        // a camera is bound, whether or not autofocus regions are supported.
                        Camera cameraToCancel = cameraFragment.camera;
                        if (cameraToCancel != null) {
                            CameraControl cameraControl = cameraToCancel.getCameraControl();
                            if (cameraControl != null) {
                                cameraControl.cancelFocusAndMetering();
                            }
                        }
                        Camera cameraToStart = cameraFragment.camera;
                        if (cameraToStart != null) {
                            CameraControl cameraControl2 = cameraToStart.getCameraControl();
                            if (cameraControl2 != null) {
                                cameraControl2.startFocusAndMetering(focusMeteringActionBuild);
                            }
                        }
                        // Calling performClick on touch-up keeps click handling and accessibility
                        // events working for the consumed touch.
                        view.performClick();
                    }
                }
                return handled;
        }
    }
}
