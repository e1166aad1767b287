/*
 * Runs a camera screen. onCreate asks for camera permission when it is denied and arms a flag that
 * makes onResume run updatePermissionState; when permission is granted, that gets a
 * ProcessCameraProvider through a TrackerViewModel. bindCameraUseCases then builds fresh Preview
 * and ImageAnalysis use cases and a new TrackerHolder, and bindPersistedCamera binds them to the
 * stored camera id, falling back to the back lens. The bound camera drives the torch button. Tile
 * views are kept in expiringMinifigs and detectedMinifigs, and pruneExpiredMinifigs removes
 * expired ones on a self-rescheduling main-thread timer.
 */
package app.base

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import bindings.CameraBinding
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.dorbetor.minifigscan.R
import com.dorbetor.minifigscan.helpers.Persistance
import com.dorbetor.minifigscan.scanner.GraphicOverlay
import app.ui.GarberexTileView
import app.billing.ApiHelper
import app.billing.ViewClickListener
import app.analytics.AnalyticsProvider
import app.overlay.TrackerHolder
import app.overlay.TrackedItem
import app.overlay.TrackerViewModel
import tasks.FutureListenerTask
import kotlin.math.max
import kotlin.math.sqrt

/**
 * Base fragment that owns the CameraX preview and analysis use cases, the torch button and the
 * overlay of garberex tiles. Subclasses react through onMinifigsChanged, onTapDown and onTapUp,
 * which do nothing here.
 */
open class CameraFragment : Fragment(), TrackedItem {

