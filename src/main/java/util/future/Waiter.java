/*
 * A list node that pairs a thread with the next waiter.
 */
package util.future;

public final class Waiter {
    public static final Waiter SENTINEL = new Waiter(0);
    public volatile Thread thread;
    public volatile Waiter next;

    /**
     * This records the calling thread through HELPER.
     */
    public Waiter() {
        AbstractFuture.HELPER.putThread(this, Thread.currentThread());
    }

    public Waiter(int unused) {
    }
}
