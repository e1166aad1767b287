// R8-merged library branches of app.tasks.DeferredAction (camera, video, emoji2 font, metadata and
// other library internals). The served libraries hold the real code and no app job builds these
// kinds; the app kinds (18, 21, 23-28 and default) live in app/tasks/DeferredAction.java. Excluded
// from compilation with the rest of app/tasks2.
package app.tasks2;

import app.base.CameraFragment;
import app.garberex.NewsViewHolder;
import app.ui.GarberexMatchAdapter;
import app.ui.GarberexTileView;

import app.util.FontFileReader;
import app.util.LoadCallback;
import app.util.MetadataParser;
import app.util.TraceNames;
import app.util.TypefaceFactory;

import capture.CaptureSession;
import capture.ControlHolder;
import capture.ControlState;

import retry.SetupRetryTask;

import state.PendingState;

import fonts.FontLoader;

import support.ListenerHolder;
import support.MetadataRepo;
import support.RetryHolder;

import registry.InstanceKey;
import registry.InstanceRegistry;

import fragments.HostFragment;
import fragments.ItemsHolder;

import listeners.DoneListener;

import video.DeferredResultHolder;
import video.RecorderSetup;

import metadata.LinkEntry;
import metadata.MetadataSnapshot;

import data.MinifigData;

import refresh.RefreshHolder;

import dispatch.Dispatcher;

import util.future.LinkType;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Trace;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Logger;
import androidx.camera.core.processing.SurfaceEdge;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.internal.audio.AudioStream;
import androidx.camera.video.internal.compat.quirk.DeactivateEncoderSurfaceBeforeStopEncoderQuirk;
import androidx.camera.video.internal.compat.quirk.DeviceQuirks;
import androidx.camera.video.internal.encoder.Encoder;
import androidx.camera.video.internal.encoder.EncoderImpl;
import androidx.camera.view.CameraController;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.dorbetor.minifigscan.ui.lists.SeriesListFragment;
import com.dorbetor.minifigscan.ui.news.NewsListFragment;
import com.dorbetor.minifigscan.ui.scan.ScanFragment;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import reflection.ReflectionCache;

import typeface.TypefaceCompatHolder;

import results.FetchResult;

import provider.FontProvider;

import news.NewsEntry;

import actions.RefreshAction;
import actions.SerieClickAction;

import recordings.RecordingEntry;

import output.MetadataSink;

import runtime.ParamChecks;

// Runs one of several deferred actions on its target, chosen by kind.
public final class DeferredAction implements Runnable
{
    /**
     * Picks the branch run takes. The switch has cases for 0 through 20 and for 22, so any other
     * value, 21 included, matches no case and run returns without touching target.
     */
    public final int kind;

    /**
     * The single object every branch acts on. It is typed Object so one class serves all kinds,
     * and each branch casts it to the type it needs; being final, its pairing with kind is fixed
     * at construction.
     */
    public final Object target;

