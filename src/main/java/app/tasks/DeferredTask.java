/*
 * What target and arg mean changes with kind, and run casts them to match. A task built with the
 * wrong objects for its kind therefore throws ClassCastException when it fires. Any kind other
 * than 5 or 10 does nothing.
 */
package app.tasks;

import android.os.Bundle;

import app.billing.GarberexRepository;
import app.billing.ReportState;

import com.dorbetor.minifigscan.MainActivity;
import com.dorbetor.minifigscan.R;

import java.time.temporal.ChronoUnit;

/**
 * Runnable posted with a delay. Kind 5: the catalogue refresh timer of a GarberexRepository (arg is
 * the refresh unit), which checks again and re-arms itself. Kind 10: after the series tab was
 * selected on a MainActivity, opens the serie given by id in arg, or the serie of the garberex
 * given by id.
 */
public final class DeferredTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public DeferredTask(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                ((GarberexRepository) this.target).scheduleRefresh((ChronoUnit) this.arg, false);
                return;
            case 10: {
                MainActivity activity = (MainActivity) this.target;
                GarberexRepository repository = GarberexRepository.instance;
                if (repository == null) {
                    // The repository singleton must exist by the time the delayed task fires.
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                String id = (String) this.arg;
                String serieId = id;
                // The id is tried as a serie id first. Only when no serie has it is it treated as
                // a garberex id, and that garberex's serieId is opened instead.
                if (repository.getSerie(id) == null) {
                    ReportState garberex = repository.getGarberex(id);
                    if (garberex == null) {
                        // An id that matches neither a serie nor a garberex ends the task without
                        // navigating.
                        return;
                    }
                    serieId = garberex.serieId;
                }
                Bundle args = new Bundle();
                args.putString("serieId", serieId);
                // Only serieId is put into the arguments; allowNextPushAnimationOnce, which the
                // series list passes, is not set here.
                activity.getNavController().navigate(R.id.garberexListFragment, args);
                return;
            }
            default:
                return;
        }
    }
}
