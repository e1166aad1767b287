// Stand-in for the phone's camera device (see StandInCameraConfig): one camera as CameraX sees it.
// While it is open it streams a frame of the StandInScene every 100 ms (on the main thread's clock)
// into the analysis frame queues of the use cases attached to it; its controls keep the torch, zoom
// and last focus point as a device would report them back.
package androidx.camera.standin

import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.os.Handler
import android.os.Looper
import android.util.Range
import android.util.Rational
import android.util.Size
import android.view.Surface
import androidx.camera.camera2.impl.CameraProperties
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.camera2.pipe.CameraExtensionMetadata
import androidx.camera.camera2.pipe.CameraId
import androidx.camera.camera2.pipe.CameraMetadata
import androidx.camera.camera2.pipe.Metadata
import androidx.camera.camera2.pipe.UnsafeWrapper
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.DynamicRange
import androidx.camera.core.ExposureState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.TorchState
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraControlInternal
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.EncoderProfilesProvider
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.Timebase
import androidx.camera.core.impl.utils.CameraOrientationUtil
import androidx.camera.core.impl.utils.futures.Futures
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import kotlin.reflect.KClass

class StandInCamera(val spec: StandInScene.CameraSpec) : CameraInternal {
    private val info = StandInCameraInfo(spec)
    private val control = StandInCameraControl(info)
    private val state = LiveDataObservable<CameraInternal.State>().apply { postValue(CameraInternal.State.CLOSED) }
    private val attached = LinkedHashSet<UseCase>()
    private val handler = Handler(Looper.getMainLooper())
    private var isOpen = false
    /**
     * A frame goes out every 100 ms, about 10 a second, whatever frame rate the session or the
     * suggested stream specs ask for.
     */
    private val frameTask = object : Runnable {
        override fun run() {
            if (!isOpen) return
            deliverFrame()
            handler.postDelayed(this, 100)
        }
    }

    /** One frame of the scene into the frame queue of every attached analysis. */
    fun deliverFrame() {
        val luminance = StandInScene.luminance() ?: return
        // Every attached use case gets frames, active or not, because onUseCaseActive and
        // onUseCaseInactive do nothing here. The camera2 implementation builds its session only
        // from use cases that are both attached and active.
        for (useCase in attached.toList()) {
            for (surface in useCase.sessionConfig.surfaces) {
                val reader = FrameReader.forSurface(surface.surface.let { if (it.isDone) it.get() else null }) ?: continue
                reader.deliver(luminance, StandInScene.frameSize, info.sensorRotationDegrees)
            }
        }
    }

    override fun open() {
        if (isOpen) return
        isOpen = true
        // The state goes straight from CLOSED to OPEN, skipping the PENDING_OPEN and OPENING
        // states a real camera passes through.
        state.postValue(CameraInternal.State.OPEN)
        info.setState(CameraState.Type.OPEN)
        handler.post(frameTask)
    }

    override fun close() {
        isOpen = false
        handler.removeCallbacks(frameTask)
        state.postValue(CameraInternal.State.CLOSED)
        info.setState(CameraState.Type.CLOSED)
    }

    override fun release(): ListenableFuture<Void> {
        close()
        state.postValue(CameraInternal.State.RELEASED)
        return Futures.immediateFuture(null)
    }

    override fun getCameraState() = state

    override fun attachUseCases(useCases: Collection<UseCase>) {
        attached.addAll(useCases)
        if (attached.isNotEmpty()) open()
    }

    override fun detachUseCases(useCases: Collection<UseCase>) {
        attached.removeAll(useCases.toSet())
        if (attached.isEmpty()) close()
    }

    override fun getCameraControlInternal(): CameraControlInternal = control
    override fun getCameraInfoInternal(): CameraInfoInternal = info
    override fun onUseCaseActive(useCase: UseCase) {}
    override fun onUseCaseInactive(useCase: UseCase) {}
    override fun onUseCaseUpdated(useCase: UseCase) {}
    override fun onUseCaseReset(useCase: UseCase) {}
}

