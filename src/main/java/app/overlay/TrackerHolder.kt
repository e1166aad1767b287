/*
 * Every path through processImageProxy closes the frame once. That happens on the early returns
 * for shutdown or a missing image, on a failed conversion before rethrowing, and in the completion
 * listener after the detector's task ends, whether it succeeded or failed. One BarcodeScanner
 * serves every frame until release closes it.
 */
package app.overlay

import android.app.Activity
import androidx.camera.core.ImageProxy
import app.detect.DetectedFigure
import com.dorbetor.minifigscan.scanner.GraphicOverlay
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

/**
 * Runs the code detector on each camera frame and hands the codes found, as DetectedFigures, to a
 * TrackerCallback, which updates the tiles of every listener. The frame is closed once the
 * detector is done with it, so the analysis delivers the next one.
 */
class TrackerHolder(val activity: Activity) {

    @JvmField
    val listeners = ArrayList<TrackedItem>()

    private val scanner: BarcodeScanner = BarcodeScanning.getClient()

    private var isShutdown = false

    @Throws(MlKitException::class)
    fun processImageProxy(imageProxy: ImageProxy, graphicOverlay: GraphicOverlay) {
        if (isShutdown) {
            imageProxy.close()
            return
        }
        val mediaImage = imageProxy.image
        if (mediaImage == null) {
            imageProxy.close()
            return
        }
        // The frame's rotation is handed to the detector, so boxes come out in upright
        // coordinates.
        val inputImage = try {
            InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
        } catch (e: MlKitException) {
            imageProxy.close()
            throw e
        }
        // Each frame gets its own callback, which receives both the success and the failure of
        // that frame's task.
        val callback = TrackerCallback(this)
        // If detection failed, reading task.result inside continueWith throws, and the mapped task
        // then fails instead, so the failure listener gets the error. Codes without a bounding box
        // are dropped.
        scanner.process(inputImage)
            .continueWith { task ->
                task.result.mapNotNull { barcode ->
                    barcode.boundingBox?.let { DetectedFigure(it, DetectedFigure.Label(barcode)) }
                }
            }
            .addOnSuccessListener(callback)
            .addOnFailureListener(callback)
            .addOnCompleteListener { imageProxy.close() }
    }

    /** Stops detection; frames that still arrive are closed unprocessed. */
    fun release() {
        // The flag is set before the scanner closes, so frames that arrive later are closed at the
        // top of processImageProxy and never reach the closed scanner.
        isShutdown = true
        scanner.close()
    }
}
