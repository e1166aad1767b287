/*
 * Coroutine body that records a new news protocol version and then clears the repository's state.
 * invoke makes a fresh instance through create and runs the body once, with no suspension.
 */
package app.billing;

import kotlin.ResultKt;

import com.dorbetor.minifigscan.helpers.Persistance;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveVersionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int version;
    public final GarberexRepository repository;

    public SaveVersionCoroutine(int version, GarberexRepository garberexRepository, Continuation continuation) {
        super(2, continuation);
        this.version = version;
        this.repository = garberexRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveVersionCoroutine(this.version, this.repository, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveVersionCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        AppPreferences store = ApiHelper.requirePersistence();
        int version = this.version;
        // The in-memory cached version is updated before the persisted value, so readers of the
        // store's field see the new version at once.
        store.cachedNewsProtocolVersion = version;
        store.putDefault(version, Persistance.DefaultsKey.LAST_NEWS_PROTOCOL_VERSION);
        // clearState runs after both writes, so the store already holds the new version when it
        // runs.
        this.repository.clearState();
        return Unit.INSTANCE;
    }
}
