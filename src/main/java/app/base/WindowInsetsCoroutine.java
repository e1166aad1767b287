/*
 * Coroutine body for a ChipListDialog that installs a window insets listener on the dialog's decor
 * view. It never suspends: invoke makes a fresh copy through create, runs invokeSuspend at once
 * and returns Unit. It does nothing while the fragment has no dialog or the dialog has no window.
 */
package app.base;

import app.callbacks.ViewCallback;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import androidx.core.view.ViewCompat;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

public final class WindowInsetsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChipListDialog fragment;

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        WindowInsetsCoroutine coroutine = (WindowInsetsCoroutine) create(scope, (Continuation) obj2);
        Unit result = Unit.INSTANCE;
        coroutine.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure instead of a value.
        ResultKt.throwOnFailure(obj);
        Dialog dialog = this.fragment.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    // ViewCompat replaces any insets listener already set on the decor view.
                    ViewCallback callback = new ViewCallback(22);
                    ViewCompat.setOnApplyWindowInsetsListener(decorView, callback);
                }
            }
        }
        return Unit.INSTANCE;
    }

    public WindowInsetsCoroutine(ChipListDialog chipListDialog, Continuation continuation) {
        super(2, continuation);
        this.fragment = chipListDialog;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets a new instance bound to the same dialog and the given continuation.
        return new WindowInsetsCoroutine(this.fragment, continuation);
    }
}
