/*
 * Coroutine body that fetches one news file and caches it, and marks its key as in progress while
 * it does so. The key in keyRef is added to the host's missingNews before the download and removed
 * after it, whether or not bytes arrived. Download and cache write run on the dispatcher that
 * started this coroutine. The follow-up notification is posted to the main dispatcher.
 */
package app.billing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * Downloads the bytes at `url` and caches them under "news". On success it launches
 * LoadRecordCoroutine for `newsId` and `prefix`.
 */
public final class DownloadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String url;
    public final GarberexRepository host;
    public final String prefix;
    public final Ref.ObjectRef keyRef;
    public final int newsId;

    public DownloadCoroutine(GarberexRepository garberexRepository, Ref.ObjectRef keyRef, String url, int newsId, String prefix, Continuation completion) {
        super(2, completion);
        this.host = garberexRepository;
        this.keyRef = keyRef;
        this.url = url;
        this.newsId = newsId;
        this.prefix = prefix;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DownloadCoroutine(this.host, this.keyRef, this.url, this.newsId, this.prefix, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DownloadCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        ResultKt.throwOnFailure(outcome);
        GarberexRepository garberexRepository = this.host;
        // The key is read from keyRef again when it is removed, so it must stay the same during
        // the download. An exception from downloadBytes or writeCachedFile skips the removal and
        // leaves the key in missingNews.
        garberexRepository.missingNews.add((String) this.keyRef.element);
        String url = this.url;
        byte[] bytesFromUrl = GarberexRepository.downloadBytes(url);
        // A null result skips both caching and the notification; only the in-progress marker is
        // cleared.
        if (bytesFromUrl != null) {
            garberexRepository.writeCachedFile(url, "news", bytesFromUrl);
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new LoadRecordCoroutine(garberexRepository, this.newsId, this.prefix, null));
        }
        // This runs right after the launch call and does not wait for LoadRecordCoroutine, so the
        // key can be gone before listeners are notified.
        garberexRepository.missingNews.remove((String) this.keyRef.element);
        return Unit.INSTANCE;
    }
}