    /**
     * Assigned from the binding in onCreateView; reading any of these before that throws
     * UninitializedPropertyAccessException. They keep pointing at the old views after
     * onDestroyView clears binding.
     */
    lateinit var minifigsOverlayView: ConstraintLayout
    lateinit var cameraButton: MaterialButton
    lateinit var errorTextview: TextView
    lateinit var graphicOverlay: GraphicOverlay
    /**
     * Null until the TrackerViewModel LiveData delivers a provider; bindCameraUseCases and
     * bindPersistedCamera do nothing while it is null.
     */
    @JvmField var cameraProvider: ProcessCameraProvider? = null
    @JvmField var camera: Camera? = null
    var preview: Preview? = null
    var imageAnalysis: ImageAnalysis? = null
    var cameraSelector: CameraSelector? = null
    /**
     * Used only when tryBindCamera gets a null id, which bindPersistedCamera passes after the
     * persisted id fails.
     */
    val lensFacing: Int = CameraSelector.LENS_FACING_BACK
    lateinit var previewView: PreviewView
    /**
     * Replaced with a new TrackerHolder in each bindCameraUseCases call, and released on pause and
     * when the view is destroyed.
     */
    var trackingHelper: TrackerHolder? = null
    val displayDurationMillis: Long = 200
    /**
     * allMinifigs is rebuilt as expiringMinifigs followed by detectedMinifigs whenever pruning
     * removes a tile; expiringMinifigs is the list pruneExpiredMinifigs scans.
     */
    var detectedMinifigs: ArrayList<GarberexTileView> = arrayListOf()
    var allMinifigs: Any = listOf<GarberexTileView>()
    var expiringMinifigs: ArrayList<GarberexTileView> = arrayListOf()
    /**
     * Target for both Preview and ImageAnalysis; when this size is not offered, CameraX picks the
     * closest lower size, then the closest higher one.
     */
    val targetResolution = android.util.Size(1080, 1920)
    lateinit var torchButton: MaterialButton
    var binding: CameraBinding? = null
    /**
     * Armed in onCreate and onPause and cleared in updatePermissionState.
     */
    var permissionCheckPending: Boolean = false
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; the grant or denial goes to the CameraFrameAnalyzer callback.
     */
    val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), CameraFrameAnalyzer(this))
    var sourceInfoPending: Boolean = false
    val tileInsetFraction = -0.94f
    /**
     * True from construction until the first onResume, and again after every onPause.
     */
    var paused: Boolean = true
    companion object {
        @JvmStatic
        fun distanceBetweenCenters(a: RectF, b: RectF): Float {
            val dx = a.centerX() - b.centerX()
            val dy = a.centerY() - b.centerY()
            return sqrt(dy * dy + dx * dx)
        }
    }
    /**
     * pruneExpiredMinifigs clears every callback and message on this handler, so anything else
     * posted here is dropped at the next prune.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arms the check in onResume, which runs updatePermissionState and starts the camera once
        // permission is granted.
        permissionCheckPending = true
        // The request is launched only when permission is currently denied, after logging a
        // screen-view event. A permission that is already granted goes straight to the onResume
        // check.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_DENIED
        ) {
            AnalyticsProvider.getAnalytics().logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
                putString(FirebaseAnalytics.Param.SCREEN_NAME, "System Camera Request")
            });
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.camera, container, false)
        // Every child view is required; the first one missing is reported by its resource name
        var missingId = R.id.camera_button
        val cameraButtonView = view.findViewById<View>(R.id.camera_button) as MaterialButton?
        if (cameraButtonView != null) {
            missingId = R.id.error_textview
            val errorView = view.findViewById<View>(R.id.error_textview) as TextView?
            if (errorView != null) {
                missingId = R.id.graphic_overlay
                val overlayView = view.findViewById<View>(R.id.graphic_overlay) as GraphicOverlay?
                if (overlayView != null) {
                    missingId = R.id.first_layout
                    val firstLayout = view.findViewById<View>(R.id.first_layout) as ConstraintLayout?
                    if (firstLayout != null) {
                        missingId = R.id.second_layout
                        val secondLayout = view.findViewById<View>(R.id.second_layout) as ConstraintLayout?
                        if (secondLayout != null) {
                            missingId = R.id.third_layout
                            val thirdLayout = view.findViewById<View>(R.id.third_layout) as ConstraintLayout?
                            if (thirdLayout != null) {
                                val root = view as ConstraintLayout
                                missingId = R.id.minifigs_overlay_view
                                val overlayLayout = view.findViewById<View>(R.id.minifigs_overlay_view) as ConstraintLayout?
                                if (overlayLayout != null) {
                                    missingId = R.id.preview_view
                                    val previewContainer = view.findViewById<View>(R.id.preview_view) as PreviewView?
                                    if (previewContainer != null) {
                                        missingId = R.id.torch_button
                                        val torchButtonView = view.findViewById<View>(R.id.torch_button) as MaterialButton?
                                        if (torchButtonView != null) {
                                            missingId = R.id.image_view
                                            val imageView = view.findViewById<View>(R.id.image_view) as ImageView?
                                            if (imageView != null) {
                                                // The binding is built by hand from the views found
                                                // above, then its views are copied into the lateinit
                                                // fields.
                                                val cameraBinding = CameraBinding()
                                                cameraBinding.cameraButton = cameraButtonView
                                                cameraBinding.errorTextview = errorView
                                                cameraBinding.graphicOverlay = overlayView
                                                cameraBinding.firstLayout = firstLayout
                                                cameraBinding.secondLayout = secondLayout
                                                cameraBinding.thirdLayout = thirdLayout
                                                cameraBinding.minifigsOverlayView = overlayLayout
                                                cameraBinding.previewView = previewContainer
                                                cameraBinding.torchButton = torchButtonView
                                                cameraBinding.imageView = imageView
                                                this.binding = cameraBinding
                                                minifigsOverlayView = binding!!.minifigsOverlayView
                                                previewView = binding!!.previewView
                                                graphicOverlay = binding!!.graphicOverlay
                                                torchButton = binding!!.torchButton
                                                cameraButton = binding!!.cameraButton
                                                // Hidden until setupTorchButton finds a flash unit
                                                // on the bound camera.
                                                torchButton.visibility = View.GONE
                                                cameraButton.setOnClickListener(ViewClickListener(4, this))
                                                ViewCompat.setOnApplyWindowInsetsListener(root, CameraFrameAnalyzer(this))
                                                errorTextview = binding!!.errorTextview
                                                return root
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then names that view, and the
        // fragment fails to create its view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Drops the binding and releases the tracker; the lateinit view fields and cameraProvider are
     * kept.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        trackingHelper?.release()
        binding = null
    }

    /**
     * Re-arms the permission check so the next onResume runs updatePermissionState again, and
     * releases the tracker.
     */
    final override fun onPause() {
        super.onPause()
        paused = true
        permissionCheckPending = true
        trackingHelper?.release()
    }

    override fun onResume() {
        super.onResume()
        // Runs only while the flag is armed by onCreate or onPause; updatePermissionState clears
        // it, so each arming gives one check.
        if (permissionCheckPending) {
            updatePermissionState()
        }
        paused = false
    }

    override fun retryCameraBinding() {
        bindPersistedCamera()
    }

    /**
     * Reuses an existing provider. Otherwise the provider comes through a TrackerViewModel, and
     * the observer is tied to the fragment view's lifecycle.
     */
    open fun initCameraProvider() {
        // With a provider already held, only the use cases are rebuilt and rebound.
        if (cameraProvider != null) {
            bindCameraUseCases()
            return
        }

        val app = requireActivity().application
        val factory =
            ViewModelProvider.AndroidViewModelFactory.getInstance(app)
        val viewModel = ViewModelProvider(
            viewModelStore,
            factory,
            defaultViewModelCreationExtras
        )[TrackerViewModel::class.java]
        // Only the first call on this view model starts the provider future, whose listener runs
        // on the main executor; later calls only observe the existing LiveData.
        if (viewModel.cameraProviderData == null) {
            viewModel.cameraProviderData = MutableLiveData()
            val future = ProcessCameraProvider.getInstance(viewModel.getApplication<Application>())
            future.addListener(
                FutureListenerTask(viewModel, 6, future),
                ContextCompat.getMainExecutor(viewModel.getApplication<Application>())
            )
        }
        // LiveData delivers its current value to a new observer, so a provider that is already
        // loaded is bound right away; each delivery stores it and rebuilds the use cases.
        viewModel.cameraProviderData!!.observe(
            viewLifecycleOwner
        ) { provider ->
            cameraProvider = provider
            bindCameraUseCases()
        }
    }

    fun bindPersistedCamera() {
        // Does nothing until both a provider and an analysis use case exist. A missing or
        // non-String stored id is replaced by an empty string, which is still passed as a non-null
        // id.
        if (cameraProvider != null && imageAnalysis != null) {
            val deviceId =
                ApiHelper.requirePersistence().getRawValue(Persistance.DefaultsKey.CAMERA_DEVICE_ID) as? String ?: ""
            // Observers on the old camera's torch state are removed before rebinding, so they stop
            // driving the torch button.
            removeTorchObservers(camera)
            // The || runs the lens-facing fallback only when the persisted id fails, and the toast
            // shows only when both fail.
            val bound = tryBindCamera(deviceId) || tryBindCamera(null)
            if (!bound) {
                Toast.makeText(requireActivity().applicationContext, R.string.camera_bind_failed, Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    fun tryBindCamera(deviceId: String?): Boolean {
        // Any exception from filtering or binding returns false. unbindAll clears what an earlier
        // attempt bound; if the analysis binding throws, camera already holds the camera from the
        // preview binding.
        return try {
            cameraProvider!!.unbindAll()
            // A non-null id selects through CameraIdFilter; null selects by lens facing.
            cameraSelector =if (deviceId != null) CameraSelector.Builder().addCameraFilter(CameraIdFilter(0, deviceId)).build() else CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build()
            camera = cameraProvider!!.bindToLifecycle(
                this, cameraSelector!!, preview
            )
            // The analysis use case is bound in a second call with the same selector and lifecycle
            // owner; the camera this call returns is not stored.
            cameraProvider!!.bindToLifecycle(this, cameraSelector!!, imageAnalysis)
            setupTorchButton()
            true
        } catch (e: Exception) {
            false
        }
    }

    fun setupTorchButton() {
        val current = camera ?: return

        if (current.cameraInfo.hasFlashUnit()) {
            torchButton.visibility = View.VISIBLE
            torchButton.setOnClickListener(ViewClickListener(5, current))

            // Earlier observers owned by the view lifecycle are removed first, so only one
            // observer keeps the button's checked state in step with TorchState.ON.
            removeTorchObservers(current)
            current.cameraInfo.torchState.observe(viewLifecycleOwner) { state ->
                torchButton.isChecked = state == TorchState.ON
            }
        } else {
            // Without a flash unit, the button is hidden and loses its click listener.
            removeTorchObservers(current)
            torchButton.visibility = View.GONE
            torchButton.setOnClickListener(null)
        }
    }

    fun removeTorchObservers(current: Camera?) {
        // Removes every observer owned by the view lifecycle from this camera's torch state; a
        // null camera is a no-op.
        current?.cameraInfo?.torchState?.removeObservers(viewLifecycleOwner)
    }

    fun pruneExpiredMinifigs(): Boolean {
        // Clears any pending prune first, so at most one rescheduled prune is pending afterwards.
        mainHandler.removeCallbacksAndMessages(null)
        val now = System.currentTimeMillis()
        var removedAny = false
        val kept = arrayListOf<GarberexTileView>()
        var earliestRemoval: Long? = null

        for (garberex in expiringMinifigs) {
            val removeAtRaw = garberex.shouldRemoveDate
            if (removeAtRaw != null) {
                val removeAt = removeAtRaw.toLong()
                // A tile is removed only once more than 500 ms have passed its removal date: with
                // removeAt 1000, now 1600 removes it, while now 1300 keeps it.
                if (now - removeAt > 500L) {
                    minifigsOverlayView.removeView(garberex)
                    removedAny = true
                } else {
                    kept.add(garberex)
                    if (earliestRemoval == null || removeAt < earliestRemoval) {
                        earliestRemoval = removeAt
                    }
                }
            } else {
                kept.add(garberex)
            }
        }

        // The next prune is scheduled for the earliest kept date plus 500 ms, so with removeAt
        // 1000 and now 1300 it runs after 200 ms; a time already past gives a delay of 0.
        earliestRemoval?.let { removeAt ->
            val delay = max(0L, (removeAt + 500L) - System.currentTimeMillis())
            mainHandler.postDelayed({ pruneExpiredMinifigs() }, delay)
        }

        // The lists and the onMinifigsChanged hook change only when at least one tile was removed,
        // which is also what the return value reports.
        if (removedAny) {
            expiringMinifigs = kept
            allMinifigs = expiringMinifigs + detectedMinifigs
            onMinifigsChanged()
        }
        return removedAny
    }

    fun Float.toScreenX(): Float {
        // Maps an image x to an overlay x by scaling and subtracting the width offset, mirrored
        // across the overlay width when flipped. For example, 100 with scale 2 and offset 20 gives
        // 180, or 900 on a 1080-wide flipped overlay.
        val overlay = graphicOverlay
        if (overlay.isImageFlipped) {
            return overlay.width - (this * overlay.scaleFactor - overlay.postScaleWidthOffset)
        }
        return this * overlay.scaleFactor - overlay.postScaleWidthOffset
    }

    fun updatePermissionState() {
        permissionCheckPending = false
        // Granted hides the error and starts the provider. Denied keeps the error text visible and
        // clickable with both messages and shows a short toast.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            errorTextview.visibility = View.GONE
            errorTextview.isClickable = false
            initCameraProvider()
        } else {
            errorTextview.visibility = View.VISIBLE
            errorTextview.text = getString(R.string.error_camera) + "\n\n" + getString(
                R.string.error_camera_denied
            )
            errorTextview.isClickable = true
            Toast.makeText(activity, R.string.error_camera, Toast.LENGTH_SHORT).show()
        }
    }

    fun bindCameraUseCases() {
        // Returns early without a provider or when the fragment has no context.
        if (cameraProvider == null) return
        if (context == null) return

        // Everything is unbound before the old use cases are replaced; nothing is bound again
        // until bindPersistedCamera runs at the end.
        cameraProvider!!.unbindAll()

        cameraProvider?.let { provider ->
            preview?.let { provider.unbind(it) }
            val builder = Preview.Builder()
            builder.setResolutionSelector(
                ResolutionSelector.Builder()
                    .setResolutionStrategy(
                        ResolutionStrategy(
                            targetResolution,
                            ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER
                        )
                    )
                    .build()
            )
            builder.build().also {
                preview = it
                previewView.let { container ->
                    it.setSurfaceProvider(container.surfaceProvider)
                }
            }
            previewView.apply {
                // Touches on the preview go to a SheetTouchListener wrapping a
                // ScaleGestureDetector with a ZoomScaleListener.
                this.setOnTouchListener(
                    SheetTouchListener(ScaleGestureDetector(
                        requireContext(),
                        ZoomScaleListener(
                            this@CameraFragment
                        )
                    ), 1, this@CameraFragment)
                )
            }
        }
        cameraProvider?.let { provider ->
            imageAnalysis?.let { provider.unbind(it) }
            // The old tracker drops this fragment from its listeners and is released before the
            // new one adds it, so the fragment is listed only in the current tracker.
            trackingHelper?.apply {
                listeners.let { (it as ArrayList<Any>).remove(this@CameraFragment) }
                release()
            }
            trackingHelper = TrackerHolder(requireActivity()).apply {
                listeners.let { (it as ArrayList<Any>).add(this@CameraFragment) }
            }
            imageAnalysis = ImageAnalysis.Builder()
                .setResolutionSelector(
                    ResolutionSelector.Builder().setResolutionStrategy(
                        ResolutionStrategy(
                            targetResolution,
                            ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER
                        )
                    )
                        .build()
                )
                .build()
            sourceInfoPending = true
            // Frames are analysed on the main thread executor by a new CameraFrameAnalyzer.
            imageAnalysis?.setAnalyzer(
                ContextCompat.getMainExecutor(requireActivity()),
                CameraFrameAnalyzer(this)
            )
        }

        bindPersistedCamera()
    }

    /**
     * Called after pruneExpiredMinifigs removes a tile, once allMinifigs has been rebuilt.
     */
    open fun onMinifigsChanged() {}

    open fun onTapDown(e: PointF) {}

    open fun onTapUp(e: PointF) {}
}
