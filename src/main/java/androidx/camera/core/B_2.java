/*
 * Provides a Runnable that picks one small task by the mode q and casts the target r to the type
 * that task expects. Most modes make a single call on r, such as closing a surface, camera device
 * or capture session, notifying listeners, or requesting a layout. A few modes hold more logic:
 * mode 0 passes a held image back into D_2, mode 9 sends pause and stop lifecycle events, mode 16
 * recreates an activity with a reflective path on older releases, and modes 17 and 28 delegate to
 * the private helpers a and b. Mode 10 and every mode above 28 fall into the default branch.
 */
package androidx.camera.core;

import A2.F0_2;
import A2.k0_2;
import A2.q8;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.camera2.internal.SynchronizedCaptureSession;
import androidx.camera.core.impl.CameraStateRegistry;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.SurfaceEdge;
import androidx.camera.core.processing.SurfaceProcessorNode;
import androidx.lifecycle.e0_2;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.LinkedHashSet;

public final class B_2 implements Runnable {
    public final int q;
    public final Object r;

    public B_2(int i, Object obj) {
        this.q = i;
        this.r = obj;
    }

    /**
     * Writes the whole queue as a single string under key s, each item followed by separator t;
     * for items "x" and "y" with separator "," the stored value is "x,y,". An empty queue stores
     * "".
     */
    private final void a() {
        F0_2 preferencesQueue = (F0_2) this.r;
        // Locking the deque keeps other threads from changing it while it is serialised.
        synchronized ((ArrayDeque) preferencesQueue.u) {
            SharedPreferences.Editor editor = ((SharedPreferences) preferencesQueue.r).edit();
            String key = (String) preferencesQueue.s;
            StringBuilder builder = new StringBuilder();
            // Every item is followed by the separator
            for (String item : (ArrayDeque<String>) preferencesQueue.u) {
                builder.append(item);
                builder.append((String) preferencesQueue.t);
            }
            // commit writes synchronously, so this task blocks until the preferences are saved.
            editor.putString(key, builder.toString()).commit();
        }
    }

