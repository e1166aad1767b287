/*
 * Handles clicks on the buttons of a thanks screen, choosing the behaviour from the action number
 * given to the constructor. Every action first plays a key-press haptic. Action 0 records the
 * review timestamp in persistence and opens this app's store listing, and action 1 shows a dialog
 * listing three social links. Actions 2, 3 and any other value start a billing purchase flow, each
 * for a different donation product id, through the fragment's billingManager.
 */
package app.ui.widget;

import app.base.ChipListDialog;
import app.billing.ApiHelper;
import app.billing.StateSupplier;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelLazy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.dorbetor.minifigscan.helpers.Persistance;
import com.dorbetor.minifigscan.ui.thanks.ThanksFragment;
import com.dorbetor.minifigscan.R;

public final class ThanksClickListener implements View.OnClickListener {
    // Selects which button of the thanks screen this listener handles.
    public final int action;
    public final ThanksFragment owner;

    public ThanksClickListener(ThanksFragment thanksFragment, int action) {
        this.action = action;
        this.owner = thanksFragment;
    }

    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                ThanksFragment fragment = this.owner;
                // The timestamp is recorded before launching, so it is saved whether or not a
                // store screen opens.
                ApiHelper.requirePersistence().recordTimestamp(Persistance.DefaultsKey.LAST_DATE_REVIEW);
                try {
                    // The market scheme opens the store app directly; when no activity handles it,
                    // ActivityNotFoundException switches to the Google Play web page for the same
                    // package name.
                    fragment.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + fragment.requireActivity().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    fragment.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/details?id=" + fragment.requireActivity().getPackageName())));
                }
                return;
            case 1:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                fragment = this.owner;
                // The view model is obtained through ViewModelLazy with three StateSupplier
                // providers bound to this fragment, and its title and items are set before the
                // dialog is created.
                ViewModelLazy dialogViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ChipListDialog.ListViewModel.class), new StateSupplier(3, fragment), new StateSupplier(5, fragment), new StateSupplier(4, fragment));
                ((ChipListDialog.ListViewModel) dialogViewModel.getValue()).title = null;
                ((ChipListDialog.ListViewModel) dialogViewModel.getValue()).items = CollectionsKt.listOf(new Triple[]{new Triple("Instagram", R.drawable.ic_link_instagram, "https://www.instagram.com/example_app/"), new Triple("TikTok", R.drawable.ic_link_tiktok, "https://www.tiktok.com/@example_app"), new Triple("YouTube", R.drawable.ic_link_youtube, "https://www.youtube.com/@example_app")});
                // A new dialog instance is shown on each click, using the activity's fragment
                // manager and the dialog's own tag.
                ChipListDialog dialog = new ChipListDialog();
                dialog.show(fragment.requireActivity().getSupportFragmentManager(), dialog.dialogTag);
                return;
            case 2:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                fragment = this.owner;
                // requireActivity throws if the fragment is not attached, and the cast requires
                // the host to be an AppCompatActivity.
                fragment.billingManager.launchPurchaseFlow((AppCompatActivity) fragment.requireActivity(), "minifigscan.donationcoffee");
                return;
            case 3:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                fragment = this.owner;
                fragment.billingManager.launchPurchaseFlow((AppCompatActivity) fragment.requireActivity(), "minifigscan.donationminifig");
                return;
            // Every action value not matched above, not only 4, buys the set donation product.
            default:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                fragment = this.owner;
                fragment.billingManager.launchPurchaseFlow((AppCompatActivity) fragment.requireActivity(), "minifigscan.donationset");
                return;
        }
    }
}
