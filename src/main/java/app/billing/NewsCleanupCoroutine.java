/*
 * Coroutine body that keeps only the repository and record it was built with; all its work is one
 * static call on the repository.
 */
package app.billing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Passes a news record's id and prefix to GarberexRepository.notifyNewsChanged. It is
 * launched only after that record's image has been cached.
 */
public final class NewsCleanupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GarberexRepository repository;
    public final NewsRecord record;

    public NewsCleanupCoroutine(GarberexRepository repository, NewsRecord record, Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.record = record;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // A fresh instance per start, sharing the same repository and record references.
        return new NewsCleanupCoroutine(this.repository, this.record, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NewsCleanupCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before any field is read.
        ResultKt.throwOnFailure(obj);
        NewsRecord record = this.record;
        int newsId = record.id;
        String prefix = record.prefix;

        // The static method takes the repository as its middle argument, between the id and the
        // prefix.
        GarberexRepository.notifyNewsChanged(newsId, repository, prefix);
        return Unit.INSTANCE;
    }
}
