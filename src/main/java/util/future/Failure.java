/*
 * Wraps the throwable a future completed with. The getClass call throws NullPointerException when
 * the argument is null.
 */
package util.future;

import app.util.FutureException;

public final class Failure {
    public final Throwable exception;

    static {
        new Failure(new FutureException("Failure occurred while trying to finish a future.", 1));
    }

    public Failure(Throwable exception) {
        boolean disableCause = AbstractFuture.DISABLE_CANCELLATION_CAUSE;
        exception.getClass();
        this.exception = exception;
    }
}