class StandInCameraInfo(val spec: StandInScene.CameraSpec) : CameraInfoInternal, UnsafeWrapper {
    val torch = MutableLiveData(TorchState.OFF)
    val zoom = MutableLiveData<ZoomState>(Zoom(1f, spec.maxZoom))
    private val cameraStateData = MutableLiveData(CameraState.create(CameraState.Type.CLOSED))
    private val properties = StandInProperties(spec)

    fun setState(type: CameraState.Type) = set(cameraStateData, CameraState.create(type))

    override fun getCameraId(): String = spec.id
    override fun getLensFacing(): Int = spec.lensFacing
    override fun getSensorRotationDegrees(): Int = spec.sensorOrientation
    override fun getSensorRotationDegrees(relativeRotation: Int): Int =
        CameraOrientationUtil.getRelativeImageRotation(
            CameraOrientationUtil.surfaceRotationToDegrees(relativeRotation), spec.sensorOrientation,
            spec.lensFacing == CameraSelector.LENS_FACING_BACK
        )
    override fun hasFlashUnit(): Boolean = spec.hasFlash
    override fun getTorchState(): LiveData<Int> = torch
    override fun getZoomState(): LiveData<ZoomState> = zoom
    override fun getExposureState(): ExposureState = NoExposure
    override fun getCameraState(): LiveData<CameraState> = cameraStateData
    override fun getImplementationType(): String = "StandIn"
    override fun getCameraSelector(): CameraSelector = CameraSelector.Builder().requireLensFacing(spec.lensFacing).build()
    override fun isFocusMeteringSupported(action: FocusMeteringAction): Boolean = spec.maxAfRegions > 0
    override fun getCameraCharacteristics(): Any = properties.metadata
    override fun getPhysicalCameraCharacteristics(physicalCameraId: String): Any? = null
    /**
     * Session capture callbacks are dropped and never called, so nothing registered here sees
     * capture results.
     */
    override fun addSessionCaptureCallback(executor: Executor, callback: CameraCaptureCallback) {}
    override fun removeSessionCaptureCallback(callback: CameraCaptureCallback) {}
    override fun getCameraQuirks(): Quirks = Quirks(emptyList())
    override fun getEncoderProfilesProvider(): EncoderProfilesProvider = EncoderProfilesProvider.EMPTY
    override fun getTimebase(): Timebase = Timebase.UPTIME
    override fun getSupportedOutputFormats(): Set<Int> = setOf(ImageFormat.YUV_420_888, ImageFormat.PRIVATE)
    override fun getSupportedResolutions(format: Int): List<Size> = listOf(StandInScene.frameSize)
    override fun getSupportedHighResolutions(format: Int): List<Size> = emptyList()
    override fun getSupportedDynamicRanges(): Set<DynamicRange> = setOf(DynamicRange.SDR)
    override fun isHighSpeedSupported(): Boolean = false
    override fun getSupportedHighSpeedFrameRateRanges(): Set<Range<Int>> = emptySet()
    override fun getSupportedHighSpeedFrameRateRangesFor(size: Size): Set<Range<Int>> = emptySet()
    override fun getSupportedHighSpeedResolutions(): List<Size> = emptyList()
    override fun getSupportedHighSpeedResolutionsFor(fpsRange: Range<Int>): List<Size> = emptyList()
    override fun getSensorRect(): Rect = Rect(0, 0, StandInScene.frameSize.width, StandInScene.frameSize.height)
    override fun isPreviewStabilizationSupported(): Boolean = false
    override fun isVideoStabilizationSupported(): Boolean = false

    /** Camera2 interop (Camera2CameraInfo.from) reads the camera's id and characteristics through this. */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> unwrapAs(type: KClass<T>): T? =
        if (type == Camera2CameraInfo::class) Camera2CameraInfo.create(properties) as T else null

