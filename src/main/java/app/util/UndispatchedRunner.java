/*
 * Runs a two-argument block directly on the calling thread and turns what it returns into the
 * coroutine's completion state.
 */
package app.util;

import app.checks.ArityChecks;
import app.coroutines.ScopedCoroutine;
import app.functions.Lambda2;
import app.jobs.FailedState;
import app.jobs.JobStates;
import app.suspend.SuspendState;

public abstract class UndispatchedRunner {
    public static final Object runUndispatched(ScopedCoroutine coroutine, ScopedCoroutine receiver, Lambda2 block) {
        try {
            Object result;
            try {
                ArityChecks.checkArity(2, block);
                result = block.invoke(receiver, coroutine);
            } catch (Throwable e) {
                // A throw from the block is handled like a returned failure, so completeState
                // still records it.
                result = new FailedState(e, false);
            }

            Object outcome = SuspendState.COROUTINE_SUSPENDED;
            // A suspended block returns the suspension marker. Otherwise, a COMPLETING state also
            // returns that marker, a FailedState rethrows its cause, and any other state is
            // unboxed into the result.
            if (result != outcome) {
                Object state = coroutine.completeState(result);
                if (state != JobStates.COMPLETING) {
                    if (state instanceof FailedState) {
                        throw ((FailedState)state).cause;
                    }

                    outcome = JobStates.unbox(state);
                }
            }

            return outcome;
        } catch (Throwable e) {
            // sneakyThrow lets a checked throwable escape without a throws clause.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
