/*
 * Combines a list of observable futures into one future whose value is a list of their results,
 * kept in input order. The constructor builds the backing SafeFuture through a Resolver, attaches
 * a DeferredTask to it, and gives each input an IndexedTask that carries the input's index and
 * runs on the caller's executor. An empty input list completes at once with an empty list. cancel
 * spreads to every input. The blocking get() first waits on the inputs and then reads the backing
 * future.
 */
package app.tasks2;

import app.util.DeferredTask;
import app.util.FutureAdapters;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import util.future.Completer;
import util.future.SafeFuture;

public final class CombinedFuture implements async.ObservableFuture {

    /**
     * The inputs are read by cancel and get(), and both of those treat a null list as having no
     * inputs to visit.
     */
    public ArrayList futures;
    public final SafeFuture future;
    public final boolean allMustSucceed;
    /**
     * Starts equal to the number of inputs, so it counts how many inputs have not yet been
     * handled.
     */
    public final AtomicInteger remaining;
    /**
     * Holds one result slot per input, addressed by that input's index.
     */
    public ArrayList results;
    public Completer completer;

    public CombinedFuture(ArrayList futures, boolean allMustSucceed, Executor listenerExecutor) {
        this.futures = futures;
        results = new ArrayList(futures.size());
        this.allMustSucceed = allMustSucceed;
        remaining = new AtomicInteger(futures.size());
        // The empty-input branch below calls completer.set, so it relies on completer having been
        // assigned while the Resolver was used here.
        future = FutureAdapters.getFuture(new callbacks.Resolver(8, this));
        future.addListener(new DeferredTask(5, this), CameraXExecutors.directExecutor());
        // With zero inputs nothing would ever complete the future, so it is set here to a copy of
        // the still-empty results list.
        if (this.futures.isEmpty()) {
            completer.set(new ArrayList(results));
            return;
        }
        // Fills every index from 0 to size-1 with null, so a slot exists for each input before any
        // input listener can run.
        for (int i = 0; i < this.futures.size(); i++) {
            results.add(null);
        }
        ArrayList futures2 = this.futures;
        for (int i2 = 0; i2 < futures2.size(); i2++) {
            async.ObservableFuture futureToCollect = (async.ObservableFuture) futures2.get(i2);
            // Passing i2 ties each input to its own slot; for example, the third input always
            // writes slot 2, whatever order the inputs finish in.
            futureToCollect.addListener(new listeners.IndexedTask(this, i2, futureToCollect, 1), listenerExecutor);
        }
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        future.addListener(listener, executor);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Each input is cancelled first with the same flag, and the combined future's own cancel
        // result is what gets returned.
        ArrayList futuresLocal = futures;
        if (futuresLocal != null) {
            int size = futuresLocal.size();
            int i = 0;
            while (i < size) {
                Object obj = futuresLocal.get(i);
                i++;
                ((async.ObservableFuture) obj).cancel(mayInterruptIfRunning);
            }
        }
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return (List) future.delegate.get(timeout, unit);
    }

    @Override
    public final boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return future.delegate.isDone();
    }

    @Override
    public final Object get() {
        try {
            ArrayList futuresLocal = futures;
            // Once the combined future is done, or there are no inputs to wait on, its stored list
            // is returned directly.
            if (futuresLocal == null || isDone()) {
                return (List) future.delegate.get();
            }
            // Waits for every input; a failure stops the wait early when all must succeed.
            loop0:for (Object element : futuresLocal) {
                Future pending = (async.ObservableFuture) element;
                while (!pending.isDone()) {
                    try {
                        pending.get();
                    } catch (Error e) {
                        throw e;
                    } catch (InterruptedException e2) {
                        throw e2;
                    } catch (Throwable th) {
                        // When not all inputs must succeed, a failed input counts as done, so its
                        // inner loop ends and the wait moves on to the next input.
                        if (allMustSucceed) {
                            break loop0;
                        }
                    }
                }
            }
            return (List) future.delegate.get();

        } catch (Throwable throwable) {
            // Checked exceptions such as ExecutionException and InterruptedException pass through
            // unchanged, even though this get() declares none.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