    data class Zoom(private val ratio: Float, private val max: Float) : ZoomState {
        override fun getZoomRatio() = ratio
        override fun getMaxZoomRatio() = max
        override fun getMinZoomRatio() = 1f
        /**
         * Linear zoom here is linear in the ratio. With max 8, ratio 2 gives (2-1)/7 ≈ 0.14, while
         * CameraX maps through 1/ratio, (1/2-1)/(1/8-1) ≈ 0.57.
         */
        override fun getLinearZoom() = if (max <= 1f) 0f else (ratio - 1f) / (max - 1f)
    }

    object NoExposure : ExposureState {
        override fun getExposureCompensationIndex() = 0
        override fun getExposureCompensationRange(): Range<Int> = Range(0, 0)
        override fun getExposureCompensationStep(): Rational = Rational.ZERO
        override fun isExposureCompensationSupported() = false
    }

    companion object {
        fun <T> set(data: MutableLiveData<T>, value: T) {
            if (Looper.myLooper() == Looper.getMainLooper()) data.value = value else data.postValue(value)
        }
    }
}

/** Torch, zoom and focus as the device answers them: a torch needs a flash unit, zoom stays in range. */
class StandInCameraControl(private val info: StandInCameraInfo) : CameraControlInternal {
    private var flashMode = 2
    private var zslDisabled = false
    private var interop: Config = OptionsBundle.emptyBundle()

    /**
     * These controls act whether or not the camera is open, whereas CameraX fails them with
     * OperationCanceledException while the camera is not active.
     */
    override fun enableTorch(torch: Boolean): ListenableFuture<Void> {
        if (!info.spec.hasFlash) return Futures.immediateFailedFuture(IllegalStateException("No flash unit"))
        StandInCameraInfo.set(info.torch, if (torch) TorchState.ON else TorchState.OFF)
        return Futures.immediateFuture(null)
    }

    override fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult> {
        if (!info.isFocusMeteringSupported(action)) {
            return Futures.immediateFailedFuture(IllegalArgumentException("Focus metering not supported"))
        }
        // This succeeds at once with focus reported as successful, and it sets no auto-cancel
        // timer, whatever duration the action carries.
        StandInScene.lastFocusPoints = action.meteringPointsAf.map { floatArrayOf(it.x, it.y) }
        return Futures.immediateFuture(FocusMeteringResult.create(true))
    }

    override fun cancelFocusAndMetering(): ListenableFuture<Void> {
        StandInScene.lastFocusPoints = emptyList()
        return Futures.immediateFuture(null)
    }

    override fun setZoomRatio(ratio: Float): ListenableFuture<Void> {
        if (ratio < 1f || ratio > info.spec.maxZoom) {
            return Futures.immediateFailedFuture(IllegalArgumentException("Requested zoomRatio $ratio is out of range"))
        }
        StandInCameraInfo.set(info.zoom, StandInCameraInfo.Zoom(ratio, info.spec.maxZoom))
        return Futures.immediateFuture(null)
    }

    /**
     * This uses the same linear mapping as Zoom. Linear 0.5 with max 8 asks for ratio 4.5, where
     * CameraX's inverse mapping would give about 1.78.
     */
    override fun setLinearZoom(linearZoom: Float): ListenableFuture<Void> =
        setZoomRatio(1f + linearZoom * (info.spec.maxZoom - 1f))

    override fun setExposureCompensationIndex(value: Int): ListenableFuture<Int> =
        Futures.immediateFailedFuture(IllegalArgumentException("Exposure compensation not supported"))

