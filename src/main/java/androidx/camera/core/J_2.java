/*
 * Implements many callback interfaces on one class, with q choosing the behaviour and r holding
 * the target object. Future-completer modes in j store the completer where the target can finish
 * it later and return a tag string. o and run react to finished tasks and configured sessions.
 * onImageAvailable either counts and forwards new frames or queues the latest one. f turns a
 * task's Bundle into a string or an exception, and apply turns a true flag into a timed wait for a
 * camera result. b, get and getMediaFormat pass data through to the target.
 */
package androidx.camera.core;

import M0.d0_2;

import android.content.ClipData;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.camera2.internal.SynchronizedCaptureSession;
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;
import androidx.camera.camera2.internal.compat.workaround.CameraCharacteristicsProvider;
import androidx.camera.camera2.internal.compat.workaround.ForceCloseCaptureSession;
import androidx.camera.core.impl.CameraRepository;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.impl.utils.futures.AsyncFunction;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.video.internal.encoder.OutputConfig;


import j$.util.Objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import u.C0_2;
import u.M0_2;

import z5.f0_2;
import kotlin.text.Charsets;

public final class J_2 implements ImageReaderProxy.OnImageAvailableListener, Z.i, OutputConfig, d0_2, K2.a_2, K2.c_2, P1.e_2, CameraCharacteristicsProvider, AsyncFunction, ForceCloseCaptureSession.OnConfigured {
    public final int q;
    public final Object r;

    public J_2(int i, Object obj) {
        this.q = i;
        this.r = obj;
    }

    @Override
    public Object apply_2(Object obj) {
        q4.J_2 sessionEvent = (q4.J_2) obj;
        String encoded = q4.K_2.b.i(sessionEvent);
        // Encodes the event with q4.K_2.b, then converts it to UTF-8 bytes.
        return encoded.getBytes(Charsets.UTF_8);
    }

