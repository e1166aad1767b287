/*
 * Coroutine body that sets the repository's refreshing flag back to false. SendReportCoroutine
 * launches it on the main dispatcher when fetching updates throws. invoke creates a fresh instance
 * through create and runs its body at once, without suspending.
 */
package app.billing;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClearFlagCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GarberexRepository repository;

    public ClearFlagCoroutine(GarberexRepository garberexRepository, Continuation continuation) {
        super(2, continuation);
        this.repository = garberexRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearFlagCoroutine(this.repository, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearFlagCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Clearing the flag is the only effect; no listeners are told here.
        this.repository.refreshing = false;
        return Unit.INSTANCE;
    }
}
