package app.billing;

import app.util.ResultChecks;
import app.util.UriLoader;

import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Suspend lambda that hands a URI to {@link UriLoader}.
 */
public final class UriLoadContinuation extends i5.h_2 implements p5.p_2 {
    /**
     * Held weakly so a pending load does not keep the target alive.
     */
    public final WeakReference targetRef;
    public final Uri uri;
    public final boolean forceReload;

    public UriLoadContinuation(WeakReference targetRef, Uri uri, boolean forceReload,
                                 g5.d_2 completion) {
        super(2, completion);
        this.targetRef = targetRef;
        this.uri = uri;
        this.forceReload = forceReload;
    }

    @Override
    public final g5.d_2 a(g5.d_2 completion, Object value) {
        Uri uri = this.uri;
        boolean forceReload = this.forceReload;
        return new UriLoadContinuation(targetRef, uri, forceReload, completion);
    }

    /**
     * Runs the body at once on a fresh copy and returns the unit value; nothing here suspends.
     */
    @Override
    public final Object h(Object value, Object completion) {
        z5.v_2 scope = (z5.v_2) value;
        UriLoadContinuation continuation = (UriLoadContinuation) this.a((g5.d_2) completion, scope);
        d5.m_2 unit = 	
                d5.m_2.a;
        continuation.m(unit);
        return unit;
    }

    @Override
    public final Object m(Object result) {
        h5.a_2 suspended = h5.a_2.COROUTINE_SUSPENDED;
        // The result check comes first, so the load runs only if it returns normally.
        ResultChecks.throwOnFailure(result);
        Uri uri = this.uri;
        UriLoader.load(targetRef, uri, forceReload);
        return 	
                d5.m_2.a;
    }
}
