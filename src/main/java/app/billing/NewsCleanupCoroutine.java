package app.billing;

import A2.W6;

/**
 * Passes a news record's headline number and title to GarberexRepository.notifyListeners. It is
 * launched only after that record's image has been cached.
 */
public final class NewsCleanupCoroutine extends i5.h_2 implements p5.p_2 {
    public final GarberexRepository repository;
    public final NewsRecord request;

    public NewsCleanupCoroutine(GarberexRepository repository, NewsRecord request, g5.d_2 continuation) {
        super(2, continuation);
        this.repository = repository;
        this.request = request;
    }

    @Override
    public final g5.d_2 a(g5.d_2 continuation, Object obj) {
        // Each call builds a fresh instance bound to the given continuation. The obj argument is
        // ignored.
        return new NewsCleanupCoroutine(this.repository, this.request, continuation);
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((NewsCleanupCoroutine) a((g5.d_2) obj2,
                (z5.v_2) obj)).m(d5.m_2.a);
    }

    @Override
    public final Object m(Object obj) {
        h5.a_2 state = h5.a_2.COROUTINE_SUSPENDED;
        W6.b(obj);
        NewsRecord record = request;
        int headlineNumber = record.headlineNumber;
        String title = record.title;

        GarberexRepository.notifyListeners(headlineNumber, repository, title);
        return d5.m_2.a;
    }
}
