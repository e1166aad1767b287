// R8-merged library branches of app.tasks.DispatchTask (camera2 interop, camera-video and camera2
// internals). The served libraries hold the real code; the app kind 2 (report result) lives in
// app/tasks/DispatchTask.java. Excluded from compilation with the rest of app/tasks2.
package app.tasks2;

import android.os.Handler;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.core.CameraControl;
import androidx.camera.video.internal.audio.AudioStream;
import androidx.camera.video.internal.audio.AudioStreamImpl;

import app.billing.AppPreferences;
import app.billing.ReportManager;
import app.billing.ReportTask;

import com.dorbetor.minifigscan.helpers.Persistance.DefaultsKey;

import collections.CollectionUtils;

import runtime.ParamChecks;

import util.future.LinkType;

import java.util.ArrayList;

// Runs one of several actions on its target that depend on a boolean flag, chosen by kind.
public final class DispatchTask implements Runnable
{
    /**
     * Chooses the branch of run: 0 treats target as a Camera2CameraControl, 1 as an
     * AudioStream.AudioStreamCallback, and every other value falls to the default branch, which
     * casts target to b_2.
     */
    public final int kind;

    /**
     * Cast by run to the type that its kind's branch needs, so a target of any other type makes
     * run throw ClassCastException.
     */
    public final Object target;

    /**
     * Final like the other fields, so every run of one instance passes the same value.
     */
    public final boolean flag;

    @Override
    public final void run()
    {
        switch ( kind )
        {
            case 0:
                Camera2CameraControl controlCtrl = (Camera2CameraControl) target;
                // Only a change of the flag does anything. Repeating the current value returns at
                // once.
                if ( controlCtrl.a != flag )
                {
                    controlCtrl.a = flag;
                    if ( flag )
                    {
                        // On activation with b set, the session config update is pushed and b is
                        // cleared. The DeferredAction kind 0 listener then completes g with null
                        // on d.
                        if ( controlCtrl.b )
                        {
                            controlCtrl.c.updateSessionConfigAsync().addListener(
                                    new DeferredAction( 0, controlCtrl ), controlCtrl.d );
                            // b is cleared only after the listener is attached, so a second
                            // activation does nothing here until b is set again.
                            controlCtrl.b = false;
                            return;
                        }
                        return;
                    }
                    // On deactivation, a pending completer in g fails with this cause and is
                    // dropped, so it cannot also be completed later.
                    CameraControl.OperationCanceledException cause =
                            new CameraControl.OperationCanceledException(
                                    "The camera control has became inactive." );
                    // With g already null, deactivation only stores the false flag.
                    LinkType completer = controlCtrl.g;
                    if ( completer != null )
                    {
                        completer.setException( cause );
                        controlCtrl.g = null;
                        return;
                    }
                    return;
                }
                return;
            // Branch 1 passes flag to the callback as the new silence state and changes nothing
            // else.
            case 1:
                int n = AudioStreamImpl.n;
                ( (AudioStream.AudioStreamCallback) target ).onSilenceStateChanged( flag );
                return;
            default:
                androidx.camera.camera2.internal.b_2 camera = (androidx.camera.camera2.internal.b_2) target;
                // W always takes the flag. v(false) runs only when the flag is true and b0 equals
                // 4.
                if ( ( camera.W = flag ) && camera.b0 == 4 )
                {
                    camera.v( false );
                }
        }
    }

    /**
     * Shortcut for the report-manager case, which is kind 2.
     */
    public DispatchTask( boolean z, ReportManager reportManager )
    {
        // Sets the same three fields as the general constructor, with kind fixed at 2 and the
        // report manager as target.
        this.kind = 2;
        this.flag = z;
        this.target = reportManager;
    }

    /**
     * Arguments come in the order target, flag, kind. Nothing checks that target fits the branch
     * that kind selects, so a mismatch shows up only when run casts it.
     */
    public DispatchTask( Object obj, boolean z, int i )
    {
        this.kind = i;
        this.target = obj;
        this.flag = z;
    }
}
