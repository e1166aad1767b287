/*
 * Handles an image-close event in one of two ways, chosen by the mode a. In mode 0, b is a C_2
 * wrapper; if the D_2 it weakly refers to still exists, a B_2 mode 0 task is posted on that
 * holder's executor J. In any other mode, b is a SafeCloseImageReaderProxy: its open-image count
 * drops by one under its lock, the reader is closed once a close was requested and the count
 * reaches zero, and then the event goes on to the reader's own listener.
 */
package androidx.camera.core;

public final class A_2 implements ForwardingImageProxy.OnImageCloseListener {
    public final int a;
    public final Object b;

    public A_2(int i, Object obj) {
        this.a = i;
        this.b = obj;
    }

    @Override // androidx.camera.core.ForwardingImageProxy.OnImageCloseListener
    public final void onImageClose(ImageProxy imageProxy) {
        switch (this.a) {
            case 0:
                // The weak reference may already be cleared if the holder was collected; then
                // nothing is scheduled.
                D_2 latestImageHolder = (D_2) ((C_2) this.b).s.get();
                if (latestImageHolder != null) {
                    latestImageHolder.J.execute(new B_2(0, latestImageHolder));
                    return;
                }
                return;
            default:
                SafeCloseImageReaderProxy safeCloseImageReaderProxy = (SafeCloseImageReaderProxy) this.b;
                ForwardingImageProxy.OnImageCloseListener onImageCloseListener;
                synchronized (safeCloseImageReaderProxy.a) {
                    int i = safeCloseImageReaderProxy.b - 1;
                    safeCloseImageReaderProxy.b = i;
                    // Example: if count b is 1 and flag c is set, b becomes 0 and the reader
                    // closes; with b at 2 it only drops to 1 and stays open.
                    if (safeCloseImageReaderProxy.c && i == 0) {
                        safeCloseImageReaderProxy.close();
                    }
                    // The listener is read while the lock is held, so its value matches the count
                    // update made just above.
                    onImageCloseListener = safeCloseImageReaderProxy.f;
                }
                // The forwarded listener runs outside the lock
                if (onImageCloseListener != null) {
                    onImageCloseListener.onImageClose(imageProxy);
                }
                return;
        }
    }
}
