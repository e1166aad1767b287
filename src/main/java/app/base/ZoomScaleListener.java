/*
 * Pinch-to-zoom handler for a CameraFragment: on each scale event it multiplies the camera's
 * current zoom ratio by the gesture's scale factor and sends the product as the new ratio.
 * Returning true marks every event as handled, so the detector reports each scale factor relative
 * to the previous event rather than accumulating it.
 */
package app.base;

import kotlin.jvm.internal.Intrinsics;

import android.view.ScaleGestureDetector;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.LiveData;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final CameraFragment fragment;

    public ZoomScaleListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        Intrinsics.checkNotNullParameter(scaleGestureDetector, "detector");
        CameraFragment cameraFragment = this.fragment;
        Camera camera = cameraFragment.camera;
        CameraInfo cameraInfo;
        LiveData zoomState;
        ZoomState state;
        float zoomRatio = 0.0f;
        // Any missing link, such as no bound camera or no zoom state yet, leaves the current ratio
        // at 0.
        if (!(camera == null || (cameraInfo = camera.getCameraInfo()) == null || (zoomState = cameraInfo.getZoomState()) == null || (state = (ZoomState) zoomState.getValue()) == null)) {
            zoomRatio = state.getZoomRatio();
        }
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        Camera camera2 = cameraFragment.camera;
        if (camera2 != null) {
            CameraControl cameraControl = camera2.getCameraControl();
            if (cameraControl != null) {
                // Example: a ratio of 2.0 and a scale factor of 1.1 request a ratio of 2.2.
                cameraControl.setZoomRatio(zoomRatio * scaleFactor);
            }
        }
        return true;
    }
}
