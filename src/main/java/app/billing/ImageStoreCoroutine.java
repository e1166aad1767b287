/*
 * Coroutine body that downloads one image, caches its bytes in the "images" folder keyed by URL,
 * and on success launches RefreshCoroutine on the main dispatcher to run onFinished. The
 * repository's pendingImages set is shared state that this body both adds to and removes from.
 */
package app.billing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import java.util.Set;

public final class ImageStoreCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GarberexRepository repository;
    public final String imageName;
    public final String imageUrl;
    public final Function0 onFinished;

    public ImageStoreCoroutine(GarberexRepository repository, String imageName, String imageUrl, Function0 onFinished, Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.imageName = imageName;
        this.imageUrl = imageUrl;
        this.onFinished = onFinished;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImageStoreCoroutine(
                this.repository,
                this.imageName,
                this.imageUrl,
                this.onFinished,
                continuation
        );
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance for this scope and runs it at once with Unit as the initial
        // result.
        return ((ImageStoreCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        GarberexRepository repo = repository;
        // The image name stays in pendingImages for the whole download. It is removed on both outcomes,
        // right after the refresh is launched.
        Set set = repo.pendingImages;
        String imageName = this.imageName;
        set.add(imageName);
        String url = imageUrl;
        // Null bytes mean the download gave nothing: nothing is written, and onFinished never runs
        // for this call.
        byte[] bs = GarberexRepository.downloadBytes(url);
        if (bs != null) {
            // The cache is keyed by the URL, while pendingImages is keyed by imageName.
            repo.writeCachedFile(url, "images", bs);
            GlobalScope scope = GlobalScope.INSTANCE;
            BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RefreshCoroutine(onFinished, null));
        }

        repo.pendingImages.remove(imageName);
        return Unit.INSTANCE;
    }
}
