// Stand-in for the phone's camera device (the hardware that CameraX reaches through camera-camera2):
// the CameraX configuration that names the stand-in cameras. CameraX (camera-core, camera-lifecycle,
// camera-view, served) binds use cases to them as to real ones; the cameras list in the picker with
// their lens facing, focal lengths, focus modes and flash unit, and stream analysis frames of the scene
// set in StandInScene (an image file or code strings drawn as QR codes) to the ImageAnalysis.Analyzer
// the app sets. The manifest names this provider for CameraX (MetadataHolderService), where the build
// for a phone names androidx.camera.camera2.Camera2Config$DefaultProvider.
package androidx.camera.standin

import android.content.Context
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraXConfig
import androidx.camera.core.impl.AttachedSurfaceInfo
import androidx.camera.core.impl.CameraDeviceSurfaceManager
import androidx.camera.core.impl.CameraFactory
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.CameraThreadConfig
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.ImageAnalysisConfig
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.StreamSpec
import androidx.camera.core.impl.StreamUseCase
import androidx.camera.core.impl.SurfaceConfig
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.core.impl.stabilization.VideoStabilization
import androidx.camera.core.internal.StreamSpecsCalculator
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraIdentifier
import androidx.camera.core.concurrent.CameraCoordinator
import androidx.camera.core.ImageReaderProxyProvider

class StandInCameraConfig : CameraXConfig.Provider {
    override fun getCameraXConfig(): CameraXConfig =
        CameraXConfig.Builder()
            .setCameraFactoryProvider { _: Context, _: CameraThreadConfig, _: CameraSelector?, _: Long, _: CameraXConfig?, _: StreamSpecsCalculator ->
                StandInCameraFactory()
            }
            .setDeviceSurfaceManagerProvider { _: Context, _: Any?, _: Set<String> -> StandInSurfaceManager() }
            .setUseCaseConfigFactoryProvider { _: Context -> StandInUseCaseConfigFactory() }
            .build()
}

/** The device's cameras, as StandInScene.cameras lists them when CameraX starts. */
class StandInCameraFactory : CameraFactory {
    /**
     * The camera list is read once, when this factory is built, so later changes to
     * StandInScene.cameras are not seen. onCameraIdsUpdated also ignores updates.
     */
    private val cameras = LinkedHashMap<String, StandInCamera>().apply {
        for (spec in StandInScene.cameras) put(spec.id, StandInCamera(spec))
    }
    private val presence = LiveDataObservable<List<CameraIdentifier>>().apply {
        postValue(cameras.values.map { it.cameraInfoInternal.cameraIdentifier })
    }
    private val coordinator = StandInCameraCoordinator()

    override fun getCamera(cameraId: String): CameraInternal =
        cameras[cameraId] ?: throw IllegalArgumentException("No camera $cameraId")

    override fun getAvailableCameraIds(): Set<String> = cameras.keys
    override fun getCameraCoordinator(): CameraCoordinator = coordinator
    override fun getCameraManager(): Any? = null
    override fun getCameraPresenceSource() = presence
    override fun onCameraIdsUpdated(cameraIds: List<String>) {}
}

/** One camera at a time: no concurrent-camera pairs. */
class StandInCameraCoordinator : CameraCoordinator {
    private var mode = 0
    private var active: List<CameraInfo> = emptyList()
    private val listeners = ArrayList<CameraCoordinator.ConcurrentCameraModeListener>()
    override fun getConcurrentCameraSelectors(): List<List<CameraSelector>> = emptyList()
    override fun getActiveConcurrentCameraInfos(): List<CameraInfo> = active
    override fun setActiveConcurrentCameraInfos(cameraInfos: List<CameraInfo>) { active = cameraInfos }
    override fun getPairedConcurrentCameraId(cameraId: String): String? = null
    override fun getCameraOperatingMode(): Int = mode
    override fun setCameraOperatingMode(cameraOperatingMode: Int) {
        val previous = mode
        mode = cameraOperatingMode
        for (l in listeners) l.onCameraOperatingModeUpdated(previous, mode)
    }
    override fun addListener(listener: CameraCoordinator.ConcurrentCameraModeListener) { listeners.add(listener) }
    override fun removeListener(listener: CameraCoordinator.ConcurrentCameraModeListener) { listeners.remove(listener) }
    override fun shutdown() { listeners.clear() }
    override fun onCamerasUpdated(cameraIds: List<String>) {}
}

/** Every stream gets the first size the use case accepts among the camera's sizes (the frame size). */
class StandInSurfaceManager : CameraDeviceSurfaceManager {
    /**
     * Every stream is classed as VGA whatever its size, unlike the camera2 manager, which classes
     * a size against the device's size limits.
     */
    override fun transformSurfaceConfig(
        cameraMode: Int, cameraId: String, imageFormat: Int, size: Size, streamUseCase: StreamUseCase
    ): SurfaceConfig = SurfaceConfig(
        if (imageFormat == android.graphics.ImageFormat.YUV_420_888) SurfaceConfig.ConfigType.YUV else SurfaceConfig.ConfigType.PRIV,
        SurfaceConfig.ConfigSize.VGA, streamUseCase
    )

    /**
     * There is no check against supported stream combinations. Each request gets its first
     * acceptable size, or the frame size if it lists none, so no combination is ever refused as on
     * a real device.
     */
    override fun getSuggestedStreamSpecs(
        cameraMode: Int, cameraId: String, existingSurfaces: List<AttachedSurfaceInfo>,
        newUseCaseConfigsSupportedSizeMap: Map<UseCaseConfig<*>, List<Size>>,
        videoStabilization: VideoStabilization, hasVideoCapture: Boolean,
        isFeatureComboInvocation: Boolean, findMaxSupportedFrameRate: Boolean
    ): SurfaceStreamSpecQueryResult {
        val specs = HashMap<UseCaseConfig<*>, StreamSpec>()
        for ((config, sizes) in newUseCaseConfigsSupportedSizeMap) {
            specs[config] = StreamSpec.builder(sizes.firstOrNull() ?: StandInScene.frameSize).build()
        }
        val attached = HashMap<AttachedSurfaceInfo, StreamSpec>()
        for (info in existingSurfaces) attached[info] = StreamSpec.builder(info.size).build()
        return SurfaceStreamSpecQueryResult(specs, attached, 30)
    }

    override fun onCamerasUpdated(cameraIds: List<String>) {}
}

/**
 * Defaults each use case takes from the camera implementation: no extra session or capture options,
 * and for analysis the frame queues of the stand-in cameras in place of an ImageReader.
 */
class StandInUseCaseConfigFactory : UseCaseConfigFactory {
    override fun getConfig(captureType: UseCaseConfigFactory.CaptureType, captureMode: Int): Config {
        val bundle = MutableOptionsBundle.create()
        bundle.insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, SessionConfig.Builder().build())
        bundle.insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, CaptureConfig.Builder().build())
        // The unpackers do nothing, so options a use case sets for its session or captures,
        // Camera2 interop ones included, never reach this camera.
        bundle.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER,
            SessionConfig.OptionUnpacker { _, _, _ -> })
        bundle.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER,
            CaptureConfig.OptionUnpacker { _, _ -> })
        if (captureType == UseCaseConfigFactory.CaptureType.IMAGE_ANALYSIS) {
            bundle.insertOption(ImageAnalysisConfig.OPTION_IMAGE_READER_PROXY_PROVIDER,
                ImageReaderProxyProvider { width, height, format, queueDepth, _ -> FrameReader(width, height, format, queueDepth) })
        }
        return OptionsBundle.from(bundle)
    }
}
