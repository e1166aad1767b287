package app.billing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * Downloads the bytes at `data` and caches them under "news". On success it launches
 * LoadRecordCoroutine for `version` and `key`.
 */
public final class DownloadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String data;
    public final GarberexRepository host;
    public final String key;
    public final Ref.ObjectRef response;
    public final int version;

    public DownloadCoroutine(GarberexRepository garberexRepository, Ref.ObjectRef response, String data, int version, String key, Continuation completion) {
        super(2, completion);
        this.host = garberexRepository;
        this.response = response;
        this.data = data;
        this.version = version;
        this.key = key;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DownloadCoroutine(this.host, this.response, this.data, this.version, this.key, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DownloadCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(outcome);
        GarberexRepository garberexRepository = this.host;
        // The record stays in missingNews while the download runs and is removed after the
        // attempt, whether or not bytes came back.
        garberexRepository.missingNews.add((String) this.response.element);
        String url = this.data;
        byte[] bytesFromUrl = GarberexRepository.downloadBytes(url);
        // A null result means nothing is cached and no listener is notified.
        if (bytesFromUrl != null) {
            garberexRepository.writeCachedFile(url, "news", bytesFromUrl);
            CoroutineDispatcher scheduler = Dispatchers.getDefault();
            // Notification is launched only after the file is written, so listeners can read it
            // from the cache.
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new LoadRecordCoroutine(garberexRepository, this.version, this.key, null));
        }
        garberexRepository.missingNews.remove((String) this.response.element);
        return Unit.INSTANCE;
    }
}
