/*
 * Coroutine body that calls a stored no-argument callback once and finishes. It runs on whatever
 * dispatcher launches it, so ImageStoreCoroutine's main-dispatcher launch puts the callback on the
 * main thread.
 */
package app.billing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 onFinished;

    public RefreshCoroutine(Function0 function0, Continuation continuation) {
        super(2, continuation);
        this.onFinished = function0;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RefreshCoroutine(this.onFinished, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RefreshCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The callback's return value is discarded; if it throws, the exception ends this
        // coroutine.
        this.onFinished.invoke();
        return Unit.INSTANCE;
    }
}
