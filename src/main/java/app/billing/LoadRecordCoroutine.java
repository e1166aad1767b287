package app.billing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Only forwards version and data to GarberexRepository.notifyListeners. It loads nothing itself.
 */
public final class LoadRecordCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GarberexRepository host;
    public final String data;
    public final int version;

    public LoadRecordCoroutine(GarberexRepository garberexRepository, int version, String data, Continuation completion) {
        super(2, completion);
        this.host = garberexRepository;
        this.version = version;
        this.data = data;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LoadRecordCoroutine(this.host, this.version, this.data, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LoadRecordCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(outcome);
        // When started from DownloadCoroutine, `data` here is that coroutine's key, not the
        // downloaded URL.
        GarberexRepository.notifyListeners(this.version, this.host, this.data);
        return Unit.INSTANCE;
    }
}
