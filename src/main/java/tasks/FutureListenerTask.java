/*
 * Completion listener for a camera provider future. run casts target to TrackerViewModel, takes
 * the finished future's result and publishes it with setValue.
 */
package tasks;

import androidx.camera.lifecycle.ProcessCameraProvider;

import app.overlay.TrackerViewModel;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

/**
 * Listener of the camera provider future (kind 6, the only kind used): publishes the provider
 * through the view model's LiveData once the future has completed.
 */
public final class FutureListenerTask implements Runnable {
    public final Object target;
    public final int kind;
    public final ListenableFuture future;

    public FutureListenerTask(Object target, int kind, ListenableFuture future) {
        this.target = target;
        this.kind = kind;
        this.future = future;
    }

    @Override
    public final void run() {
        TrackerViewModel viewModel = (TrackerViewModel) this.target;
        try {
            // The listener runs after the future completes, so get returns at once. setValue must
            // be called on the main thread, so the listener has to be registered with a
            // main-thread executor.
            viewModel.getCameraProviderData().setValue((ProcessCameraProvider) this.future.get());
        } catch (ExecutionException | InterruptedException e) {
            // A failed or interrupted future is rethrown unchecked, because Runnable.run cannot
            // declare checked exceptions.
            throw new RuntimeException(e);
        }
    }
}
