// R8-merged library branches of app.tasks.SwitchingTask (camera, Firebase, transport and WorkManager
// internals). The served libraries hold the real code and no app job calls these branches; the app
// branches (tags 12, 13, 18 and their else branches) live in app/tasks/SwitchingTask.kt. Excluded
// from compilation with the rest of app/tasks2.
package app.tasks2

import app.adapters.FunctionAdapter
import app.async.PendingTask
import app.async.TaskCompleteListener
import app.async.TaskContinuation
import app.base.BottomSheetFragment
import app.base.RoundOutlineProvider
import app.billing.NotificationHelper
import app.camera.CompleterConsumer
import app.camera.StreamUpdateCallback
import app.capture.CaptureResultWaiter
import app.collections.SmallMap
import app.components.ComponentBuilder
import app.drops.DropReason
import app.events.Destination
import app.functions.CapturingFunction
import app.guard.GuardedBlock
import app.info.NameVersion
import app.info.PendingValueHolder
import app.launcher.ResultLauncher
import app.levels.SendLevel
import app.messaging.IntentHandler
import app.messaging.PendingRequests
import app.messaging.VersionExtractor
import app.pending.CompleterValue
import app.prefs.PreferenceAction
import app.relay.Payload
import app.relay.Receiver
import app.run.CancelFlagRunnable
import app.run.InlineExecutor
import app.run.TaggedRunnable
import app.store.HeadlineKey
import app.store.LinkEntry
import app.store.LinkType
import app.store.StoredEvent
import app.ui.NotificationSettingsFragment
import app.ui.SettingsFragment
import app.upload.TaggedAction
import app.upload.UploadRunner
import app.util.DependencyContainer
import app.util.ExecutorHolder
import app.view.InsetsListener
import app.view.WindowInsetsSnapshot
import app.work.ForegroundRequest

import util.future.CompleterResolver
import util.future.ValueCompleter

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.SystemClock
import android.view.Surface
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraX
import androidx.camera.core.DynamicRange
import androidx.camera.core.ImageProcessor
import androidx.camera.core.Logger
import androidx.camera.core.SafeCloseImageReaderProxy
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.imagecapture.NoMetadataImageReader
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.futures.AsyncFunction
import androidx.camera.core.impl.utils.futures.FutureChain
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.InternalImageProcessor
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.util.GLUtils
import androidx.camera.core.streamsharing.StreamSharing
import androidx.camera.core.streamsharing.VirtualCameraControl
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.lifecycle.`ProcessCameraProvider$getOrCreateCameraXInstance$1$1$1$1`
import androidx.preference.Preference

import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.FirebaseCommonRegistrar

import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Multi-purpose callback: [tag] selects the behaviour, [target] and [argument]
 * hold the values captured by the constructor.
 */
