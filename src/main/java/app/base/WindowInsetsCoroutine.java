package app.base;

import app.callbacks.ViewCallback;
import app.concurrent.TaskScope;
import app.continuations.SuspendBlock;
import app.core.EmptyResult;
import app.coroutines.Resumable;
import app.functions.TwoArgFunction;
import app.suspension.SuspendMarker;
import app.util.ResultChecks;
import app.view.ViewCallbacks;
import app.view.ViewSupport;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import java.util.WeakHashMap;

/**
 * Attaches a ViewCallback to the dialog window's decor view. If the dialog, window or decor view
 * is not there yet, it does nothing and still completes.
 */
public final class WindowInsetsCoroutine extends SuspendBlock implements TwoArgFunction {
    public final ChipListDialog fragment;

    @Override // TwoArgFunction
    public final Object invoke(Object obj, Object obj2) {
        TaskScope scope = (TaskScope) obj;
        // A fresh instance is created for each call, then run to completion at once. The body
        // never suspends.
        WindowInsetsCoroutine Coroutine = (WindowInsetsCoroutine) create((Resumable) obj2, scope);
        EmptyResult result = EmptyResult.INSTANCE;
        Coroutine.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendMarker marker = SuspendMarker.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown before the dialog is touched.
        ResultChecks.throwIfFailure(obj);
        Dialog dialog = this.fragment.dialog;
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    ViewCallback callback = new ViewCallback(22);
                    WeakHashMap views = ViewSupport.viewMap;
                    ViewCallbacks.attach(decorView, callback);
                }
            }
        }
        return EmptyResult.INSTANCE;
    }

    public WindowInsetsCoroutine(ChipListDialog chipListDialog, Resumable continuation) {
        super(2, continuation);
        this.fragment = chipListDialog;
    }

    @Override
    public final Resumable create(Resumable continuation, Object obj) {
        return new WindowInsetsCoroutine(this.fragment, continuation);
    }
}
