/*
 * A Runnable that CaptureOptionsAction queues; when run, it hands the stored completer to
 * control.b.
 */
package app.tasks;

import androidx.camera.camera2.interop.Camera2CameraControl;

import util.future.LinkType;

public final class CompleterTask implements Runnable
{
    public final int kind;

    public final Camera2CameraControl control;

    public final LinkType request;

    @Override
    public final void run()
    {
        // Every kind makes the same control.b call with the stored request: 2 for add, 1 for set
        // and 0 for clear, as CaptureOptionsAction assigns them.
        switch ( kind )
        {
            case 0:
                control.b( request );
                return;
            case 1:
                control.b( request );
                return;
            default:
                control.b( request );
        }
    }

    public CompleterTask( Camera2CameraControl camera2CameraControl, LinkType completer, int i )
    {
        this.kind = i;
        this.control = camera2CameraControl;
        this.request = completer;
    }
}
