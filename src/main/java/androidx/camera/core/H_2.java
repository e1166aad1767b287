/*
 * A close listener built from two image proxies. When it fires, it closes the second image, but
 * only if both were given; if either is null, nothing is closed. Modes 0 and other modes behave
 * the same way.
 */
package androidx.camera.core;

public final class H_2 implements ForwardingImageProxy.OnImageCloseListener {
    public final int a;
    public final ImageProxy b;
    public final ImageProxy c;

    public H_2(ImageProxy imageProxy, ImageProxy imageProxy2, int i) {
        this.a = i;
        this.b = imageProxy;
        this.c = imageProxy2;
    }

    @Override // androidx.camera.core.ForwardingImageProxy.OnImageCloseListener
    public final void onImageClose(ImageProxy imageProxy) {
        switch (this.a) {
            case 0: {
                int i = ImageProcessingUtil.a;
                ImageProxy first = this.b;
                ImageProxy second = this.c;
                // Example: built with images P and Q, any close event closes Q; built with P and
                // null, nothing happens.
                if (first != null && second != null) {
                    second.close();
                    return;
                }
                return;
            }
            default: {
                int i = ImageProcessingUtil.a;
                ImageProxy first = this.b;
                ImageProxy second = this.c;
                if (first != null && second != null) {
                    second.close();
                    return;
                }
                return;
            }
        }
    }
}
