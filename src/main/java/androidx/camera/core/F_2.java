/*
 * A one-argument function that sets field a of the u_2 held in the holder's q to null and returns
 * Unit.
 */
package androidx.camera.core;

import kotlin.Unit;

public final class F_2 extends q5.j_2 implements p5.l_2 {
    public final q5.o_2 r;

    public F_2(q5.o_2 holder) {
        super(1);
        this.r = holder;
    }

    @Override // p5.l_2
    public final Object i(Object obj) {
        ((u_2) this.r.q).a.set(null);
        return Unit.INSTANCE;
    }
}