class SwitchingTask : Config.OptionMatcher, ImageReaderProxy.OnImageAvailableListener,
    CompleterResolver, Receiver, AsyncFunction<Void?, Void?>, TaskContinuation, InsetsListener, GuardedBlock,
    PreferenceAction, HeadlineKey, SurfaceRequest.TransformationInfoListener, TaskCompleteListener, ComponentBuilder {

    /**
     * Selects which branch each overridden method runs. A method given a tag it does not list
     * falls to its else branch. target and argument must then have the types that branch casts to,
     * or a ClassCastException is thrown.
     */
    @JvmField
    val tag: Int
    /**
     * Typed Any? so that one class can capture values of any type. Each overridden method casts it
     * to what its own code needs, whatever tag is.
     */
    @JvmField
    val target: Any?
    @JvmField
    val argument: Any?

    constructor(glTransformOptions: DefaultSurfaceProcessor, dynamicRange: DynamicRange) {
        // Tag 24 selects the attachCompleter branch that reads target as a DefaultSurfaceProcessor
        // and argument as a DynamicRange.
        this.tag = 24
        this.target = glTransformOptions
        this.argument = dynamicRange
    }

    /**
     * Tag 5 pairs a DualSurfaceProcessor with a DynamicRange for attachCompleter branch 5.
     */
    constructor(processorToRegister: DualSurfaceProcessor, glTransformOptions: DynamicRange) {
        this.tag = 5
        this.target = processorToRegister
        this.argument = glTransformOptions
    }

    /**
     * The owner is taken but not stored. Tag 10 makes attachCompleter add its waiter to this list
     * and register it on cameraInfo.
     */
    constructor(@Suppress("UNUSED_PARAMETER") owner: androidx.camera.view.a_2, cameraInfo: CameraInfo, waiters: ArrayList<Any?>) {
        this.tag = 10
        this.target = cameraInfo
        this.argument = waiters
    }

    /**
     * The caller must pair tag with the target and argument types that the matching branch
     * expects. No check is made here.
     */
    constructor(target: Any?, tag: Int, argument: Any?) {
        this.tag = tag
        this.target = target
        this.argument = argument
    }

    /**
     * Tag 3 selects the attachCompleter branch that runs job on this executor.
     */
    constructor(executor: ExecutorService, job: Function0<*>) {
        this.tag = 3
        this.target = executor
        this.argument = job
    }

    /**
     * The same payload goes to target first and then to argument. If the first receiver throws,
     * the second never sees the payload.
     */
    override fun receive(payload: Payload) {
        (target as Receiver).receive(payload)
        (argument as Receiver).receive(payload)
    }

    /**
     * Loads up to batchSize events for the destination's own level, then tops the list up from
     * every other level. With batchSize 100 and 60 events on the first level, the next level is
     * asked for at most 40.
     */
    override fun applyQuery(database: Any): Any {
        // This method ignores tag, so target must be a LinkType and argument a Destination
        // whatever tag was given.
        val db = database as SQLiteDatabase
        val loggingHelper =
            target as LinkType
        val request = loggingHelper.config
        val destination = argument as Destination
        // The first load uses the full batch size for the destination as given. The loop then
        // fills any shortfall level by level, in SendLevel order.
        val modelList =
            loggingHelper.loadEvents(db, destination, request.batchSize)

        // If limit not reached, top off the results with another query.
        for (otherDomain in SendLevel.values()) {
            // The destination's own level was already queried above; querying it again would add
            // the same events twice.
            if (otherDomain == destination.level) {
                continue
            }
            // Recomputed on each pass because addAll has grown the list. With batchSize 100, after
            // 60 and then 30 events the third level is asked for 10.
            val numResults = modelList.size
            val remaining = request.batchSize - numResults
            // Stops once the batch is full, so later levels are never queried. The list never
            // exceeds batchSize.
            if (remaining <= 0) {
                break
            }
            modelList.addAll(
                loggingHelper.loadEvents(db, destination.withLevel(otherDomain), remaining)
            )
        }

        // Build (eventId, (name, value)) map for all of the event metadata.
        val metadataMap = HashMap<Long, MutableSet<LinkEntry>>()

        // Query for the metadata for all of these event IDs.
        val queryBuilder = StringBuilder("event_id IN (")
        // Ids are longs, so they are written straight into the IN list. Three events give
        // "event_id IN (4,7,9)". With no events the clause is "event_id IN ()", which SQLite
        // accepts and which matches no rows.
        for (i in modelList.indices) {
            // Each entry is cast to StoredEvent, so the list must hold only that type.
            queryBuilder.append((modelList[i] as StoredEvent).id)
            if (i < modelList.size - 1) {
                queryBuilder.append(',')
            }
        }
        queryBuilder.append(')')
        // Selection args are null because the ids are already inside the selection string. The
        // columns event_id, name and value come back as columns 0, 1 and 2.
        val cursor2 = db.query(
            "event_metadata",
            arrayOf("event_id", "name", "value"),
            queryBuilder.toString(),
            null /* selection args */,
            null /* group by */,
            null /* having */,
            null /* order by */
        )
        try {
            while (cursor2.moveToNext()) {
                val eventId = cursor2.getLong(0)
                // One event can have many metadata rows, so rows are gathered into one set per
                // event id.
                var metadata = metadataMap[eventId]
                if (metadata == null) {
                    metadata = HashSet()
                    metadataMap[eventId] = metadata
                }
                // Column 1 is the name and column 2 the value, in the order of the projection
                // above.
                metadata.add(LinkEntry(cursor2.getString(1), cursor2.getString(2)))
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor2.close()
        }

        // Copy each event and add the metadata.
        val it = modelList.listIterator()
        while (it.hasNext()) {
            val event = it.next() as StoredEvent
            // Events without metadata rows stay in the list as they were loaded.
            if (!metadataMap.containsKey(event.id)) {
                continue
            }
            val erbuilder = event.event.toBuilder()
            val eventId = event.id
            // The !! holds because containsKey passed just above and the map only ever stores
            // non-null sets.
            for (entry in metadataMap[eventId]!!) {
                erbuilder.addMetadata(entry.name, entry.value)
            }
            val rebuilt = erbuilder.build()
            // Replaces the entry through the iterator, so list order and size stay as they were
            // queried.
            it.set(StoredEvent(eventId, event.destination, rebuilt))
        }
        // This is the same list object that the loads returned, with each event that has metadata
        // replaced in place.
        return modelList
    }


    /**
     * Both branches return null. Tag 15 deletes events, and any other tag records drop counts.
     */
    override fun deleteOrMarkEvents(): Any? =
        when (tag) {
            // Tag 15 reads target as an UploadRunner whose eventStore must be a LinkType, and
            // argument as the ids to delete.
            15 -> {
                val store = (target as UploadRunner).eventStore as LinkType
                val ids = argument as Iterable<*>
                // Skipped when there are no ids, so no statement is compiled for an empty list.
                if (ids.iterator().hasNext()) {
                    // The ids are joined into the statement text by LinkType.toIdList rather than
                    // bound as arguments.
                    val statement = "DELETE FROM events WHERE _id in " + LinkType.toIdList(ids)
                    store.getDatabase().compileStatement(statement).execute()
                }
                null
            }
            else -> {
                val runner = target as UploadRunner
                // argument must be a HashMap of String keys to Int counts. With {"a" to 3, "b" to
                // 1}, recordDropped runs with (3, INVALID_PAYLOD, "a") and with (1,
                // INVALID_PAYLOD, "b"), in the map's iteration order.
                for ((key, value) in argument as HashMap<*, *>) {
                    // Each map entry records its own drop count under the key's name, all with the
                    // same reason.
                    val count = (value as Int).toLong()
                    val reason = DropReason.INVALID_PAYLOD
                    val name = key as String
                    (runner.metricsStore as LinkType).recordDropped(count, reason, name)
                }
                null
            }
        }

    /**
     * This method ignores tag, so target must be a PendingRequests and argument the String key to
     * remove.
     */
    override fun removeEntry(task: PendingTask): Any? {
        val requests = target as PendingRequests
        val key = argument as String
        // The removal is synchronized on the requests object. The task is returned unchanged so
        // its result passes on.
        synchronized(requests) {
            (requests.requests as SmallMap).remove(key)
            return task
        }
    }

    /**
     * The returned NameVersion pairs target, which must be a String, with the value chosen by the
     * extractor's kind. With kind 20 and a target SDK of 34, the value is "34".
     */
    override fun buildPlatformInfo(container: DependencyContainer): Any {
        val context = container.get(Context::class.java) as Context
        // Each kind yields a string, or "" when the value cannot be read on this device.
        val value: String = when ((argument as VersionExtractor).kind) {
            // Kind 20 gives the app's target SDK as text, or "" when applicationInfo is null.
            20 -> {
                val applicationInfo = context.applicationInfo
                if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
            }
            21 -> {
                val applicationInfo = context.applicationInfo
                // ApplicationInfo.minSdkVersion exists only from API 24, so older devices get "".
                if (applicationInfo != null && Build.VERSION.SDK_INT >= 24) {
                    applicationInfo.minSdkVersion.toString()
                } else {
                    ""
                }
            }
            22 -> {
                // Read once here, but only the embedded check uses it. Below API 26 that check is
                // skipped, so a device that is not tv, watch or auto gets "".
                val sdkInt = Build.VERSION.SDK_INT
                // Checks run in a fixed order and the first feature found wins. A device reporting
                // both TV and watch is reported as "tv".
                if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                    "tv"
                } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                    "watch"
                } else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                    "auto"
                } else if (sdkInt >= 26 && context.packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                    "embedded"
                } else {
                    ""
                }
            }
            else -> {
                // A null installer name gives "". A non-null name is passed through
                // FirebaseCommonRegistrar.a before it is used.
                val installerPackageName = context.packageManager
                    .getInstallerPackageName(context.packageName)
                if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
            }
        }
        return NameVersion(target as String, value)
    }

    /**
     * Each branch ties the completer to some work and returns a label string. Branch 3 returns
     * Unit instead.
     */
    @Suppress("UNCHECKED_CAST")
    override fun attachCompleter(completer: ValueCompleter): Any? =
        when (tag) {
            // Branch 2 hands the completer, the cancel flag and the foreground request to a
            // TaggedRunnable on the target executor. It returns "setForegroundAsync" at once,
            // possibly before the runnable has run.
            2 -> {
                // The cancellation listener runs inline and only sets this shared flag. The same
                // flag is handed to the runnable.
                val cancelled = AtomicBoolean(false)
                completer.addCancellationListener(CancelFlagRunnable(cancelled, 0), InlineExecutor.INSTANCE)
                val foreground = argument as ForegroundRequest
                val runnable = TaggedRunnable(cancelled, completer, foreground, 0)
                (target as Executor).execute(runnable)
                "setForegroundAsync"
            }
            // Same cancel-flag pattern as branch 2, but the Function0 from argument runs on the
            // target ExecutorService, and CancelFlagRunnable gets 1 here instead of 0.
            3 -> {
                val cancelled = AtomicBoolean(false)
                completer.addCancellationListener(CancelFlagRunnable(cancelled, 1), InlineExecutor.INSTANCE)
                val block = argument as Function0<*>
                val runnable = TaggedRunnable(cancelled, completer, block)
                (target as ExecutorService).execute(runnable)
                Unit
            }
            5 -> {
                val processor = target as DualSurfaceProcessor
                val dynamicRange = argument as DynamicRange
                // Same steps as branch 24, for a DualSurfaceProcessor instead of a
                // DefaultSurfaceProcessor.
                processor.b(TaggedRunnable(processor, dynamicRange, completer), TaggedAction(1))
                "Init GlRenderer"
            }
            // The completer is handed to the callback built below, so this branch returns its
            // string without completing the completer itself.
            7 -> {
                val provider = target as ProcessCameraProvider
                val cameraX = argument as CameraX
                // Holds the provider's lock while the init chain is built and its callback
                // attached.
                synchronized(provider.a) {
                    val chain = FutureChain.from(provider.d)
                    val function = CapturingFunction(3, cameraX)
                    // The transform and the callback both use the direct executor, so they run on
                    // whichever thread completes the stage before them.
                    val chain1 = chain.transformAsync(FunctionAdapter(7, function), CameraXExecutors.directExecutor())
                    Futures.addCallback(
                        chain1,
                        `ProcessCameraProvider$getOrCreateCameraXInstance$1$1$1$1`(completer, cameraX),
                        CameraXExecutors.directExecutor()
                    )
                }
                "ProcessCameraProvider-initializeCameraX"
            }
            8 -> {
                // The completer's hash both tags the session config and names the label. A hash of
                // 255 gives "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
                val hash = completer.hashCode()
                val builder = argument as SessionConfig.Builder
                builder.addTag("androidx.camera.video.VideoCapture.streamUpdate", hash)
                val cancelled = AtomicBoolean(false)
                val callback = StreamUpdateCallback(cancelled, completer, builder)
                // The cancellation listener is registered before the repeating callback is added,
                // so a cancel always has a listener to reach.
                completer.addCancellationListener(
                    TaggedRunnable(cancelled, builder, callback, 11),
                    CameraXExecutors.directExecutor()
                )
                builder.addRepeatingCameraCaptureCallback(callback)
                // hashCode is called again on the same completer, so the string and the session
                // tag carry the same number. %x writes it in lowercase hex.
                String.format(
                    "%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate",
                    completer.hashCode()
                )
            }
            // Branch 9 keeps at most one pending completer in the holder: a second call cancels
            // the first completer before it stores the new one.
            9 -> {
                val holder = target as PendingValueHolder
                val previous = holder.pending as CompleterValue?
                if (previous != null) {
                    (previous.completer as ValueCompleter).cancel()
                }
                // argument may be null, and the string is then "PendingValue null".
                val value = argument
                holder.pending = CompleterValue(completer, value)
                "PendingValue $value"
            }
            // The waiter goes into the list before it is registered as a session capture callback,
            // so the list already holds it when callbacks can start.
            10 -> {
                val cameraInfo = target as CameraInfo
                val waiter = CaptureResultWaiter(completer, cameraInfo)
                (argument as ArrayList<Any?>).add(waiter)
                (cameraInfo as CameraInfoInternal).addSessionCaptureCallback(CameraXExecutors.directExecutor(), waiter)
                "waitForCaptureResult"
            }
            // The Surface from argument is given to the request in field h along with a
            // CompleterConsumer. The completer is handed to that result listener, and this branch
            // does not complete it.
            11 -> {
                val textureView = target as androidx.camera.view.i
                Logger.d("TextureViewImpl", "Surface set on Preview.")
                val request = textureView.h
                val executor = CameraXExecutors.directExecutor()
                val resultListener = CompleterConsumer(6, completer)
                val surface = argument as Surface
                request.provideSurface(surface, executor, resultListener)
                "provideSurface[request=" + textureView.h + " surface=" + surface + "]"
            }
            // The init runnable is queued on cameraX.d, and that same executor is also passed to
            // r_2 along with the context, the completer and the start time.
            21 -> {
                val cameraX = target as CameraX
                // The timestamp is taken before init is queued, so queueing delay counts toward
                // the measured init time.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val context = argument as Context
                val executor = cameraX.d
                executor.execute(androidx.camera.core.r_2(cameraX, context, executor, 1, completer, elapsedRealtime))
                "CameraX initInternal"
            }
            // Branch 23 only stores the completer in the shared reference and completes nothing
            // itself.
            23 -> {
                val request = target as SurfaceRequest
                (argument as AtomicReference<Any?>).set(completer)
                "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }
            // Same call as branch 5: the processor's b receives the runnable and a
            // TaggedAction(1).
            24 -> {
                val processor = target as DefaultSurfaceProcessor
                val dynamicRange = argument as DynamicRange
                processor.b(TaggedRunnable(processor, dynamicRange, completer), TaggedAction(1))
                "Init GlRenderer"
            }
            else -> {
                // Every tag not listed above lands here, so target must be an
                // InternalImageProcessor and argument an ImageProcessor.Request.
                val processor = target as InternalImageProcessor
                val request = argument as ImageProcessor.Request
                // The runnable holds the processor, the request and the completer, and it runs on
                // processor.a. This branch returns its string before that processing happens.
                val runnable = TaggedRunnable(processor, request, completer, 20)
                processor.a.execute(runnable)
                "InternalImageProcessor#process " + request.hashCode()
            }
        }


    /**
     * The imageReader passed in is ignored, and the listener in argument is told about the reader
     * held in target instead. Tag 1 expects a NoMetadataImageReader, and any other tag a
     * SafeCloseImageReaderProxy.
     */
    override fun onImageAvailable(imageReader: ImageReaderProxy) {
        when (tag) {
            1 -> {
                val reader = target as NoMetadataImageReader
                (argument as ImageReaderProxy.OnImageAvailableListener).onImageAvailable(reader)
            }
            else -> {
                val reader = target as SafeCloseImageReaderProxy
                (argument as ImageReaderProxy.OnImageAvailableListener).onImageAvailable(reader)
            }
        }
    }

    /**
     * This method ignores tag. Each matched option from the Config in argument is copied into the
     * builder's mutable config.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onOptionMatched(option: Config.Option<*>): Boolean {
        val mutableConfig = (target as CaptureRequestOptions.Builder).mutableConfig
        val config = argument as Config
        val typedOption = option as Config.Option<Any?>
        // Copies the option with its original priority, so conflict resolution in the new config
        // matches the source.
        mutableConfig.insertOption(typedOption, config.getOptionPriority(typedOption), config.retrieveOption(typedOption))
        // Returns true so matching continues over the remaining options.
        return true
    }

    /**
     * YUV is chosen only when the request's range is 10-bit HDR and the info reports a camera
     * transform. Either condition alone gives DEFAULT.
     */
    override fun onTransformationInfoUpdate(info: SurfaceRequest.TransformationInfo) {
        val processor = target as DefaultSurfaceProcessor
        val format =
            if ((argument as SurfaceRequest).dynamicRange.is10BitHdr() && info.hasCameraTransform()) {
                GLUtils.InputFormat.YUV
            } else {
                GLUtils.InputFormat.DEFAULT
            }
        // The format is set on processor.a on every update, so a later info without a camera
        // transform switches it back to DEFAULT.
        processor.a.setInputFormat(format)
    }

    /**
     * The input is ignored. target must be a VirtualCameraControl and argument the list of capture
     * configs.
     */
    override fun apply(input: Void?): ListenableFuture<Void?> {
        val control = target as VirtualCameraControl
        val captureConfigs = argument as List<*>
        // Only the first capture config is read; an empty list throws. JPEG quality defaults to
        // 100 and rotation to 0.
        val jpegQuality = (captureConfigs[0] as CaptureConfig).implementationOptions
            .retrieveOption(CaptureConfig.OPTION_JPEG_QUALITY, 100)
        Objects.requireNonNull(jpegQuality)
        val rotation = (captureConfigs[0] as CaptureConfig).implementationOptions
            .retrieveOption(CaptureConfig.OPTION_ROTATION, 0)
        Objects.requireNonNull(rotation)
        val node: SurfaceProcessorNode? = (control.b.r as StreamSharing).v
        // Without a processor node, the snapshot is reported as a failed future instead of
        // throwing.
        if (node != null) {
            return node.surfaceProcessor.snapshot(jpegQuality, rotation)
        }
        return Futures.immediateFailedFuture(Exception("Failed to take picture: pipeline is not ready."))
    }
}
