// Stand-in for the phone's camera device (see StandInCameraConfig): the cameras the device has and
// the scene in front of them. A run sets the scene from an image file (decoded by BitmapFactory, so
// under Robolectric's native graphics) or from code strings, each drawn as a QR code (encoded by
// ZXing, served) on a white frame; the open camera streams it as grey-level (Y plane) frames.
package androidx.camera.standin

import android.graphics.BitmapFactory
import android.util.Size
import androidx.camera.core.CameraSelector
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File

object StandInScene {
    class CameraSpec(
        val id: String,
        val lensFacing: Int,
        val hasFlash: Boolean,
        val focalLengths: FloatArray,
        val afModes: IntArray,
        val maxAfRegions: Int,
        val sensorOrientation: Int = 0,
        val maxZoom: Float = 1f,
    )

    /** A code string drawn as a QR code whose top-left corner is at (left, top), moduleSize pixels a module. */
    class Code @JvmOverloads constructor(val text: String, val left: Int, val top: Int, val moduleSize: Int = 4)

    /** The device's cameras; read when CameraX starts. Default: a back camera with flash and a front one. */
    @JvmField
    var cameras: List<CameraSpec> = listOf(
        CameraSpec("0", CameraSelector.LENS_FACING_BACK, true, floatArrayOf(4.38f), intArrayOf(0, 1, 2, 3, 4), 1, maxZoom = 8f),
        CameraSpec("1", CameraSelector.LENS_FACING_FRONT, false, floatArrayOf(2.22f), intArrayOf(0), 0),
    )

    /** Size of the frames, upright (sensor orientation 0). */
    @JvmField
    var frameSize = Size(480, 640)

    @Volatile
    private var scene: ByteArray? = null

    /** The focus points (x, y in 0..1 of the preview) of the last tap-to-focus. */
    @JvmStatic
    @Volatile
    var lastFocusPoints: List<FloatArray> = emptyList()

    /** The luminance of the current scene, frameSize.width * frameSize.height bytes, or null for no frames. */
    @JvmStatic
    fun luminance(): ByteArray? = scene

    /** An empty white scene: frames keep coming, with no code in them. */
    @JvmStatic
    fun showNothing() = showCodes()

    /** The given codes as QR codes on a white frame. */
    @JvmStatic
    fun showCodes(vararg codes: Code) {
        val width = frameSize.width
        val height = frameSize.height
        val pixels = ByteArray(width * height) { 0xFF.toByte() }
        val hints = mapOf(EncodeHintType.MARGIN to 0, EncodeHintType.CHARACTER_SET to "UTF-8")
        for (code in codes) {
            val matrix = QRCodeWriter().encode(code.text, BarcodeFormat.QR_CODE, 0, 0, hints)
            for (my in 0 until matrix.height) for (mx in 0 until matrix.width) {
                if (!matrix.get(mx, my)) continue
                for (dy in 0 until code.moduleSize) for (dx in 0 until code.moduleSize) {
                    val x = code.left + mx * code.moduleSize + dx
                    val y = code.top + my * code.moduleSize + dy
                    if (x in 0 until width && y in 0 until height) pixels[y * width + x] = 0
                }
            }
        }
        scene = pixels
    }

    /** An image file, scaled to the frame size. */
    @JvmStatic
    fun showImage(file: File) {
        val bytes = file.readBytes()
        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IllegalArgumentException("Not an image: $file")
        val bitmap = android.graphics.Bitmap.createScaledBitmap(decoded, frameSize.width, frameSize.height, true)
        val argb = IntArray(frameSize.width * frameSize.height)
        bitmap.getPixels(argb, 0, frameSize.width, 0, 0, frameSize.width, frameSize.height)
        scene = ByteArray(argb.size) { i ->
            val c = argb[i]
            ((299 * (c shr 16 and 0xFF) + 587 * (c shr 8 and 0xFF) + 114 * (c and 0xFF)) / 1000).toByte()
        }
    }

    /** No scene: the camera streams nothing (the lens covered). */
    @JvmStatic
    fun clear() {
        scene = null
    }
}
