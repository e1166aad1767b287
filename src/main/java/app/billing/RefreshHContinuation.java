/*
 * Continuation object for TopicRefreshWorker.subscribeWithRetry, with fields for a topic, an
 * attempt count and a start time; on resume it saves the result and calls that method again with
 * itself.
 */
package app.billing;

import com.dorbetor.minifigscan.helpers.TopicRefreshWorker;

public final class RefreshHContinuation extends i5.c_2 {
    public final TopicRefreshWorker worker;
    public TopicRefreshWorker currentWorker;
    public String topic;
    public int attempt;
    public long startTime;
    public Object result;
    public int resultState;

    public RefreshHContinuation(TopicRefreshWorker topicRefreshWorker, i5.c_2 continuationImpl) {
        super(continuationImpl);
        this.worker = topicRefreshWorker;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // Mark this continuation as resumed before re-entering the suspending method
        this.resultState |= Integer.MIN_VALUE;
        // Only the continuation carries information here; the other arguments are null and zero on
        // every resume.
        return worker.subscribeWithRetry(null, 0, 0L, this);
    }
}
