package app.tasks;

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
    public final int kind;

    public final Object target;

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
            case 1:
                int n = AudioStreamImpl.n;
                ( (AudioStream.AudioStreamCallback) target ).onSilenceStateChanged( flag );
                return;
            case 2:
                ReportManager manager = (ReportManager) target;
                // Flag true: sent reports become reported codes, and both the pending and sent
                // lists are emptied.
                if ( flag )
                {
                    manager.reportedCodes.addAll( manager.sentReports );
                    manager.pendingReports.clear();
                    manager.sentReports.clear();
                    AppPreferences persistence =
                            AppPreferences.countryResolver.requirePersistence();
                    // The in-memory reportedCodes list is not trimmed. The 200 limit below applies
                    // only to what is written to persistence.
                    ArrayList codes = manager.reportedCodes;
                    ParamChecks.checkNotNullParameter( "codes", codes );
                    ArrayList globalCodes = CollectionUtils.copyOf( codes );
                    DefaultsKey globalCodesKey = DefaultsKey.SUCCESSFULLY_REPORTED_CODES;
                    // Only the most recent 200 codes are persisted.
                    if ( codes.size() > 200 )
                    {
                        persistence.putStringList(
                                CollectionUtils.copyOf(
                                        CollectionUtils.takeLast( codes.size() - 200, globalCodes ) ),
                                globalCodesKey );
                        return;
                    }
                    persistence.putStringList( globalCodes, globalCodesKey );
                    return;
                }
                // Flag false: pending reports move to pendingCodes and sent ones to pendingNames,
                // so they are kept for a retry.
                manager.pendingCodes.addAll( manager.pendingReports );
                manager.pendingNames.addAll( manager.sentReports );
                manager.pendingReports.clear();
                manager.sentReports.clear();
                // An earlier retry is removed first, so the handler holds at most one retry at a
                // time.
                if ( manager.retryTask != null )
                {
                    manager.handler.removeCallbacks( manager.retryTask );
                    manager.retryTask = null;
                }
                // A retry is posted after 10000 ms (10 s), and only when codes remain. With
                // nothing pending, retryTask stays null.
                if ( !manager.pendingCodes.isEmpty() )
                {
                    ReportTask retryTask = new ReportTask( manager, 0 );
                    manager.handler.postDelayed( retryTask, 10000 );
                    manager.retryTask = retryTask;
                    return;
                }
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
        this.kind = 2;
        this.flag = z;
        this.target = reportManager;
    }

    public DispatchTask( Object obj, boolean z, int i )
    {
        this.kind = i;
        this.target = obj;
        this.flag = z;
    }
}
