package app.billing;

import app.util.ResultChecks;

import java.lang.ref.WeakReference;

/**
 * Suspend lambda that reports whether the referenced fragment is added and has an activity.
 */
public final class FragmentAttachedCheck extends i5.h_2 implements p5.p_2 {
    public final WeakReference fragmentRef;

    public FragmentAttachedCheck(WeakReference fragmentRef, g5.d_2 completion) {
        super(2, completion);
        this.fragmentRef = fragmentRef;
    }

    @Override
    public final g5.d_2 a(g5.d_2 completion, Object value) {
        return new FragmentAttachedCheck(fragmentRef, completion);
    }

    @Override
    public final Object h(Object value, Object completion) {
        z5.v_2 scope = (z5.v_2) value;
        // Runs the body at once and returns its Boolean, not the unit value.
        return ((FragmentAttachedCheck) this.a((g5.d_2) completion, scope)).m(d5.m_2.a);
    }

    @Override
    public final Object m(Object result) {
        h5.a_2 suspended = h5.a_2.COROUTINE_SUSPENDED;
        ResultChecks.throwOnFailure(result);
        M0.A_2 hostFragment = (M0.A_2) fragmentRef.get();
        // False when the reference was cleared; the short-circuit keeps J() and y() from being
        // called on null.
        return hostFragment != null && hostFragment.J() && hostFragment.y() != null;
    }
}
