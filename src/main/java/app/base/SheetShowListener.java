/*
 * Prepares a bottom sheet dialog's container as soon as the dialog is shown. It looks up the
 * standard bottom sheet view, makes its background transparent, and posts a DeferredNewsAction
 * carrying that view, the screen height in pixels, the sheet's behavior and the value 2. If the
 * dialog has no such view, nothing is done.
 */
package app.base;

import app.billing.DeferredNewsAction;
import com.dorbetor.minifigscan.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import android.graphics.Color;

public final class SheetShowListener implements DialogInterface.OnShowListener {
    public final BottomSheetDialog dialog;

    public SheetShowListener(BottomSheetDialog sheetDialog) {
        this.dialog = sheetDialog;
    }

    @Override  // android.content.DialogInterface$OnShowListener
    public final void onShow(final DialogInterface dialogInterface) {
        final View mayBeSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (mayBeSheet != null) {
            mayBeSheet.setBackgroundColor(Color.TRANSPARENT);
            final BottomSheetBehavior from = BottomSheetBehavior.from(mayBeSheet);
            // Posting defers the action until after the current UI pass, once the shown sheet has
            // been laid out.
            mayBeSheet.post(new DeferredNewsAction(
                    mayBeSheet, mayBeSheet.getContext().getResources().getDisplayMetrics().heightPixels, from, 2));
        }
    }
}
