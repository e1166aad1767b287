package app.billing;

import app.util.Results;

import continuations.Completion;
import dispatch.DispatcherHolder;
import functions.TwoArgFunction;
import intrinsics.ValueRef;
import lambdas.SuspendBlock;
import launching.GlobalLaunchScope;
import launching.Launcher;
import launching.SchedulerHolder;
import launching.Scope;
import schedulers.SchedulerPool;
import suspension.CoroutineMarker;
import unit.Done;

/**
 * Downloads the bytes at `data` and caches them under "news". On success it launches
 * LoadRecordCoroutine for `version` and `key`.
 */
public final class DownloadCoroutine extends SuspendBlock implements TwoArgFunction {
    public final String data;
    public final GarberexRepository host;
    public final String key;
    public final ValueRef response;
    public final int version;

    public DownloadCoroutine(GarberexRepository garberexRepository, ValueRef response, String data, int version, String key, Completion completion) {
        super(2, completion);
        this.host = garberexRepository;
        this.response = response;
        this.data = data;
        this.version = version;
        this.key = key;
    }

    @Override
    public final Completion create(Completion completion, Object value) {
        return new DownloadCoroutine(this.host, this.response, this.data, this.version, this.key, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DownloadCoroutine) create((Completion) completion, (Scope) scope)).invokeSuspend(Done.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        CoroutineMarker suspended = CoroutineMarker.COROUTINE_SUSPENDED;
        Results.throwOnFailure(outcome);
        GarberexRepository garberexRepository = this.host;
        // The record stays in missingNews while the download runs and is removed after the
        // attempt, whether or not bytes came back.
        garberexRepository.missingNews.add(this.response.value);
        String url = this.data;
        byte[] bytesFromUrl = GarberexRepository.downloadBytes(url);
        // A null result means nothing is cached and no listener is notified.
        if (bytesFromUrl != null) {
            garberexRepository.writeCachedFile(url, "news", bytesFromUrl);
            SchedulerPool scheduler = SchedulerHolder.scheduler;
            // Notification is launched only after the file is written, so listeners can read it
            // from the cache.
            Launcher.launch(GlobalLaunchScope.INSTANCE, DispatcherHolder.dispatcher, 0, new LoadRecordCoroutine(garberexRepository, this.version, this.key, null), 2);
        }
        garberexRepository.missingNews.remove(this.response.value);
        return Done.INSTANCE;
    }
}
