package app.billing;

import A2.W6;

/**
 * Runs the onFinished callback. ImageStoreCoroutine launches this only after an image was
 * downloaded and cached.
 */
public final class RefreshCoroutine extends i5.h_2 implements p5.p_2 {
    public final p5.a_2 onFinished;

    public RefreshCoroutine(p5.a_2 function0, g5.d_2 continuation) {
        super(2, continuation);
        this.onFinished = function0;
    }

    @Override
    public final g5.d_2 a(g5.d_2 continuation, Object obj) {
        return new RefreshCoroutine(this.onFinished, continuation);
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        return ((RefreshCoroutine) a((g5.d_2) obj2, (z5.v_2) obj)).m(d5.m_2.a);
    }

    @Override
    public final Object m(Object obj) {
        h5.a_2 state = h5.a_2.COROUTINE_SUSPENDED;
        W6.b(obj);
        this.onFinished.b();
        return d5.m_2.a;
    }
}