    /**
     * Hands every collected entry in b to n in one batch while holding lock a; an empty buffer
     * skips the call.
     */
    private final void b() {
        androidx.camera.camera2.internal.g_2 dispatcher = (androidx.camera.camera2.internal.g_2) this.r;
        synchronized (dispatcher.a) {
            if (!dispatcher.b.isEmpty()) {
                try {
                    dispatcher.n(dispatcher.b);
                } finally {
                    // Clearing in finally empties the buffer even when n throws, so those entries
                    // are never delivered twice.
                    dispatcher.b.clear();
                }
            }
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean z = false;
        switch (this.q) {
            case 0:
                D_2 latestImageHolder = (D_2) this.r;
                // Clearing M first lets e accept the pending image as the new in-flight image
                // instead of queueing it again behind the one just closed.
                synchronized (latestImageHolder.K) {
                    latestImageHolder.M = null;
                    ImageProxy imageProxy = latestImageHolder.L;
                    if (imageProxy != null) {
                        latestImageHolder.L = null;
                        latestImageHolder.e(imageProxy);
                    }
                }
                return;
            case 1:
                ((Preview) this.r).notifyReset();
                return;
            case 2:
                ((CameraStateRegistry.OnOpenAvailableListener) this.r).onOpenAvailable();
                return;
            case 3:
                ((CameraStateRegistry.OnConfigureAvailableListener) this.r).onConfigureAvailable();
                return;
            case 4:
                ((y3.b_2) this.r).cancel(true);
                return;
            case 5:
                ((SurfaceOutput) this.r).close();
                return;
            case 6:
                DefaultSurfaceProcessor defaultSurfaceProcessor = (DefaultSurfaceProcessor) this.r;
                defaultSurfaceProcessor.j = true;
                defaultSurfaceProcessor.a();
                return;
            case 7:
                AbstractMap map = ((SurfaceProcessorNode) this.r).c;
                if (map != null) {
                    for (SurfaceEdge surfaceEdge : (Collection<SurfaceEdge>) map.values()) {
                        surfaceEdge.close();
                    }
                    return;
                }
                return;
            case 8:
                ((androidx.camera.video.internal.encoder.q_2) this.r).b();
                return;
            case 9:
                androidx.lifecycle.N_2 processOwner = (androidx.lifecycle.N_2) this.r;
                int i = processOwner.r;
                androidx.lifecycle.y_2 registry = processOwner.v;
                // Pause is sent only when counter r is 0, and flag s records that it was sent.
                if (i == 0) {
                    processOwner.s = true;
                    registry.d(androidx.lifecycle.o_2.ON_PAUSE);
                }
                // Stop needs counter q at 0 and a pause already sent (s true); t then records that
                // stop was sent.
                if (processOwner.q == 0 && processOwner.s) {
                    registry.d(androidx.lifecycle.o_2.ON_STOP);
                    processOwner.t = true;
                    return;
                }
                return;
            case 11:
                ((c.i) this.r).invalidateOptionsMenu();
                return;
            case 12:
                c.h_2 pending = (c.h_2) this.r;
                // The pending runnable is cleared only after it returns, so a later post finds
                // nothing left to run.
                Runnable runnable = pending.r;
                if (runnable != null) {
                    runnable.run();
                    pending.r = null;
                    return;
                }
                return;
            case 13:
                c.j_2.b((c.j_2) this.r);
                return;
            case 14:
                ((com.google.android.material.timepicker.e_2) this.r).l();
                return;
            case 15:
                // Shows the soft keyboard for this view with flag 1, which is SHOW_IMPLICIT in
                // InputMethodManager.
                View view = (View) this.r;
                ((InputMethodManager) view.getContext().getSystemService(InputMethodManager.class)).showSoftInput(view, 1);
                return;
            case 16:
                Activity activity = (Activity) this.r;
                if (!activity.isFinishing()) {
                    // On API 28 and above a plain recreate is used; older releases try the
                    // reflective route first.
                    int i2 = Build.VERSION.SDK_INT;
                    if (i2 >= 28) {
                        Class recreatorClass = j0.c_2.a;
                        activity.recreate();
                    } else {
                        Class recreatorClass = j0.c_2.a;
                        // API 26 and 27 need the reflective method f, and every older release
                        // needs e or d to be non-null; if these are missing, the code goes
                        // straight to a plain recreate.
                        boolean legacyApi = i2 == 26 || i2 == 27;
                        Method method = j0.c_2.f;
                        if ((!legacyApi || method != null) && (j0.c_2.e != null || j0.c_2.d != null)) {
                            try {
                                // The token and the activity thread are read by reflection; if
                                // either is null, control falls to the plain recreate below.
                                Object token = j0.c_2.c.get(activity);
                                if (token != null) {
                                    Object activityThread = j0.c_2.b.get(activity);
                                    if (activityThread != null) {
                                        Application application = activity.getApplication();
                                        j0.b_2 callbacks = new j0.b_2(activity);
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        Handler handler = j0.c_2.g;
                                        // Lifecycle callbacks are registered and a k0_2 task
                                        // carrying the token is posted before the recreate starts.
                                        handler.post(new k0_2(callbacks, 20, token));
                                        try {
                                            // On API 26 and 27 the reflected method is invoked
                                            // with the token, then nulls, 0 and false arguments;
                                            // other releases call recreate.
                                            if (legacyApi) {
                                                Boolean no = Boolean.FALSE;
                                                method.invoke(activityThread, new Object[]{token, null, null, 0, no, null, null, no, no});
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // The follow-up task holding the application and
                                            // callbacks is posted even if the invoke throws.
                                            handler.post(new F.j_2(application, 17, callbacks));
                                        }
                                        return;
                                    }
                                }
                            } catch (Throwable th) {
                                // falls back to a plain recreate below
                            }
                        }
                        // Reached when a precondition fails, when token or thread is null, or when
                        // reflection throws.
                        activity.recreate();
                    }
                }
                return;
            case 17:
                a();
                return;
            case 18:
                m4.B_2 intentHolder = (m4.B_2) this.r;
                // Logs a warning, then completes b with null so the intent's processing still
                // counts as finished.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + intentHolder.a.getAction() + " finishing.");
                intentHolder.b.d(null);
                return;
            case 19:
                S2.e_2 settleTask = (S2.e_2) this.r;
                // Clears flag b first, so a new task can be posted while this one reschedules or
                // settles.
                settleTask.b = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) settleTask.e;
                B0.e_2 dragHelper = sideSheetBehavior.i;
                // While the drag helper's f reports true, the task runs again through b with the
                // same target c; otherwise, if h is 2, the sheet goes to c through x.
                if (dragHelper != null && dragHelper.f()) {
                    settleTask.b(settleTask.c);
                } else if (sideSheetBehavior.h == 2) {
                    sideSheetBehavior.x(settleTask.c);
                }
                return;
            case 20:
                ((r3.d_2) this.r).t(true);
                return;
            case 21:
                r3.j_2 dropdownDelegate = (r3.j_2) this.r;
                // The popup state is passed to t and also stored in m.
                boolean isPopupShowing = dropdownDelegate.h.isPopupShowing();
                dropdownDelegate.t(isPopupShowing);
                dropdownDelegate.m = isPopupShowing;
                return;
            case 22:
                ((TextInputLayout) this.r).t.requestLayout();
                return;
            case 23:
                ((Camera2CameraControlImpl) this.r).j();
                return;
            case 24:
                ((CameraDevice) this.r).close();
                return;
            case 25:
                e0_2 observer = (e0_2) this.r;
                // Does nothing once observer flag r is set.
                if (!observer.r) {
                    // z stays false here, so the boolean passed to q8.f is true only when b0 is 7
                    // or 6.
                    q8.f(null, ((u.y_2) observer.t).f.b0 == 7 || ((u.y_2) observer.t).f.b0 == 6 ? true : z);
                    if (((u.y_2) observer.t).c()) {
                        ((u.y_2) observer.t).f.v(true);
                        return;
                    } else {
                        ((u.y_2) observer.t).f.w(true);
                        return;
                    }
                }
                return;
            case 26:
                ((u.J_2) this.r).i.c();
                return;
            case 27:
                ((ImageCapture.ScreenFlash) this.r).clear();
                return;
            case 28:
                b();
                return;
            // Tells each session's state callback that the session closed, in the set's iteration
            // order.
            default:
                for (SynchronizedCaptureSession synchronizedCaptureSession : (LinkedHashSet<SynchronizedCaptureSession>) this.r) {
                    synchronizedCaptureSession.getStateCallback().onClosed(synchronizedCaptureSession);
                }
                return;
        }
    }
}
