/*
 * Coroutine body that finishes dropping one news item. It removes the entry from the host's
 * newsCache and then tells listeners through notifyNewsChanged, using the id and prefix of the
 * record in recordRef. FetchNewsCoroutine launches it on the main dispatcher once the cached files
 * are deleted.
 */
package app.billing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

/**
 * Removes `cacheKey` from the news cache, then notifies listeners with the record's id and
 * prefix.
 */
public final class RemoveEntryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GarberexRepository host;
    public final String cacheKey;
    public final Ref.ObjectRef recordRef;

    public RemoveEntryCoroutine(GarberexRepository garberexRepository, String cacheKey, Ref.ObjectRef recordRef, Continuation completion) {
        super(2, completion);
        this.host = garberexRepository;
        this.cacheKey = cacheKey;
        this.recordRef = recordRef;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RemoveEntryCoroutine(this.host, this.cacheKey, this.recordRef, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RemoveEntryCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        ResultKt.throwOnFailure(outcome);
        // The cache entry is removed before the record is read, so the key is already gone even if
        // the cast below throws.
        this.host.newsCache.remove(this.cacheKey);
        // By now recordRef.element must hold a NewsRecord. A null or another type throws here.
        NewsRecord newsRecord = (NewsRecord) this.recordRef.element;
        GarberexRepository.notifyNewsChanged(newsRecord.id, this.host, newsRecord.prefix);
        return Unit.INSTANCE;
    }
}
