// Stand-in for the phone's camera device (see StandInCameraConfig): the queue that the device's
// frames land in, in place of the android.media.ImageReader that ImageAnalysis would open on a
// phone. Like an ImageReader it holds at most maxImages frames not yet closed and drops a frame
// that arrives when all are taken. The frames are YUV_420_888 images whose Y plane is the scene.
package androidx.camera.standin

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.Image
import android.os.SystemClock
import android.util.Size
import android.view.Surface
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.TagBundle
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.WeakHashMap
import java.util.concurrent.Executor

class FrameReader(
    private val width: Int,
    private val height: Int,
    private val format: Int,
    private val maxImages: Int,
) : ImageReaderProxy {
    /**
     * Nothing drawn into this Surface reaches the queue. Frames enter only through deliver, while
     * an ImageReader fills its queue from what producers render into its Surface.
     */
    private val surface = Surface(SurfaceTexture(false))
    private val queue = ArrayDeque<FrameProxy>()
    private var outstanding = 0
    private var closed = false
    private var listener: ImageReaderProxy.OnImageAvailableListener? = null
    private var executor: Executor? = null

    init {
        synchronized(readers) { readers[surface] = this }
    }

    /** A frame from the camera: the luminance of a frame of the given size, cropped or padded to this reader's size. */
    fun deliver(luminance: ByteArray, size: Size, rotationDegrees: Int) {
        val notify: Pair<ImageReaderProxy.OnImageAvailableListener, Executor>?
        synchronized(this) {
            if (closed || outstanding >= maxImages) return
            val y = ByteArray(width * height) { 0xFF.toByte() }
            for (row in 0 until minOf(height, size.height)) {
                System.arraycopy(luminance, row * size.width, y, row * width, minOf(width, size.width))
            }
            queue.add(FrameProxy(this, y, width, height, rotationDegrees))
            outstanding++
            val l = listener
            val e = executor
            notify = if (l != null && e != null) l to e else null
        }
        notify?.let { (l, e) -> e.execute { l.onImageAvailable(this) } }
    }

    @Synchronized
    fun release(frame: FrameProxy) {
        outstanding--
    }

    @Synchronized
    override fun acquireLatestImage(): ImageProxy? {
        val latest = queue.pollLast() ?: return null
        while (queue.isNotEmpty()) queue.poll()!!.close()
        return latest
    }

    @Synchronized
    override fun acquireNextImage(): ImageProxy? = queue.poll()

    /**
     * Frames already acquired stay readable after close here. Closing an android.media.ImageReader
     * makes the Images it handed out throw IllegalStateException on use.
     */
    override fun close() {
        synchronized(this) {
            closed = true
            while (queue.isNotEmpty()) queue.poll()!!.close()
        }
        synchronized(readers) { readers.remove(surface) }
    }

    override fun getHeight() = height
    override fun getWidth() = width
    override fun getImageFormat() = format
    override fun getMaxImages() = maxImages
    override fun getSurface(): Surface = surface

    @Synchronized
    override fun setOnImageAvailableListener(listener: ImageReaderProxy.OnImageAvailableListener, executor: Executor) {
        this.listener = listener
        this.executor = executor
    }

    @Synchronized
    override fun clearOnImageAvailableListener() {
        listener = null
        executor = null
    }

    companion object {
        private val readers = WeakHashMap<Surface, FrameReader>()

        /** The reader whose surface this is, if it is one of the stand-in's. */
        @JvmStatic
        fun forSurface(surface: Surface?): FrameReader? = if (surface == null) null else synchronized(readers) { readers[surface] }
    }
}

/** One YUV_420_888 frame: the Y plane carries the scene, U and V are neutral. */
class FrameProxy(
    private val reader: FrameReader,
    y: ByteArray,
    private val width: Int,
    private val height: Int,
    rotationDegrees: Int,
) : ImageProxy {
    private val timestamp = SystemClock.uptimeMillis() * 1_000_000L
    private val framePlanes: Array<FramePlane> = arrayOf(
        FramePlane(ByteBuffer.wrap(y), width, 1),
        FramePlane(ByteBuffer.wrap(ByteArray((width / 2) * (height / 2)) { 0x80.toByte() }), width / 2, 1),
        FramePlane(ByteBuffer.wrap(ByteArray((width / 2) * (height / 2)) { 0x80.toByte() }), width / 2, 1),
    )
    private val info = ImmutableImageInfo.create(TagBundle.emptyBundle(), timestamp, rotationDegrees, Matrix(), 0)
    private var crop = Rect(0, 0, width, height)
    private var closed = false
    private val image = FrameImage()

    override fun close() {
        synchronized(this) {
            if (closed) return
            closed = true
        }
        reader.release(this)
    }

    override fun getCropRect(): Rect = Rect(crop)
    /**
     * The rect is stored as given, even when it reaches outside the frame, whereas
     * android.media.Image.setCropRect intersects it with the image bounds.
     */
    override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, width, height) }
    override fun getFormat() = android.graphics.ImageFormat.YUV_420_888
    override fun getHeight() = height
    override fun getWidth() = width
    /**
     * Planes stay readable after close, where a closed android.media.Image throws
     * IllegalStateException from getPlanes.
     */
    override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(*framePlanes)
    override fun getImageInfo(): ImageInfo = info
    override fun getImage(): Image = image

    class FramePlane(private val buffer: ByteBuffer, private val rowStride: Int, private val pixelStride: Int) : ImageProxy.PlaneProxy {
        override fun getRowStride() = rowStride
        override fun getPixelStride() = pixelStride
        override fun getBuffer(): ByteBuffer = buffer
    }

    /** The same frame as an android.media.Image, for the detector's InputImage.fromMediaImage. */
    inner class FrameImage : Image() {
        override fun getFormat(): Int = this@FrameProxy.format
        override fun getWidth(): Int = this@FrameProxy.width
        override fun getHeight(): Int = this@FrameProxy.height
        override fun getTimestamp(): Long = this@FrameProxy.timestamp
        override fun getPlanes(): Array<Image.Plane> = Array(framePlanes.size) { i ->
            val plane: FramePlane = framePlanes[i]
            object : Image.Plane() {
                override fun getRowStride(): Int = plane.rowStride
                override fun getPixelStride(): Int = plane.pixelStride
                override fun getBuffer(): ByteBuffer = plane.buffer
            }
        }
        override fun getTransform(): Int = 0
        override fun getScalingMode(): Int = 0
        override fun close() = this@FrameProxy.close()
    }
}
