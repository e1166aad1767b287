/*
 * Serves a CameraFragment in three roles, reading and writing its fields directly. As the frame
 * analyzer, it sends the overlay the upright image size once per sourceInfoPending request and
 * passes every frame to trackingHelper. As the permission-result callback, it refreshes permission
 * state. As the insets listener, it moves the torch and camera buttons below the top inset.
 */
package app.base

import com.google.mlkit.common.MlKitException
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import androidx.camera.core.CameraSelector
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

internal class CameraFrameAnalyzer(
    val cameraFragment: CameraFragment
) : ActivityResultCallback<Boolean>, OnApplyWindowInsetsListener, ImageAnalysis.Analyzer {

    override fun analyze(imageProxy: ImageProxy) {
        if (cameraFragment.sourceInfoPending) {
            // isImageFlipped is true only for the front lens, and the overlay receives it with the
            // size.
            val isImageFlipped = cameraFragment.lensFacing == CameraSelector.LENS_FACING_FRONT
            val rotationDegrees = imageProxy.imageInfo.rotationDegrees

            // At 90 or 270 degrees the width and height are swapped so the overlay gets upright
            // dimensions. For example, a 640x480 proxy rotated 90 is reported as 480x640.
            if (rotationDegrees == 0 || rotationDegrees == 180) {
                cameraFragment.graphicOverlay.setImageSourceInfo(
                    imageProxy.width,
                    imageProxy.height,
                    isImageFlipped
                )
            } else {
                cameraFragment.graphicOverlay.setImageSourceInfo(
                    imageProxy.height,
                    imageProxy.width,
                    isImageFlipped
                )
            }

            // Later frames skip this block. Only setting the flag true again makes a frame resend
            // the sizes.
            cameraFragment.sourceInfoPending = false
        }

        try {
            // trackingHelper must be set before frames arrive. Only MlKitException failures are caught,
            // logged and shown as a toast.
            cameraFragment.trackingHelper!!.processImageProxy(imageProxy, cameraFragment.graphicOverlay)
        } catch (e: MlKitException) {
            Log.e("GarberexScan_Scanner", "Failed to process image. Error: ${e.localizedMessage}")
            // requireActivity throws if the fragment is no longer attached, so this toast only
            // works while it is.
            Toast.makeText(cameraFragment.requireActivity().applicationContext, e.localizedMessage, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(value: Boolean) {
        // The value is ignored. Permission state refreshes only when the fragment is not paused
        // and a permission check is pending.
        if (!cameraFragment.paused) {
            if (cameraFragment.permissionCheckPending) {
                cameraFragment.updatePermissionState()
            }
        }

    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Only the top value of the insets for type mask 519 is used below.
        val systemBarsInsets = insets.getInsets(519)

        // The top margin is the button's right margin plus the top inset
        (cameraFragment.torchButton.layoutParams as ViewGroup.MarginLayoutParams).apply {
            setMargins(
                leftMargin,
                systemBarsInsets.top + rightMargin,
                rightMargin,
                bottomMargin
            )
        }

        (cameraFragment.cameraButton.layoutParams as ViewGroup.MarginLayoutParams).apply {
            setMargins(
                leftMargin,
                systemBarsInsets.top + rightMargin,
                rightMargin,
                bottomMargin
            )
        }

        // Returning CONSUMED stops these insets from being dispatched further to the children of
        // v.
        return WindowInsetsCompat.CONSUMED
    }
}
