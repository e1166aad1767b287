/*
 * Follows the same flow as UriLoadContinuation, but the URL text is parsed at run time: invoke
 * copies the lambda through create, and the copy's invokeSuspend parses the text and calls
 * UriLoader.load with the weak target and the reload flag, then returns Unit.
 */
package app.billing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.util.UriLoader;

import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Suspend lambda that parses a URL string and hands it to {@link UriLoader}.
 */
public final class UrlLoadContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WeakReference targetRef;
    /**
     * Kept as text; parsing waits until the coroutine body runs.
     */
    public final String urlText;
    public final boolean forceReload;

    public UrlLoadContinuation(WeakReference targetRef, String urlText, boolean forceReload,
                                  Continuation completion) {
        super(2, completion);
        this.targetRef = targetRef;
        this.urlText = urlText;
        this.forceReload = forceReload;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        String urlText = this.urlText;
        boolean forceReload = this.forceReload;
        return new UrlLoadContinuation(targetRef, urlText, forceReload, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        CoroutineScope scope = (CoroutineScope) value;
        UrlLoadContinuation continuation = (UrlLoadContinuation) this.create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Uri.parse does not validate the text, so a malformed URL reaches the loader as a Uri
        // instead of failing here.
        Uri uri = Uri.parse(urlText);
        UriLoader.load(targetRef, uri, forceReload);
        return Unit.INSTANCE;
    }
}
