package app.billing;

import app.util.ResultChecks;
import app.util.UriLoader;

import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Suspend lambda that parses a URL string and hands it to {@link UriLoader}.
 */
public final class UrlLoadContinuation extends i5.h_2 implements p5.p_2 {
    /**
     * Held weakly so a pending load does not keep the target alive.
     */
    public final WeakReference targetRef;
    public final String urlText;
    public final boolean forceReload;

    public UrlLoadContinuation(WeakReference targetRef, String urlText, boolean forceReload,
                                  g5.d_2 completion) {
        super(2, completion);
        this.targetRef = targetRef;
        this.urlText = urlText;
        this.forceReload = forceReload;
    }

    @Override
    public final g5.d_2 a(g5.d_2 completion, Object value) {
        String urlText = this.urlText;
        boolean forceReload = this.forceReload;
        return new UrlLoadContinuation(targetRef, urlText, forceReload, completion);
    }

    /**
     * Runs the body at once on a fresh copy and returns the unit value; nothing here suspends.
     */
    @Override
    public final Object h(Object value, Object completion) {
        z5.v_2 scope = (z5.v_2) value;
        UrlLoadContinuation continuation = (UrlLoadContinuation) this.a((g5.d_2) completion, scope);
        d5.m_2 unit = 	
                d5.m_2.a;
        continuation.m(unit);
        return unit;
    }

    @Override
    public final Object m(Object result) {
        h5.a_2 suspended = h5.a_2.COROUTINE_SUSPENDED;
        ResultChecks.throwOnFailure(result);
        // The string is parsed each time the body runs, after the result check, not at
        // construction.
        Uri uri = Uri.parse(urlText);
        UriLoader.load(targetRef, uri, forceReload);
        return 	
                d5.m_2.a;
    }
}
