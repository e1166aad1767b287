/*
 * Function of no arguments that sends one image-loaded event for serie to each ReportCallback in
 * the owner's listeners list, then returns Unit. Kind only picks which of the two callback methods
 * is called.
 */
package app.billing;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

/**
 * Kind 0 tells every ReportCallback in the owner's list that the image of `serie` has loaded. Any other kind
 * reports that its list image has loaded.
 */
public final class ListenerNotifier implements Function0 {
    public final int kind;
    public final GarberexRepository owner;
    public final ViewState serie;

    public ListenerNotifier(GarberexRepository garberexRepository, ViewState serie, int kind) {
        this.kind = kind;
        this.owner = garberexRepository;
        this.serie = serie;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ArrayList list = this.owner.listeners;
                // The size is read once, so listeners added during the loop are not called this
                // time, and a removal during the loop can make get throw. Each element must be a
                // ReportCallback, or the cast throws ClassCastException.
                int size = list.size();
                int i = 0;
                while (i < size) {
                    Object listener = list.get(i);
                    i++;
                    ((ReportCallback) listener).onSerieImageLoaded(this.serie);
                }
                return Unit.INSTANCE;
            }
            default: {
                ArrayList list = this.owner.listeners;
                int size = list.size();
                int i = 0;
                while (i < size) {
                    Object listener = list.get(i);
                    i++;
                    ((ReportCallback) listener).onSerieListImageLoaded(this.serie);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
