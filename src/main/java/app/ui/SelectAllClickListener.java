package app.ui;

import android.view.View;

import java.util.ArrayList;

/**
 * Kinds 0 and 2 both send extraSets to setsCallback, and kind 3 sends extraItems there.
 */
public final class SelectAllClickListener implements View.OnClickListener {
    public final int kind;
    public final GarberexAdapter owner;

    public SelectAllClickListener(GarberexAdapter owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        GarberexAdapter garberexAdapter = owner;
        // Kind 1 and any unmatched kind send extraNotes to catalogCallback. A null list still gives
        // haptic feedback but invokes nothing.
        switch (kind) {
            case 0:
                view.performHapticFeedback(1);
                ArrayList arrayList = garberexAdapter.extraSets;
                if (arrayList != null) {
                    ((SeriesLinksCallback) garberexAdapter.setsCallback).invoke(arrayList);
                    break;
                }
                break;
            case 1:
                view.performHapticFeedback(1);
                ArrayList arrayList2 = garberexAdapter.extraNotes;
                if (arrayList2 != null) {
                    ((SeriesLinksCallback) garberexAdapter.catalogCallback).invoke(arrayList2);
                    break;
                }
                break;
            case 2:
                view.performHapticFeedback(1);
                ArrayList arrayList3 = garberexAdapter.extraSets;
                if (arrayList3 != null) {
                    ((SeriesLinksCallback) garberexAdapter.setsCallback).invoke(arrayList3);
                    break;
                }
                break;
            case 3:
                view.performHapticFeedback(1);
                ArrayList arrayList4 = garberexAdapter.extraItems;
                if (arrayList4 != null) {
                    ((SeriesLinksCallback) garberexAdapter.setsCallback).invoke(arrayList4);
                    break;
                }
                break;
            default:
                view.performHapticFeedback(1);
                ArrayList arrayList5 = garberexAdapter.extraNotes;
                if (arrayList5 != null) {
                    ((SeriesLinksCallback) garberexAdapter.catalogCallback).invoke(arrayList5);
                    break;
                }
                break;
        }
    }
}
