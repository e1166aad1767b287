/*
 * Builds a coroutine from block, receiver and completion, intercepts it, and resumes it with the
 * unit value.
 */
package app.util;

import app.coroutines.Boxing;
import app.functions.Lambda2;
import app.jobs.BaseCoroutine;
import app.lang.UnitValue;

public abstract class CoroutineRunner {
    public static final void runCoroutine(Lambda2 block, BaseCoroutine receiver, BaseCoroutine completion) {
        try {
            Boxing.resumeCancellable(CoroutineFactory.intercept(CoroutineFactory.create(receiver, completion, block)), UnitValue.INSTANCE);
        } catch (Throwable e) {
            // Any throwable is first passed to completion as a failed result, so the caller learns
            // of it, and is then rethrown.
            completion.resumeWith(ResultFactory.failure(e));
            throw e;
        }
    }
}
