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
 * Deletes the cached news file for `url` and its image. It then launches a second coroutine that
 * drops `cacheKey` from the cache and notifies listeners.
 */
public final class FetchNewsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GarberexRepository host;
    public final String url;
    public final Ref.ObjectRef recordRef;
    public final String cacheKey;

    public FetchNewsCoroutine(GarberexRepository garberexRepository, String url, Ref.ObjectRef recordRef, String cacheKey, Continuation completion) {
        super(2, completion);
        this.host = garberexRepository;
        this.url = url;
        this.recordRef = recordRef;
        this.cacheKey = cacheKey;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FetchNewsCoroutine(this.host, this.url, this.recordRef, this.cacheKey, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchNewsCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        ResultKt.throwOnFailure(outcome);
        GarberexRepository.deleteCachedFile(this.host, this.url, "news");
        NewsRecord newsRecord = (NewsRecord) this.recordRef.element;
        String imagePath = newsRecord.image;
        // An empty image path means the record has no image, so there is nothing to delete.
        if (imagePath.length() > 0) {
            // Relative image paths are resolved against the news image folder
            String imageUrl = "https://images.example/report/news//img/" + imagePath;
            if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                imageUrl = imagePath;
            }
            GarberexRepository.deleteCachedFile(this.host, imageUrl, "newsImage");
        }
        // Cache removal and notification run in their own coroutine on the shared dispatcher,
        // after both files are deleted. They use the same recordRef, so they see this
        // record.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RemoveEntryCoroutine(this.host, this.cacheKey, this.recordRef, null));
        return Unit.INSTANCE;
    }
}