    /**
     * Each case ends in its own return, so no branch falls through into the next one.
     */
    @Override
    public final void run()
    {
        // kind decides both how target is cast and what runs. A target of the wrong type for its
        // kind throws ClassCastException.
        switch ( this.kind )
        {
            case 0:
                Camera2CameraControl cameraControl = (Camera2CameraControl) target;
                // Runs once the session config update finishes. It completes g with null and
                // clears it, so a later deactivation cannot fail the same completer.
                LinkType pendingCompleter = cameraControl.g;
                // When g is already null the branch does nothing, so running this twice completes
                // the completer at most once.
                if ( pendingCompleter != null )
                {
                    pendingCompleter.set( null );
                    cameraControl.g = null;
                }
                return;
            case 1:
                // target must be a ControlHolder whose state field holds a ControlState; the
                // session read from it may be null.
                CaptureSession deferrableCtrl =
                        ( (ControlState) ( (ControlHolder) target ).state ).session;
                // A null session skips onCaptureStarted, and both paths return with no other
                // effect.
                if ( deferrableCtrl != null )
                {
                    deferrableCtrl.captureCallback.onCaptureStarted();
                    return;
                }
                return;
            case 2:
                NewsEntry completer = (NewsEntry) target;
                // A null entry is tolerated here and simply skipped.
                if ( completer != null )
                    completer.complete( null );
                return;
            case 3:
                // -16 matches Process.THREAD_PRIORITY_AUDIO. The raised priority is never
                // restored, so it stays on this thread after the runnable returns.
                android.os.Process.setThreadPriority( -16 );
                ( (Runnable) target ).run();
                return;
            case 4:
                // Loads the emoji font metadata and reports success or failure to the callback.
                FontLoader fontLoader = ( (FontLoader) target );
                // With no callback registered nobody waits for the result, so the fetch is skipped
                // entirely.
                Object a = fontLoader.lock;
                // The lock is released again before fetch runs, so this check and the later reads
                // of callback are separate steps and do not keep the lock held across the fetch.
                synchronized ( a )
                {
                    if ( fontLoader.callback == null )
                    {
                        return;
                    }
                }
                Throwable failureCallback;
                try
                {
                    // fetch runs with no lock held. A Throwable thrown here, or by any later step
                    // up to complete(), is caught below and handed to onFailed.
                    FetchResult fetch = fontLoader.fetch();
                    int i2 = fetch.statusCode;
                    if ( i2 == 2 )
                    {
                        a = fontLoader.lock;
                        synchronized ( a )
                        {
                        }
                    }
                    // Any non-zero status, 2 included, ends in the failure path through the catch
                    // below.
                    if ( i2 != 0 )
                    {
                        // Example: a status of 1 throws with the message "fetchFonts result is not
                        // OK. (1)", which the catch below turns into an onFailed call.
                        throw new RuntimeException( "fetchFonts result is not OK. (" + i2 + ")" );
                    }
                    MetadataRepo metadataRepo;
                    try
                    {
                        Method sMethodTrace = ReflectionCache.traceMethod;
                        // Outer trace section around typeface and metadata creation. The finally
                        // at the end of this try closes it on every path.
                        Trace.beginSection( "EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface" );
                        FontProvider fontProvider = fontLoader.fontProvider;
                        Context context = fontLoader.context;
                        // getClass() serves only as a null check on fontProvider.
                        fontProvider.getClass();
                        // The one fetched result is wrapped in a one-element array, the form
                        // createFromFontInfo takes.
                        FetchResult[] fontInfoArr = new FetchResult[]{fetch
                        };
                        TypefaceFactory typefaceFactory = TypefaceCompatHolder.factory;
                        // Nested section, closed by the finally right after creation and before
                        // the font file is mapped.
                        Trace.beginSection( TraceNames.sectionName( "TypefaceCompat.createFromFontInfo" ) );
                        Typeface createFromFontInfo;
                        // Every Trace section is ended in a finally block, so begin and end stay
                        // paired even when creation throws.
                        try
                        {
                            createFromFontInfo = TypefaceCompatHolder.factory.createFromFontInfo( context, fontInfoArr, 0 );
                        }
                        finally
                        {
                            Trace.endSection();
                        }
                        // The file at fetch.uri is mapped only after the typeface call returns, so
                        // a typeface call that throws skips mapping entirely.
                        MappedByteBuffer mapFontFile = FontFileReader.mapFontFile( fontLoader.context, fetch.uri );
                        // Both the mapped file and the typeface are required. Either one being
                        // null is reported as a failure.
                        if ( mapFontFile == null || createFromFontInfo == null )
                        {
                            throw new RuntimeException( "Unable to open file." );
                        }
                        try
                        {
                            // Innermost section covering parsing and repo construction. If parse
                            // throws, this section and then the outer one are closed before the
                            // catch sees the Throwable.
                            Trace.beginSection( "EmojiCompat.MetadataRepo.create" );
                            metadataRepo = new MetadataRepo( createFromFontInfo, MetadataParser.parse( mapFontFile ) );
                        }
                        finally
                        {
                            Method method3 = ReflectionCache.traceMethod;
                            Trace.endSection();
                        }
                    }
                    finally
                    {
                        Method method4 = ReflectionCache.traceMethod;
                        Trace.endSection();
                    }
                    // The callback is read again under the lock, since it may have been cleared
                    // during the fetch. A null callback drops the result, but complete() still
                    // runs.
                    synchronized ( fontLoader.lock )
                    {
                        LoadCallback loadCallback = fontLoader.callback;
                        if ( loadCallback != null )
                        {
                            // onLoaded runs inside the try, so a Throwable it throws is passed to
                            // onFailed on the same callback, and complete() is then reached only
                            // through the failure path.
                            loadCallback.onLoaded( metadataRepo );
                        }
                    }
                    // Reached only after onLoaded returns normally. If complete() itself throws
                    // here, the catch sends that Throwable to onFailed and complete() runs a
                    // second time below.
                    fontLoader.complete();
                    return;
                }
                catch ( Throwable failureCallback3 )
                {
                    // Any Throwable, Errors included, goes to onFailed instead of escaping run.
                    failureCallback = failureCallback3;
                }
                // The failure is reported under the same lock as success, reading callback fresh,
                // so a callback cleared in the meantime receives neither call.
                synchronized ( fontLoader.lock )
                {
                    LoadCallback loadCallback = fontLoader.callback;
                    if ( loadCallback != null )
                    {
                        loadCallback.onFailed( failureCallback );
                    }
                }
                // complete() runs on the success and failure paths alike.
                fontLoader.complete();
                return;
            case 5:
                DualSurfaceProcessor dualSurfaceProcessor = (DualSurfaceProcessor) target;
                // f is assigned before a() is called, so a() already sees true.
                dualSurfaceProcessor.f = true;
                dualSurfaceProcessor.a();
                return;
            case 6:
                // A null map means there is nothing to close.
                AbstractMap abstractMap = ( (DualSurfaceProcessorNode) target ).d;
                if ( abstractMap != null )
                {
                    // Each value is cast to SurfaceEdge as it is reached, so a value of another
                    // type throws ClassCastException and leaves the remaining edges open. Closed
                    // edges stay in d, since nothing is removed from the map.
                    for ( SurfaceEdge surface : (Collection<SurfaceEdge>) abstractMap.values() )
                    {
                        surface.close();
                    }
                    return;
                }
                return;
            case 7:
                // Unbinds everything on the ProcessCameraProvider held in target; see
                // unbindCameraProvider.
                unbindCameraProvider();
                return;
            case 8:
                HostFragment host = (HostFragment) target;
                // The saved state is cleared after restoring, so it is applied only once.
                host.updateSource.restorer.restore( host.savedState );
                host.savedState = null;
                return;
            case 9:
                // Each item is cast to MinifigData and getClass() is called on it, which has no
                // effect beyond failing fast: a null item throws NullPointerException, an item of
                // another type throws ClassCastException, and either stops the loop there.
                Iterator it = ( (ItemsHolder) target ).items.iterator();
                while ( it.hasNext() )
                {
                    ( (MinifigData) it.next() ).getClass();
                }
                return;
            case 10:
                int cameraProfileSource = Recorder.VIDEO_CAPABILITIES_SOURCE_CAMCORDER_PROFILE;
                // The encoder is told the source stopped only on devices with this quirk, and only
                // when it is an EncoderImpl. Otherwise the timeout is just logged.
                Logger.d( "Recorder", "The source didn't become non-streaming before timeout. Waited 1000ms" );
                if ( DeviceQuirks.get( DeactivateEncoderSurfaceBeforeStopEncoderQuirk.class ) != null )
                {
                    // target is cast to Encoder only inside the quirk check, so on devices without
                    // the quirk target is never read.
                    Encoder encoder = (Encoder) target;
                    if ( encoder instanceof EncoderImpl )
                    {
                        ( (EncoderImpl) encoder ).signalSourceStopped();
                        return;
                    }
                    return;
                }
                return;
            case 11:
                // target must be a RetryHolder whose setup field holds a RecorderSetup.
                RecorderSetup recorderSetup = (RecorderSetup) ( (RetryHolder) target ).setup;
                // A released setup is never retried. Otherwise the retry is chained to
                // recorder.r() and runs on recorder.e.
                if ( !recorderSetup.released )
                {
                    // Example: a retryCount of 2 logs "Retry setupVideo #2".
                    Logger.d( "Recorder", "Retry setupVideo #" + recorderSetup.retryCount );
                    int profileSource = Recorder.VIDEO_CAPABILITIES_SOURCE_CAMCORDER_PROFILE;
                    Recorder recorder = recorderSetup.recorder;
                    recorder.r().addListener( new SetupRetryTask( recorderSetup, recorderSetup.outputOptions, recorderSetup.callbackExecutor, 10 ), recorder.e );
                    return;
                }
                return;
            case 12:
                VideoCapture.Defaults defaults = VideoCapture.E;
                ( (VideoCapture) target ).notifyReset();
                return;
            // Completes the holder's completer with a null value; nothing else is read or changed.
            case 13:
                ( (DeferredResultHolder) target ).completer.set( null );
                return;
            case 14:
                // Hands the PendingState in target to deliverPendingResult.
                deliverPendingResult();
                return;
            // Reports the silent state as true to the callback held in target.
            case 15:
                ( (AudioStream.AudioStreamCallback) target ).onSilenceStateChanged( true );
                return;
            case 16:
                RecordingEntry recordingEntry = (RecordingEntry) target;
                CameraController controller =
                        recordingEntry.controller;
                // The entry is always removed from r. q is cleared only if it still refers to this
                // recording, so a newer active recording is left alone.
                Recording recording = (Recording) controller.r.remove( recordingEntry );
                if ( recording != null && controller.q == recording )
                {
                    controller.q = null;
                    return;
                }
                return;
            case 17:
                ( (ImageCapture.ScreenFlashListener) target ).onCompleted();
                return;
            case 18:
                ( (DoneListener) target ).onDone();
                return;
            case 19:
                ( (CarouselLayoutManager) target ).p0();
                return;
            case 20:
                // The listener is cast to SerieClickAction even when null, which a null reference
                // allows. A non-null listener of another type throws ClassCastException before
                // release can run.
                ListenerHolder listenerHolder = (ListenerHolder) target;
                SerieClickAction listener = (SerieClickAction) listenerHolder.listener;
                if ( listener != null )
                {
                    // The listener is detached before the holder is released.
                    listener.detach();
                }
                listenerHolder.release();
                return;
            case 22:
                RefreshHolder refreshHolder = (RefreshHolder) target;
                // getClass() only makes a null holder throw here, before the action is built.
                refreshHolder.getClass();
                // run does not execute the action itself. It posts it to the holder's executor,
                // which must be a Dispatcher.
                RefreshAction refreshAction = new RefreshAction( 25, refreshHolder );
                ( (Dispatcher) refreshHolder.executor ).post( refreshAction );
                return;
        }
    }

