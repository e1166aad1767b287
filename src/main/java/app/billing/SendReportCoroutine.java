/*
 * Coroutine body that fetches updates into the repository for the given data, then reports the
 * outcome on the main dispatcher. Success launches RefreshSuccessCoroutine, and any exception
 * launches ClearFlagCoroutine. Both are launched in GlobalScope, so the follow-up runs
 * independently of this coroutine's scope.
 */
package app.billing;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class SendReportCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GarberexRepository repository;
    public final GarberexData currentData;

    public SendReportCoroutine(GarberexRepository garberexRepository, GarberexData currentData, Continuation completion) {
        super(2, completion);
        this.repository = garberexRepository;
        this.currentData = currentData;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new SendReportCoroutine(this.repository, this.currentData, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((SendReportCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        GlobalScope globalScope = GlobalScope.INSTANCE;
        GarberexRepository garberexRepository = this.repository;
        ResultKt.throwOnFailure(obj);
        try {
            // fetchUpdates runs on whichever dispatcher launched this coroutine; the follow-up is
            // launched only after it returns or throws.
            garberexRepository.fetchUpdates("https://reports.example/GarberexScan/report/minifigs/playstore/", this.currentData);
            globalScope = GlobalScope.INSTANCE;
            // launch returns at once, and the success handler runs later on the main thread.
            BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RefreshSuccessCoroutine(this.repository, null));
        } catch (Exception e) {
            e.equals(this.repository.protocolError);
            globalScope = GlobalScope.INSTANCE;
            BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ClearFlagCoroutine(this.repository, null));
        }
        return Unit.INSTANCE;
    }
}
