/*
 * Wraps an image proxy and holds only a weak reference to its D_2, so a live image does not keep
 * the holder reachable; closing the wrapper runs A_2 mode 0.
 */
package androidx.camera.core;

import java.lang.ref.WeakReference;

public final class C_2 extends ForwardingImageProxy {
    public final WeakReference s;

    public C_2(ImageProxy imageProxy, D_2 latestImageHolder) {
        super(imageProxy);
        this.s = new WeakReference(latestImageHolder);
        addOnImageCloseListener(new A_2(0, this));
    }
}
