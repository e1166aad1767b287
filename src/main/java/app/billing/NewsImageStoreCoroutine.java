package app.billing;

import A2.W6;

import java.util.Set;

/**
 * Downloads a news image and caches it under "newsImage". Only if bytes arrived does it launch
 * NewsCleanupCoroutine to notify listeners.
 */
public final class NewsImageStoreCoroutine extends i5.h_2 implements p5.p_2 {
    public final q5.o_2 urlRef;
    public final GarberexRepository repository;
    public final NewsRecord request;

    public NewsImageStoreCoroutine(GarberexRepository repository, NewsRecord request, q5.o_2 urlRef, g5.d_2 continuation) {
        super(2, continuation);
        this.repository = repository;
        this.request = request;
        this.urlRef = urlRef;
    }

    @Override
    public final g5.d_2 a(g5.d_2 continuation, Object obj) {
        return new NewsImageStoreCoroutine(this.repository, this.request, this.urlRef, continuation);
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((NewsImageStoreCoroutine) a((g5.d_2) obj2,
                (z5.v_2) obj)).m(d5.m_2.a);
    }

    @Override
    public final Object m(Object obj) {
        h5.a_2 state = h5.a_2.COROUTINE_SUSPENDED;
        W6.b(obj);
        GarberexRepository repo = this.repository;
        // The subtitle stays in missingFiles while the download runs. It is removed whether or not
        // bytes arrived.
        Set set = repo.missingFiles;
        NewsRecord onUpdate = this.request;
        set.add(onUpdate.subtitle);
        q5.o_2 ref = urlRef;
        byte[] bs = GarberexRepository.downloadBytes((String) ref.q);
        if (bs != null) {
            repo.writeCachedFile((String) ref.q, "newsImage", bs);
            z5.P_2 scope = z5.P_2.q;
            G5.d_2 dispatcher = z5.F_2.a;
            z5.x_2.m(
                    scope,
                    E5.o_2.a,
                    0,
                    new NewsCleanupCoroutine(repo, onUpdate, null),
                    2
            );
        }

        // Removal happens right after the cleanup is launched, not after the cleanup has run.
        repo.missingFiles.remove(onUpdate.subtitle);
        return d5.m_2.a;
    }
}
