/*
 * Coroutine body that touches three pieces of shared state in a fixed order: the repository's
 * refreshing flag, a persisted timestamp, then the repository's listener list, which it reads by
 * index.
 */
package app.billing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.dorbetor.minifigscan.helpers.Persistance;

import java.util.ArrayList;

/**
 * Ends a successful refresh. It clears the refreshing flag, stores the success timestamp, then
 * calls onRefreshSucceeded on every listener.
 */
public final class RefreshSuccessCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GarberexRepository repository;

    public RefreshSuccessCoroutine(GarberexRepository repository, Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RefreshSuccessCoroutine(this.repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RefreshSuccessCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        GarberexRepository repo = repository;
        int index = 0;
        // The flag is cleared before any listener runs, so every listener that reads it sees
        // false.
        repo.refreshing = false;
        ApiHelper.requirePersistence().recordTimestamp(Persistance.DefaultsKey.LAST_DATE_DATA_REFRESHED_SUCCESS);

        ArrayList list = repo.listeners;
        // The size is read once, so a listener added during the loop is not called in this pass.
        int size = list.size();
        while (index < size) {
            // Every entry is cast to ReportCallback, so the list must hold only that type.
            Object item = list.get(index);
            index++;
            ((ReportCallback) item).onRefreshSucceeded();
        }
        return Unit.INSTANCE;
    }
}
