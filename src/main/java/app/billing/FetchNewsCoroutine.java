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
import textmatch.TextMatch;
import unit.Done;

/**
 * Deletes the cached news file for `key` and its image. It then launches a second coroutine that
 * drops `newsId` from the cache and notifies listeners.
 */
public final class FetchNewsCoroutine extends SuspendBlock implements TwoArgFunction {
    public final GarberexRepository host;
    public final String key;
    public final ValueRef response;
    public final String newsId;

    public FetchNewsCoroutine(GarberexRepository garberexRepository, String key, ValueRef response, String newsId, Completion completion) {
        super(2, completion);
        this.host = garberexRepository;
        this.key = key;
        this.response = response;
        this.newsId = newsId;
    }

    @Override
    public final Completion create(Completion completion, Object value) {
        return new FetchNewsCoroutine(this.host, this.key, this.response, this.newsId, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchNewsCoroutine) create((Completion) completion, (Scope) scope)).invokeSuspend(Done.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        CoroutineMarker suspended = CoroutineMarker.COROUTINE_SUSPENDED;
        Results.throwOnFailure(outcome);
        GarberexRepository.deleteCachedFile(this.host, this.key, "news");
        NewsRecord newsRecord = (NewsRecord) this.response.value;
        String imagePath = newsRecord.imagePath;
        // An empty image path means the record has no image, so there is nothing to delete.
        if (imagePath.length() > 0) {
            // Relative image paths are resolved against the news image folder
            String imageUrl = "https://cdn.example/app/report/news//img/" + imagePath;
            if (TextMatch.startsWith(imagePath, "http://") || TextMatch.startsWith(imagePath, "https://")) {
                imageUrl = imagePath;
            }
            GarberexRepository.deleteCachedFile(this.host, imageUrl, "newsImage");
        }
        SchedulerPool scheduler = SchedulerHolder.scheduler;
        // Cache removal and notification run in their own coroutine on the shared dispatcher,
        // after both files are deleted. They use the same response reference, so they see this
        // record.
        Launcher.launch(GlobalLaunchScope.INSTANCE, DispatcherHolder.dispatcher, 0, new RemoveEntryCoroutine(this.host, this.newsId, this.response, null), 2);
        return Done.INSTANCE;
    }
}
