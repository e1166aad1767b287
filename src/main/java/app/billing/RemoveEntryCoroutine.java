package app.billing;

import app.util.Results;

import continuations.Completion;
import functions.TwoArgFunction;
import intrinsics.ValueRef;
import lambdas.SuspendBlock;
import launching.Scope;
import suspension.CoroutineMarker;
import unit.Done;

/**
 * Removes `key` from the news cache, then notifies listeners with the record's headline number and
 * title.
 */
public final class RemoveEntryCoroutine extends SuspendBlock implements TwoArgFunction {
    public final GarberexRepository host;
    public final String key;
    public final ValueRef result;

    public RemoveEntryCoroutine(GarberexRepository garberexRepository, String key, ValueRef result, Completion completion) {
        super(2, completion);
        this.host = garberexRepository;
        this.key = key;
        this.result = result;
    }

    @Override
    public final Completion create(Completion completion, Object value) {
        return new RemoveEntryCoroutine(this.host, this.key, this.result, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh copy bound to the given completion and runs it from the start. There are
        // no suspension points, so one call runs it to the end.
        return ((RemoveEntryCoroutine) create((Completion) completion, (Scope) scope)).invokeSuspend(Done.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        CoroutineMarker suspended = CoroutineMarker.COROUTINE_SUSPENDED;
        // A failure passed in on resume is rethrown before any work is done.
        Results.throwOnFailure(outcome);
        this.host.newsCache.remove(this.key);
        // By now result.value must hold a NewsRecord. A null or another type throws here.
        NewsRecord newsRecord = (NewsRecord) this.result.value;
        GarberexRepository.notifyListeners(newsRecord.headlineNumber, this.host, newsRecord.title);
        return Done.INSTANCE;
    }
}
