/*
 * Continuation object for TopicRefreshWorker.d: its fields hold a worker, a topic and an iterator,
 * and on resume it stores the result and calls d again with itself.
 */
package app.billing;

import com.dorbetor.minifigscan.helpers.TopicRefreshWorker;

import java.util.Iterator;

public final class RefreshDContinuation extends i5.c_2 {
    public TopicRefreshWorker currentWorker;
    public String topic;
    public Iterator iterator;
    public Object result;
    public int resultState;
    public final TopicRefreshWorker worker;

    public RefreshDContinuation(TopicRefreshWorker worker, i5.c_2 continuation) {
        super(continuation);
        this.worker = worker;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // Mark this continuation as resumed before re-entering the suspending method
        this.resultState |= Integer.MIN_VALUE;
        return worker.d(this);
    }
}
