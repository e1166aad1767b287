package app.billing;

import app.util.Results;

import continuations.Completion;
import functions.TwoArgFunction;
import lambdas.SuspendBlock;
import launching.Scope;
import suspension.CoroutineMarker;
import unit.Done;

/**
 * Only forwards version and data to GarberexRepository.notifyListeners. It loads nothing itself.
 */
public final class LoadRecordCoroutine extends SuspendBlock implements TwoArgFunction {
    public final GarberexRepository host;
    public final String data;
    public final int version;

    public LoadRecordCoroutine(GarberexRepository garberexRepository, int version, String data, Completion completion) {
        super(2, completion);
        this.host = garberexRepository;
        this.version = version;
        this.data = data;
    }

    @Override
    public final Completion create(Completion completion, Object value) {
        return new LoadRecordCoroutine(this.host, this.version, this.data, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LoadRecordCoroutine) create((Completion) completion, (Scope) scope)).invokeSuspend(Done.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        CoroutineMarker suspended = CoroutineMarker.COROUTINE_SUSPENDED;
        Results.throwOnFailure(outcome);
        // When started from DownloadCoroutine, `data` here is that coroutine's key, not the
        // downloaded URL.
        GarberexRepository.notifyListeners(this.version, this.host, this.data);
        return Done.INSTANCE;
    }
}