    /**
     * No checks are made: any kind and any target are stored, and a mismatch shows up only as a
     * ClassCastException when run executes.
     */
    public DeferredAction( int i, Object obj )
    {
        this.kind = i;
        this.target = obj;
    }

    /**
     * unbindAll runs first, then every registered instance is unbound while the registry lock is
     * held.
     */
    private final void unbindCameraProvider()
    {
        ProcessCameraProvider processCameraProvider = (ProcessCameraProvider) target;
        ProcessCameraProvider.Companion companion = ProcessCameraProvider.Companion;
        processCameraProvider.unbindAll();
        // processCameraProvider.e is the InstanceRegistry whose lock is held for the whole loop
        // below.
        InstanceRegistry cameraRegistry =
                processCameraProvider.e;
        synchronized ( cameraRegistry.lock )
        {
            // The keys are copied so the loop does not walk the live key set while unbindInstance
            // runs.
            for ( InstanceKey key : new HashSet<InstanceKey>( cameraRegistry.instances.keySet() ) )
            {
                // Each instance is unbound by the cameraInfo stored on its key.
                cameraRegistry.unbindInstance( key.cameraInfo );
            }
        }
    }

    /**
     * pendingRef is cleared before the snapshot is read. The store itself runs outside the lock.
     */
    private final void deliverPendingResult()
    {
        // target must be a PendingState. pendingRef is cleared before anything else, outside the
        // lock.
        PendingState pendingState = (PendingState) this.target;
        ( (AtomicReference) pendingState.pendingRef ).set( null );
        Map map = null;
        // Locking on pendingState itself makes the isMarked check, the read and the mark reset one
        // step for any other code that locks the same object.
        synchronized ( pendingState )
        {
            if ( ( (AtomicMarkableReference) pendingState.stateRef ).isMarked() )
            {
                MetadataSnapshot snapshot = (MetadataSnapshot) ( ( AtomicMarkableReference ) pendingState.stateRef ).getReference();
                // The map is built while the lock is still held, before the mark is reset.
                map = snapshot.toMap();
                AtomicMarkableReference ref = ( (AtomicMarkableReference) pendingState.stateRef );
                // The mark is reset but the reference is kept, so the same snapshot is delivered
                // only once until it is marked again.
                ref.set( (MetadataSnapshot) ref.getReference(), false );
            }
        }
        // map stays null when nothing was marked, so nothing is stored.
        if ( map != null )
        {
            // The sink's target is cast to LinkEntry and its key to String; store receives that
            // key, the map and pendingState.config.
            MetadataSink target = (MetadataSink) pendingState.sink;
            ( (LinkEntry) target.target ).store( (String) target.key, map, pendingState.config );
        }
    }
}
