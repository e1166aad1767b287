/*
 * The repository's listener list is shared, not copied, so listeners get the event in registration
 * order. invoke does the same redraw broadcast whatever kind holds.
 */
package app.callbacks;

import app.billing.GarberexRepository;
import app.billing.ReportCallback;
import app.billing.ReportState;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Run after the image of a garberex was downloaded: kind 2 tells every repository listener to
 * redraw that garberex (onGarberexImageLoaded).
 */
public final class ImageLoadedCallback implements Function0<Unit> {
    public final GarberexRepository repository;
    public final int kind;
    public final ReportState garberex;

    public ImageLoadedCallback(GarberexRepository repository, int kind, ReportState garberex) {
        this.repository = repository;
        this.kind = kind;
        this.garberex = garberex;
    }

    @Override
    public final Unit invoke() {
        // The list is read from the repository when the callback runs, not when it was built, so
        // listeners registered after scheduling are included.
        ArrayList<ReportCallback> list = this.repository.listeners;
        // The size is read once, so listeners added during the loop are not called this round.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Every listener receives the same ReportState reference that was given to the
            // constructor.
            list.get(i).onGarberexImageLoaded(this.garberex);
        }
        return Unit.INSTANCE;
    }
}
