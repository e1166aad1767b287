/*
 * Records a cancellation outcome as a flag and an optional cause. Two shared instances cover the
 * cases without a cause, but both are null when DISABLE_CANCELLATION_CAUSE is set.
 */
package util.future;

import java.util.concurrent.CancellationException;

public final class Cancellation {
    public static Cancellation NOT_CANCELLED;
    public static Cancellation CANCELLED;
    public final boolean cancelled;
    public final CancellationException cause;

    static {
        if (AbstractFuture.DISABLE_CANCELLATION_CAUSE) {
            NOT_CANCELLED = null;
            CANCELLED = null;
        } else {
            NOT_CANCELLED = new Cancellation(false, null);
            CANCELLED = new Cancellation(true, null);
        }
    }

    public Cancellation(boolean mayInterruptIfRunning, CancellationException cancellationCause) {
        this.cancelled = mayInterruptIfRunning;
        this.cause = cancellationCause;
    }
}
