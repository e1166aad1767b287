/*
 * Runs one UriLoader.load call inside a coroutine with the held target reference, URI and reload
 * flag; invoke makes a fresh copy through create, runs invokeSuspend on it and returns Unit
 * whatever the load does.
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
 * Suspend lambda that hands a URI to {@link UriLoader}.
 */
public final class UriLoadContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * A weak reference, so a pending load does not keep the target alive; the reference itself is
     * passed on to the loader.
     */
    public final WeakReference targetRef;
    public final Uri uri;
    public final boolean forceReload;

    public UriLoadContinuation(WeakReference targetRef, Uri uri, boolean forceReload,
                                 Continuation completion) {
        super(2, completion);
        this.targetRef = targetRef;
        this.uri = uri;
        this.forceReload = forceReload;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        Uri uri = this.uri;
        boolean forceReload = this.forceReload;
        return new UriLoadContinuation(targetRef, uri, forceReload, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        CoroutineScope scope = (CoroutineScope) value;
        UriLoadContinuation continuation = (UriLoadContinuation) this.create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend runs synchronously here and always returns Unit, so this lambda never
        // suspends.
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Uri uri = this.uri;
        UriLoader.load(targetRef, uri, forceReload);
        return Unit.INSTANCE;
    }
}
