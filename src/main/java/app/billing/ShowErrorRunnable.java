/*
 * The fragment is held only weakly, so a queued toast does not keep a closed screen alive. When
 * the fragment has been collected or has no context anymore, run does nothing.
 */
package app.billing;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Posted on the main thread when a link cannot be opened: shows the string messageId as a toast
 * if the fragment is still attached to a context.
 */
public final class ShowErrorRunnable implements Runnable {
    public final WeakReference<Fragment> host;
    public final int messageId;

    public ShowErrorRunnable(WeakReference<Fragment> host, int messageId) {
        this.host = host;
        this.messageId = messageId;
    }

    @Override
    public final void run() {
        Fragment fragment = this.host.get();
        Context context = fragment != null ? fragment.getContext() : null;
        if (context != null) {
            // The message is looked up when the toast runs, against the fragment's context at that
            // moment.
            Toast.makeText(context, context.getString(this.messageId), Toast.LENGTH_LONG).show();
        }
    }
}
