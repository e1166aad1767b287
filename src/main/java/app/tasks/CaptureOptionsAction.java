/*
 * Resolves a future by queuing a CompleterTask that carries the completer through control.d's
 * execute, then returns the operation label at once, before that task has run. Kind 0 queues task
 * kind 2 (add), kind 1 queues task kind 1 (set), and any other kind, negative values included,
 * queues task kind 0 (clear).
 */
package app.tasks;

import androidx.camera.camera2.interop.Camera2CameraControl;
import util.future.FutureResolver;
import util.future.LinkType;

// Schedules a capture request option update on the control's executor and names the operation.
public final class CaptureOptionsAction implements FutureResolver
{
    public final int kind;

    public final Camera2CameraControl control;

    @Override
    public final Object resolve( LinkType completer )
    {
        switch ( kind )
        {
            case 0:
                CompleterTask addTask = new CompleterTask( control, completer, 2 );
                control.d.execute( addTask );
                return "addCaptureRequestOptions";
            case 1:
                CompleterTask setTask = new CompleterTask( control, completer, 1 );
                control.d.execute( setTask );
                return "setCaptureRequestOptions";
            default:
                CompleterTask clearTask = new CompleterTask( control, completer, 0 );
                control.d.execute( clearTask );
                return "clearCaptureRequestOptions";
        }
    }

    /**
     * The value i becomes kind; resolve maps it to a task kind and a label.
     */
    public CaptureOptionsAction( Camera2CameraControl control, int i )
    {
        this.kind = i;
        this.control = control;
    }
}
