/*
 * Provides the future's field operations by locking on the owning future. Each cas method compares
 * and writes under that monitor, so it is atomic only against callers that lock the same future.
 * The put methods write the volatile Waiter fields directly, without a lock.
 */
package util.future;

import app.util.FutureHelper;

public final class SynchronizedHelper extends FutureHelper {
    @Override // app.util.FutureHelper
    public final boolean casListeners(AbstractFuture owner, Listener expected, Listener updated) {
        synchronized (owner) {
            if (owner.listeners != expected) {
                return false;
            }
            owner.listeners = updated;
            return true;
        }
    }

    @Override // app.util.FutureHelper
    public final boolean casValue(AbstractFuture owner, Object expected, Object updated) {
        synchronized (owner) {
            if (owner.value != expected) {
                return false;
            }
            owner.value = updated;
            return true;
        }
    }

    @Override // app.util.FutureHelper
    public final boolean casWaiters(AbstractFuture owner, Waiter expected, Waiter updated) {
        synchronized (owner) {
            if (owner.waiters != expected) {
                return false;
            }
            owner.waiters = updated;
            return true;
        }
    }

    @Override // app.util.FutureHelper
    public final void putNext(Waiter node, Waiter next) {
        node.next = next;
    }

    @Override // app.util.FutureHelper
    public final void putThread(Waiter node, Thread thread) {
        node.thread = thread;
    }
}
