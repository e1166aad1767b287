/*
 * Click handler that hands one of the owner adapter's link lists to one of its two callbacks,
 * picked by kind. The list field is read from the adapter on each click rather than at
 * construction, so lists assigned after binding are picked up.
 */
package app.ui;

import android.view.HapticFeedbackConstants;
import android.view.View;

import java.util.ArrayList;

/**
 * Kinds 0 and 2 both send postLinks to linksCallback, and kind 3 sends serieLinks there.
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
        // The owner supplies both the lists and the callbacks; this class keeps no state beyond
        // the kind.
        GarberexAdapter garberexAdapter = owner;
        // Kind 1 and any unmatched kind send purchaseLinks to purchasesCallback. A null list still
        // gives haptic feedback but invokes nothing.
        switch (kind) {
            case 0:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                ArrayList arrayList = garberexAdapter.postLinks;
                if (arrayList != null) {
                    garberexAdapter.linksCallback.invoke(arrayList);
                    break;
                }
                break;
            case 1:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                ArrayList arrayList2 = garberexAdapter.purchaseLinks;
                if (arrayList2 != null) {
                    garberexAdapter.purchasesCallback.invoke(arrayList2);
                    break;
                }
                break;
            case 2:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                ArrayList arrayList3 = garberexAdapter.postLinks;
                if (arrayList3 != null) {
                    garberexAdapter.linksCallback.invoke(arrayList3);
                    break;
                }
                break;
            case 3:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                ArrayList arrayList4 = garberexAdapter.serieLinks;
                if (arrayList4 != null) {
                    garberexAdapter.linksCallback.invoke(arrayList4);
                    break;
                }
                break;
            default:
                // Same as kind 1: any kind outside 0 to 3, such as 4 or -1, reaches this branch.
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                ArrayList arrayList5 = garberexAdapter.purchaseLinks;
                if (arrayList5 != null) {
                    garberexAdapter.purchasesCallback.invoke(arrayList5);
                    break;
                }
                break;
        }
    }
}
