package app.billing;

import androidx.fragment.app.Fragment;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.lang.ref.WeakReference;

/**
 * Suspend lambda that reports whether the referenced fragment is added and has an activity.
 */
public final class FragmentAttachedCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WeakReference fragmentRef;

    public FragmentAttachedCheck(WeakReference fragmentRef, Continuation completion) {
        super(2, completion);
        this.fragmentRef = fragmentRef;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FragmentAttachedCheck(fragmentRef, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        CoroutineScope scope = (CoroutineScope) value;
        // Runs the body at once and returns its Boolean, not the unit value.
        return ((FragmentAttachedCheck) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Fragment hostFragment = (Fragment) fragmentRef.get();
        // False when the reference was cleared; the short-circuit keeps isAdded() and getActivity() from being
        // called on null.
        return hostFragment != null && hostFragment.isAdded() && hostFragment.getActivity() != null;
    }
}
