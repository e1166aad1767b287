// R8-merged library branches of app.billing.DeferredNewsAction (profileinstaller diagnostics and
// camera2 internals, kinds 3-8; no app code builds them). The app kinds 0-2 live in
// app/billing/DeferredNewsAction.java. Excluded from compilation with the rest of app/tasks2.
package app.tasks2;

import app.util.MainActivityHelper;
import app.util.MenuItemHelper;
import app.util.SchedulerHolder;
import app.util.StateChecks;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.camera2.internal.ExposureControl;
import androidx.camera.core.CameraControl;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraCaptureFailure;
import androidx.camera.core.impl.CameraCaptureResult;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dorbetor.minifigscan.MainActivity;
import com.dorbetor.minifigscan.ui.news.NewsListFragment;

import bottomnav.NavigationBar;
import callbacks.ResultCallback;
import cameracompat.ExposureResultListener;
import cameracompat.StateCallbackExecutor;
import core.LazyValue;
import fragments.Fragment;
import fragments.FragmentManager;
import futures.Completer;
import navigation.BackStackEntry;
import sheets.BottomSheetHost;

import java.io.Serializable;
import java.util.Iterator;

/**
 * One Runnable for several deferred calls. kind selects the branch, and target and extra must have
 * the types that branch casts to, or run throws ClassCastException.
 */
public final class DeferredNewsAction implements Runnable {
   /**
    * Chooses the branch in run. run has cases 3 through 7 and sends every other value to default.
    */
   public final int kind;
   /**
    * An int forwarded to the chosen callback. Kind 7 uses it as a sequence id and the default
    * branch as an error code.
    */
   public final int arg;
   /**
    * The receiver each branch casts and calls; its required type depends on kind.
    */
   public final Object target;
   /**
    * Second payload, which by kind is a failure, a result, a completer, a session or a device.
    */
   public final Object extra;

   /**
    * Kind 0 adds a headline and opens it, with arg as the news id and target as its prefix; the
    * helper must not be null.
    */
   public DeferredNewsAction(int arg, String prefix, NotificationHelper helper) {
      kind = 0;
      this.arg = arg;
      this.target = prefix;
      this.extra = helper;
   }

   @Override
   public final void run() {
      boolean flag = true;
      // The fields are copied to locals once, so each branch reads the same values.
      int arg = this.arg;
      Object extra = this.extra;
      Object target = this.target;
      switch (kind) {
         // arg and extra are forwarded unchanged to the callback held by the target.
         case 3:
            ((ResultCallback) ((CounterController) target).item).onResult(arg, (Serializable) extra);
            return;
         // Kinds 4 and 5 forward a capture failure or result, with arg passed first.
         case 4:
            {
               // extra must be a CameraCaptureFailure and target a CameraCaptureCallback, or the
               // cast throws before the callback runs.
               CameraCaptureFailure failure = (CameraCaptureFailure) extra;
               ((CameraCaptureCallback) target).onCaptureFailed(arg, failure);
               return;
            }
         case 5:
            {
               CameraCaptureResult result = (CameraCaptureResult) extra;
               ((CameraCaptureCallback) target).onCaptureCompleted(arg, result);
               return;
            }
         case 6:
            {
               ExposureControl control = (ExposureControl) target;
               // An inactive control fails the completer with OperationCanceledException instead
               // of starting.
               boolean active = control.d;
               Completer completer = (Completer) extra;
               // On the inactive path control.b.n(0) runs first and then the completer fails;
               // control.e and control.f are left as they were.
               if (!active) {
                  control.b.n(0);
                  completer.setException(new CameraControl.OperationCanceledException("Camera is not active."));
               } else {
                  // control.a() runs before the two state checks, so the checks see e and f as a()
                  // leaves them. A failed check stops the branch before anything is stored.
                  control.a();
                  StateChecks.checkState("mRunningCompleter should be null when starting set a new exposure compensation value",
                        control.e == null);
                  // flag is always true here, so this condition reduces to control.f == null.
                  StateChecks.checkState("mRunningCaptureResultListener should be null when starting set a new exposure compensation value",
                        control.f != null ? false : flag);
                  // Both checks must hold before the new listener and completer are stored.
                  ExposureResultListener listener = control.f = new ExposureResultListener(arg, completer);
                  control.e = completer;
                  // The listener is handed to control.a before j() is called on it.
                  Camera2CameraControlImpl cameraControl = control.a;
                  cameraControl.a(listener);
                  cameraControl.j();
               }
               return;
            }
         // arg is the sequence id passed to onCaptureSequenceAborted.
         case 7:
            ((androidx.camera.camera2.internal.compat.a_2) target).a
                  .onCaptureSequenceAborted((CameraCaptureSession) extra, arg);
            return;
         // Any kind above 7 reports a camera device error, with arg as the error code.
         default:
            ((CameraDevice.StateCallback) ((StateCallbackExecutor) target).callback).onError((CameraDevice) extra, arg);
            return;
      }
   }

   /**
    * The two general constructors differ only in parameter order; both set kind explicitly.
    */
   public DeferredNewsAction(Object target, int arg, Object extra, int kind) {
      // Stores the four values without checks. Any kind is accepted, and one outside 3 through 7
      // goes to the default branch.
      this.kind = kind;
      this.target = target;
      this.arg = arg;
      this.extra = extra;
   }

   public DeferredNewsAction(Object target, Object extra, int arg, int kind) {
      this.kind = kind;
      this.target = target;
      this.extra = extra;
      this.arg = arg;
   }
}
