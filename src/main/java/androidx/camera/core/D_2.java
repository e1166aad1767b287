/*
 * Keeps camera frames moving one at a time: M is the image currently being processed and L holds
 * at most one newer frame waiting its turn. A new frame becomes M when nothing is in flight.
 * Otherwise it replaces L, and the older waiting frame is closed. When M closes, A_2 and B_2 mode
 * 0 clear M and feed L back through e.
 */
package androidx.camera.core;

import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.impl.utils.futures.Futures;

import java.util.concurrent.Executor;

public final class D_2 extends y_2 {
    /**
     * Lock that guards both L and M.
     */
    public final Object K = new Object();
    public final Executor J;
    /**
     * The waiting frame; replacing it closes the frame it held.
     */
    public ImageProxy L = null;
    public C_2 M = null;

    public D_2(Executor executor) {
        this.J = executor;
    }

    @Override // androidx.camera.core.y_2
    public final ImageProxy a(ImageReaderProxy imageReaderProxy) {
        // Takes the newest image from the reader; older queued ones are skipped.
        return imageReaderProxy.acquireLatestImage();
    }

    @Override // androidx.camera.core.y_2
    public final void c() {
        // Closes and drops only the waiting frame; M is left for its own close path.
        synchronized (this.K) {
            ImageProxy imageProxy = this.L;
            if (imageProxy != null) {
                imageProxy.close();
                this.L = null;
            }
        }
    }

    @Override // androidx.camera.core.y_2
    public final void e(ImageProxy imageProxy) {
        synchronized (this.K) {
            if (!this.I) {
                imageProxy.close();
                return;
            }
            // The wrapper is passed to b, and its result future gets an a4.c_2 callback on the
            // direct executor.
            if (this.M == null) {
                C_2 weakOwnerImageProxy = new C_2(imageProxy, this);
                this.M = weakOwnerImageProxy;
                Futures.addCallback(b(weakOwnerImageProxy), new a4.c_2(1, weakOwnerImageProxy), CameraXExecutors.directExecutor());
            } else {
                // Frames that are not newer than the one in flight are closed. Example: with M at
                // timestamp 100, a frame at 90 or 100 is closed, while one at 120 becomes L.
                if (imageProxy.getImageInfo().getTimestamp() <= this.M.getImageInfo().getTimestamp()) {
                    imageProxy.close();
                    return;
                }
                ImageProxy imageProxy2 = this.L;
                if (imageProxy2 != null) {
                    imageProxy2.close();
                }
                this.L = imageProxy;
            }
        }
    }
}
