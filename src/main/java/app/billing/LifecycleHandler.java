/*
 * Reacts to lifecycle events of its owner according to kind. For kind 0 it starts a refresh
 * schedule on the repository when the owner starts, and it cancels the pending refresh when the
 * owner stops. For any other kind it does nothing on start and calls flushPending on the
 * ReportManager on stop.
 */
package app.billing;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.time.temporal.ChronoUnit;

import app.tasks.DeferredTask;

/**
 * Lifecycle observer keyed by `kind`. Kind 0 expects a GarberexRepository target and any other kind
 * a ReportManager. Only onStart and onStop act.
 */
public final class LifecycleHandler implements DefaultLifecycleObserver {
    public final int kind;
    public final Object target;

    public LifecycleHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
        switch (this.kind) {
            default:
                return;
        }
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        switch (this.kind) {
            default:
                return;
        }
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        switch (this.kind) {
            default:
                return;
        }
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        switch (this.kind) {
            default:
                return;
        }
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        switch (this.kind) {
            case 0:
                // The time unit is read from the static SalesLabels.timeUnit on each start and
                // passed with true to scheduleRefresh.
                ChronoUnit chronoUnit = SalesLabels.timeUnit;
                ((GarberexRepository) this.target).scheduleRefresh(chronoUnit, true);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        switch (this.kind) {
            case 0:
                GarberexRepository garberexRepository = (GarberexRepository) this.target;
                // Removing the callback from mainHandler stops a refresh that has not run yet.
                // Clearing refreshRunnable then marks that none is pending. When nothing is
                // pending, stopping does nothing.
                DeferredTask task = garberexRepository.refreshRunnable;
                if (task != null) {
                    garberexRepository.mainHandler.removeCallbacks(task);
                    garberexRepository.refreshRunnable = null;
                    return;
                }
                return;
            default:
                ((ReportManager) this.target).flushPending();
                return;
        }
    }
}
