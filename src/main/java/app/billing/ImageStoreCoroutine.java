package app.billing;

import A2.W6;

import java.util.Set;

/**
 * Downloads imageUrl and caches it under "images". Only if bytes arrived does it launch
 * RefreshCoroutine to run onFinished, so a failed download never calls it.
 */
public final class ImageStoreCoroutine extends i5.h_2 implements p5.p_2 {
    public final GarberexRepository repository;
    public final String topic;
    public final String imageUrl;
    public final p5.a_2 onFinished;


    public ImageStoreCoroutine(GarberexRepository repository, String topic, String imageUrl, p5.a_2 onFinished, g5.d_2 continuation) {
        super(2, continuation);
        this.repository = repository;
        this.topic = topic;
        this.imageUrl = imageUrl;
        this.onFinished = onFinished;
    }


    @Override
    public final g5.d_2 a(g5.d_2 continuation, Object obj) {
        return new ImageStoreCoroutine(
                this.repository,
                this.topic,
                this.imageUrl,
                this.onFinished,
                continuation
        );
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((ImageStoreCoroutine) a((g5.d_2) obj2,
                (z5.v_2) obj)).m(d5.m_2.a);
    }

    @Override
    public final Object m(Object obj) {
        h5.a_2 state = h5.a_2.COROUTINE_SUSPENDED;
        W6.b(obj);
        GarberexRepository repo = repository;
        // The topic stays in pendingImages for the whole download. It is removed on both outcomes,
        // right after the refresh is launched.
        Set set = repo.pendingImages;
        String onUpdate = topic;
        set.add(onUpdate);
        String url = imageUrl;
        byte[] bs = GarberexRepository.downloadBytes(url);
        if (bs != null) {
            repo.writeCachedFile(url, "images", bs);
            z5.P_2 scope = z5.P_2.q;
            G5.d_2 dispatcher = z5.F_2.a;
            z5.x_2.m(
                    scope,
                    E5.o_2.a,
                    0,
                    new RefreshCoroutine(onFinished, null),
                    2
            );
        }

        repo.pendingImages.remove(onUpdate);
        return d5.m_2.a;
    }
}
