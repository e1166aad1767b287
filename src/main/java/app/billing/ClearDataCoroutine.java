/*
 * Coroutine body that stamps the data-download time in persistence and then reloads the
 * repository. invoke builds a fresh instance bound to the given continuation through create and
 * runs invokeSuspend with Unit. The body has no suspension point, so it completes within that
 * single call.
 */
package app.billing;

import kotlin.ResultKt;

import com.dorbetor.minifigscan.helpers.Persistance;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClearDataCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GarberexRepository repository;

    public ClearDataCoroutine(GarberexRepository garberexRepository, Continuation continuation) {
        super(2, continuation);
        this.repository = garberexRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearDataCoroutine(this.repository, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearDataCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before any state is touched.
        ResultKt.throwOnFailure(obj);
        // The timestamp is written before reload, so it is already set while reload runs.
        ApiHelper.requirePersistence().recordTimestamp(Persistance.DefaultsKey.LAST_DATE_DATA_DOWNLOADED);
        this.repository.reload();
        return Unit.INSTANCE;
    }
}
