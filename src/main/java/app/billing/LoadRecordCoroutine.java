package app.billing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Only forwards newsId and prefix to GarberexRepository.notifyNewsChanged. It loads nothing itself.
 */
public final class LoadRecordCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GarberexRepository host;
    public final String prefix;
    public final int newsId;

    public LoadRecordCoroutine(GarberexRepository garberexRepository, int newsId, String prefix, Continuation completion) {
        super(2, completion);
        this.host = garberexRepository;
        this.newsId = newsId;
        this.prefix = prefix;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LoadRecordCoroutine(this.host, this.newsId, this.prefix, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LoadRecordCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        ResultKt.throwOnFailure(outcome);
        // DownloadCoroutine starts this with the id and prefix of the news item whose file it has
        // just cached.
        GarberexRepository.notifyNewsChanged(this.newsId, this.host, this.prefix);
        return Unit.INSTANCE;
    }
}
