/*
 * Implements the future's atomic field operations with AtomicReferenceFieldUpdater objects passed
 * in by the caller, one per field. Three cover the future's value, waiter head and listener head,
 * and two cover each waiter's thread and next link. Each cas method returns true only when the
 * field held the expected reference and now holds the updated one. The put methods use lazySet, an
 * ordered write that is cheaper than a volatile store.
 */
package util.future;

import app.util.FutureHelper;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicUpdaterHelper extends FutureHelper {
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater waitersUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;
    public final AtomicReferenceFieldUpdater listenersUpdater;

    /**
     * The argument order differs from the field order: thread comes first, and listeners come
     * before value. Swapping two updaters compiles, because the types are raw.
     */
    public AtomicUpdaterHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater waiterNextUpdater, AtomicReferenceFieldUpdater futureWaitersUpdater, AtomicReferenceFieldUpdater futureListenersUpdater, AtomicReferenceFieldUpdater futureValueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = waiterNextUpdater;
        this.waitersUpdater = futureWaitersUpdater;
        this.listenersUpdater = futureListenersUpdater;
        this.valueUpdater = futureValueUpdater;
    }

    @Override // app.util.FutureHelper
    public final boolean casListeners(AbstractFuture owner, Listener expected, Listener updated) {
        // The loop retries only while the field still holds the expected reference, so a false
        // result always means some other reference is present.
        while (!this.listenersUpdater.compareAndSet(owner, expected, updated)) {
            if (this.listenersUpdater.get(owner) != expected) {
                return false;
            }
        }
        return true;
    }

    @Override // app.util.FutureHelper
    public final boolean casValue(AbstractFuture owner, Object expected, Object updated) {
        while (!this.valueUpdater.compareAndSet(owner, expected, updated)) {
            if (this.valueUpdater.get(owner) != expected) {
                return false;
            }
        }
        return true;
    }

    @Override // app.util.FutureHelper
    public final boolean casWaiters(AbstractFuture owner, Waiter expected, Waiter updated) {
        while (!this.waitersUpdater.compareAndSet(owner, expected, updated)) {
            if (this.waitersUpdater.get(owner) != expected) {
                return false;
            }
        }
        return true;
    }

    @Override // app.util.FutureHelper
    public final void putNext(Waiter node, Waiter next) {
        this.nextUpdater.lazySet(node, next);
    }

    @Override // app.util.FutureHelper
    public final void putThread(Waiter node, Thread thread) {
        this.threadUpdater.lazySet(node, thread);
    }
}