    /**
     * Commits IME content and returns true only when v0.M_2.i returns null. When API is 25+ and
     * bit 0 of the flags is set, permission is requested first; if that fails, a warning is logged
     * and false is returned.
     */
    public boolean b(a4.c_2 inputContent, int i, Bundle bundle) {
        if (Build.VERSION.SDK_INT >= 25 && (i & 1) != 0) {
            try {
                ((x0.g_2) inputContent.r).d();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((x0.g_2) inputContent.r).b();
            // A copy of the caller's bundle is made so the extra added next does not change the
            // caller's bundle.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        // The clip takes its description from a() and its single item from c(); source value 2 is
        // used on both branches below.
        ClipData clipData = new ClipData(((x0.g_2) inputContent.r).a(), new ClipData.Item(((x0.g_2) inputContent.r).c()));
        v0.c_2 builder;
        // API 31 and above use the a4.c_2 builder; older releases fill a v0.d_2 directly.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new a4.c_2(clipData, 2);
        } else {
            v0.d_2 compatBuilder = new v0.d_2();
            builder = compatBuilder;
            compatBuilder.r = clipData;
            compatBuilder.s = 2;
        }
        builder.c(((x0.g_2) inputContent.r).e());
        builder.a(bundle);
        return v0.M_2.i((o.w_2) this.r, builder.build()) == null;
    }

    /**
     * Sets mode 18, so j registers a u.I_2 capture callback on this builder.
     */
    public J_2(u.J_2 stillCapture, CaptureConfig.Builder builder) {
        this.q = 18;
        this.r = builder;
    }

    @Override // Z.i
    public Object j(Z.h_2 completer) {
        // Each mode gives the completer to the target and returns a tag string naming the
        // operation; modes without a case of their own use the y.b_2 branch.
        switch (this.q) {
            case 1:
                CameraRepository cameraRepository = (CameraRepository) this.r;
                synchronized (cameraRepository.a) {
                    cameraRepository.e = completer;
                }
                return "CameraRepository-deinit";
            case 2:
                LiveDataObservable liveDataObservable = (LiveDataObservable) this.r;
                // The completer is handed over on the main thread; the tag includes the target and
                // the current uptime in milliseconds.
                CameraXExecutors.mainThreadExecutor().execute(new S3.c_2(liveDataObservable, 21, completer));
                return liveDataObservable + " [fetch@" + SystemClock.uptimeMillis() + "]";
            case 3:
                androidx.camera.core.processing.l_2 settableFuture = (androidx.camera.core.processing.l_2) this.r;
                settableFuture.o = completer;
                return "SettableFuture hashCode: " + settableFuture.hashCode();
            case 4:
                ((androidx.camera.core.processing.m_2) this.r).C = completer;
                return "SurfaceOutputImpl close future complete";
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 19:
            default:
                y.b_2 requestListener = (y.b_2) this.r;
                requestListener.b = completer;
                return "RequestCompleteListener[" + requestListener + "]";
            case 6:
                f0_2 job = (z5.A_2) this.r;
                // The job receives an A5.c_2 handler that holds the completer and the job itself.
                job.J(false, true, new A5.c_2(completer, 4, job));
                return "Deferred.asListenableFuture";
            case 14:
                Camera2CameraControlImpl camera2CameraControlImpl = (Camera2CameraControlImpl) this.r;
                camera2CameraControlImpl.b.execute(new androidx.camera.video.internal.encoder.j_2(camera2CameraControlImpl, 17, completer));
                return "updateSessionConfigAsync";
            case 16:
                u.E_2 precapture = (u.E_2) this.r;
                precapture.a.getFocusMeteringControl().f(completer);
                precapture.b.onAePrecaptureStarted();
                return "AePreCapture";
            // Calls c on the post-capture object, then completes with null at once, so this future
            // never waits.
            case 17:
                ((u.G_2) this.r).b.i.c();
                completer.b(null);
                return "invokePostCaptureFuture";
            case 18:
                ((CaptureConfig.Builder) this.r).addCameraCaptureCallback(new u.I_2(completer));
                return "submitStillCapture";
            case 20:
                ((androidx.camera.camera2.internal.c_2) this.r).a = completer;
                return "waitFor3AResult";
        }
    }

    @Override
    public void o(K2.p_2 task) {
        // Mode 9 passes the intent to m4.z.b, mode 10 completes b with null, and every other mode
        // cancels a ScheduledFuture.
        switch (this.q) {
            case 9:
                m4.z.b((Intent) this.r);
                return;
            case 10:
                ((m4.B_2) this.r).b.d(null);
                return;
            // false lets a running scheduled task finish instead of interrupting it.
            default:
                ((ScheduledFuture) this.r).cancel(false);
                return;
        }
    }

    @Override // androidx.camera.core.impl.ImageReaderProxy.OnImageAvailableListener
    public void onImageAvailable(ImageReaderProxy imageReaderProxy) {
        switch (this.q) {
            case 0:
                MetadataImageReader metadataImageReader = (MetadataImageReader) this.r;
                // The count is raised under the reader's lock before c reads the image.
                synchronized (metadataImageReader.a) {
                    metadataImageReader.c++;
                }
                metadataImageReader.c(imageReaderProxy);
                return;
            default:
                M0_2 zslControl = (M0_2) this.r;
                // The newest frame goes to the ZSL queue; a null result means no image was ready.
                try {
                    ImageProxy acquireLatestImage = imageReaderProxy.acquireLatestImage();
                    if (acquireLatestImage != null) {
                        zslControl.b.enqueue(acquireLatestImage);
                        return;
                    }
                    return;
                } catch (IllegalStateException e) {
                    Logger.e("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.getMessage());
                    return;
                }
        }
    }

    @Override
    public Object f(K2.p_2 task) {
        // Every throwable is passed to sneakyThrow, so the checked IOException leaves without
        // being declared.
        try {
            Object result;
            synchronized (task.a) {
                // The task must be complete. A cancelled task gives CancellationException, an
                // IOException is rethrown as it is, and any other exception is wrapped in K2.f.
                k2.z.i("Task is not yet complete", task.c);
                if (task.d) {
                    throw new CancellationException("Task is already canceled.");
                }
                if (IOException.class.isInstance(task.f)) {
                    throw IOException.class.cast(task.f);
                }
                Exception exception = task.f;
                if (exception != null) {
                    throw new K2.f(exception);
                }
                result = task.e;
            }
            Bundle bundle = (Bundle) result;
            // A null bundle counts as service not available.
            if (bundle == null) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
            // Keys are checked in order: registration_id, then unregistered, then error. Example:
            // a bundle with only error "RST" throws IOException("INSTANCE_ID_RESET"); error "X"
            // throws IOException("X").
            String string2 = bundle.getString("registration_id");
            if (string2 != null) {
                return string2;
            }
            String string3 = bundle.getString("unregistered");
            if (string3 != null) {
                return string3;
            }
            String string4 = bundle.getString("error");
            if ("RST".equals(string4)) {
                throw new IOException("INSTANCE_ID_RESET");
            }
            if (string4 != null) {
                throw new IOException(string4);
            }
            // A bundle with none of the three keys is logged along with a stack trace and then
            // reported as service not available.
            Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
            throw new IOException("SERVICE_NOT_AVAILABLE");
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override // androidx.camera.camera2.internal.compat.workaround.ForceCloseCaptureSession.OnConfigured
    public void run(SynchronizedCaptureSession synchronizedCaptureSession) {
        // Moves this session into set c and out of set e under lock b, then reads list c() from
        // the repository.
        androidx.camera.camera2.internal.n_2 captureSession = (C0_2) this.r;
        Objects.requireNonNull(captureSession.f);
        androidx.camera.camera2.internal.i repository = captureSession.b;
        synchronized (repository.b) {
            repository.c.add(captureSession);
            repository.e.remove(captureSession);
        }
        ArrayList sessions = repository.c();
        int size = sessions.size();
        for (int index = 0; index < size; index++) {
            SynchronizedCaptureSession synchronizedCaptureSession2 = (SynchronizedCaptureSession) sessions.get(index);
            // Every session listed before this one has finishClose called on it; the loop stops
            // when it reaches this session.
            if (synchronizedCaptureSession2 == captureSession) {
                break;
            }
            synchronizedCaptureSession2.finishClose();
        }
        // The session's callback f is told about the configured session only after the earlier
        // sessions are closed.
        captureSession.f.c(synchronizedCaptureSession);
    }

    @Override // androidx.camera.core.impl.utils.futures.AsyncFunction
    public y3.b_2 apply(Object obj) {
        Boolean bool = (Boolean) obj;
        u.J_2 stillCapture = (u.J_2) this.r;
        // Boolean.TRUE.equals treats null like false, which returns an immediate null future.
        if (Boolean.TRUE.equals(bool)) {
            long j = stillCapture.g;
            m4.i resultChecker = new m4.i(14);
            // The wait time in g is in nanoseconds; 2_000_000_000 ns becomes 2000 ms.
            long timeoutMillis = TimeUnit.NANOSECONDS.toMillis(j);
            androidx.camera.camera2.internal.c_2 resultListener = new androidx.camera.camera2.internal.c_2(resultChecker);
            Camera2CameraControlImpl camera2CameraControlImpl = stillCapture.d;
            camera2CameraControlImpl.a(resultListener);
            // When the result future completes, the j_2 task runs on the control's executor b with
            // the listener.
            androidx.camera.video.internal.encoder.j_2 removeListener = new androidx.camera.video.internal.encoder.j_2(camera2CameraControlImpl, 22, resultListener);
            Z.k_2 future = resultListener.b;
            future.r.addListener(removeListener, camera2CameraControlImpl.b);
            // The result future is limited to that many milliseconds, using stillCapture.c with
            // null and true as the other arguments.
            return Futures.makeTimeoutFuture(timeoutMillis, stillCapture.c, null, true, future);
        }
        return Futures.immediateFuture(null);
    }

    @Override // androidx.camera.camera2.internal.compat.workaround.CameraCharacteristicsProvider
    public Object get(CameraCharacteristics.Key key) {
        // Returns the compat object's value for the key.
        return ((CameraCharacteristicsCompat) this.r).get(key);
    }

    @Override // androidx.camera.video.internal.encoder.OutputConfig
    public MediaFormat getMediaFormat() {
        return (MediaFormat) this.r;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions pass through.
        // The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
