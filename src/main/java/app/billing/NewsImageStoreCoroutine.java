/*
 * Coroutine body that downloads a news record's image from the URL held in urlRef, caches it in
 * the "newsImage" folder, and on success launches NewsCleanupCoroutine on the main dispatcher for
 * the same record. The record's image name is tracked in the repository's missingFiles set while
 * it runs.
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

import java.util.Set;

public final class NewsImageStoreCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * A shared mutable box: the URL is read from element when the body runs, not when it is built,
     * so the value current at run time is used.
     */
    public final Ref.ObjectRef urlRef;
    public final GarberexRepository repository;
    public final NewsRecord record;

    public NewsImageStoreCoroutine(GarberexRepository repository, NewsRecord record, Ref.ObjectRef urlRef, Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.record = record;
        this.urlRef = urlRef;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NewsImageStoreCoroutine(this.repository, this.record, this.urlRef, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NewsImageStoreCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        GarberexRepository repo = this.repository;
        // The image name stays in missingFiles while the download runs. It is removed whether or not
        // bytes arrived.
        Set set = repo.missingFiles;
        NewsRecord record = this.record;
        set.add(record.image);
        Ref.ObjectRef ref = urlRef;
        // element is read twice, once for the download and once as the cache key.
        byte[] bs = GarberexRepository.downloadBytes((String) ref.element);
        if (bs != null) {
            repo.writeCachedFile((String) ref.element, "newsImage", bs);
            GlobalScope scope = GlobalScope.INSTANCE;
            // The cleanup is launched only after the bytes have been written, and runs on the main
            // dispatcher.
            BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new NewsCleanupCoroutine(repo, record, null));
        }

        repo.missingFiles.remove(record.image);
        return Unit.INSTANCE;
    }
}
