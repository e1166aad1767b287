/*
 * Holds an executor, an executor holder, a local repository, a cache store and an event sink as
 * final fields for this CheckLinkJob implementation. All five are set once in the constructor.
 */
package app.core;

import app.logging.AppLogTag;

import app.executors.AppExecutorHolder;

import app.repository.LocalRepository;

import app.cache.CacheStore;

import app.events.EventSink;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class WorkDispatcher implements CheckLinkJob {
    /**
     * A single static logger shared by all instances, named after the AppLogTag class rather than
     * this class.
     */
    public static final Logger LOG =
            Logger.getLogger(AppLogTag.class.getName());

    public final Executor executor;
    public final AppExecutorHolder source;
    public final LocalRepository repository;
    public final CacheStore cache;
    public final EventSink sink;

    public WorkDispatcher(Executor executor, AppExecutorHolder source, LocalRepository repository, CacheStore cache, EventSink sink) {
        this.executor = executor;
        this.source = source;
        this.repository = repository;
        this.cache = cache;
        this.sink = sink;
    }
}