    override fun getFlashMode(): Int = flashMode
    override fun setFlashMode(flashMode: Int) { this.flashMode = flashMode }
    override fun addZslConfig(sessionConfigBuilder: SessionConfig.Builder) {}
    override fun clearZslConfig() {}
    override fun setZslDisabledByUserCaseConfig(disabled: Boolean) { zslDisabled = disabled }
    override fun isZslDisabledByByUserCaseConfig(): Boolean = zslDisabled
    /**
     * Still capture always fails, so an ImageCapture bound to this camera never gets a picture.
     */
    override fun submitStillCaptureRequests(
        captureConfigs: List<CaptureConfig>, captureMode: Int, flashType: Int
    ): ListenableFuture<List<Void>> = Futures.immediateFailedFuture(UnsupportedOperationException("No still capture"))
    override fun getSessionConfig(): SessionConfig = SessionConfig.defaultEmptySessionConfig()
    override fun addInteropConfig(config: Config) { interop = config }
    override fun clearInteropConfig() { interop = OptionsBundle.emptyBundle() }
    override fun getInteropConfig(): Config = interop
}

/** The camera's characteristics as Camera2 interop reads them. */
class StandInProperties(private val spec: StandInScene.CameraSpec) : CameraProperties {
    override val cameraId: CameraId get() = CameraId(spec.id)
    override val metadata: CameraMetadata = StandInMetadata(spec)
}

class StandInMetadata(private val spec: StandInScene.CameraSpec) : CameraMetadata {
    private val values: Map<CameraCharacteristics.Key<*>, Any?> = mapOf(
        CameraCharacteristics.LENS_FACING to when (spec.lensFacing) {
            CameraSelector.LENS_FACING_FRONT -> CameraCharacteristics.LENS_FACING_FRONT
            CameraSelector.LENS_FACING_EXTERNAL -> CameraCharacteristics.LENS_FACING_EXTERNAL
            else -> CameraCharacteristics.LENS_FACING_BACK
        },
        CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS to spec.focalLengths,
        CameraCharacteristics.FLASH_INFO_AVAILABLE to spec.hasFlash,
        CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES to spec.afModes,
        CameraCharacteristics.CONTROL_MAX_REGIONS_AF to spec.maxAfRegions,
        CameraCharacteristics.SENSOR_ORIENTATION to spec.sensorOrientation,
    )

    /**
     * Only the keys listed in values answer. Any other characteristic is null here, and
     * getOrDefault returns the default.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: CameraCharacteristics.Key<T>): T? = values[key] as T?
    override fun <T> getOrDefault(key: CameraCharacteristics.Key<T>, default: T): T = get(key) ?: default
    override fun <T> get(key: Metadata.Key<T>): T? = null
    override fun <T> getOrDefault(key: Metadata.Key<T>, default: T): T = default
    override val camera: CameraId get() = CameraId(spec.id)
    override val isRedacted: Boolean get() = false
    override val keys: Set<CameraCharacteristics.Key<*>> get() = values.keys
    override val requestKeys: Set<android.hardware.camera2.CaptureRequest.Key<*>> get() = emptySet()
    override val resultKeys: Set<android.hardware.camera2.CaptureResult.Key<*>> get() = emptySet()
    override val sessionKeys: Set<android.hardware.camera2.CaptureRequest.Key<*>> get() = emptySet()
    override val sessionCharacteristicsKeys: Set<CameraCharacteristics.Key<*>> get() = emptySet()
    override val physicalCameraIds: Set<CameraId> get() = emptySet()
    override val physicalRequestKeys: Set<android.hardware.camera2.CaptureRequest.Key<*>> get() = emptySet()
    override val supportedExtensions: Set<Int> get() = emptySet()
    override suspend fun getPhysicalMetadata(cameraId: CameraId): CameraMetadata =
        throw IllegalArgumentException("No physical camera $cameraId")
    override fun awaitPhysicalMetadata(cameraId: CameraId): CameraMetadata =
        throw IllegalArgumentException("No physical camera $cameraId")
    override suspend fun getExtensionMetadata(extension: Int): CameraExtensionMetadata =
        throw IllegalArgumentException("No extension $extension")
    override fun awaitExtensionMetadata(extension: Int): CameraExtensionMetadata =
        throw IllegalArgumentException("No extension $extension")
    override fun <T : Any> unwrapAs(type: KClass<T>): T? = null
}
