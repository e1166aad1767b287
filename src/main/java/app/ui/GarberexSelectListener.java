/*
 * Handles a tap on a garberex link entry: it gives haptic feedback, logs a Firebase "select_item"
 * event for the owning fragment's current garberex, and then asks the shared GarberexRepository to
 * show the links dialog for the stored list. The mode fixed at construction changes only the
 * logged item_name: 0 and 1 log "posts", 2 and 3 log "purchases", and any other value logs
 * "links". The dialog call is the same in every mode, always with false as its last argument.
 * GarberexRepository.instance must be set before any tap; otherwise the click throws
 * IllegalStateException after the event has already been logged.
 */
package app.ui;

import app.analytics.AnalyticsProvider;

import app.billing.GarberexRepository;
import app.billing.ReportState;

import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public final class GarberexSelectListener implements View.OnClickListener {
    /**
     * Picks the item_name written to the event; any value other than 0 to 3, negatives included,
     * falls into the default branch.
     */
    public final int mode;
    /**
     * Raw list handed unchanged to showLinksDialog on every click; nothing here reads or changes
     * it.
     */
    public final ArrayList items;
    /**
     * Read at click time, not at construction, so the logged id is whichever garberex the fragment
     * holds when the user taps.
     */
    public final GarberexFragment owner;

    public GarberexSelectListener(ArrayList list, GarberexFragment owner, int mode) {
        this.mode = mode;
        this.items = list;
        this.owner = owner;
    }

    // Logs which link category was chosen, then opens the links dialog for it.
    @Override
    public final void onClick(View view) {
        // Every branch runs the same steps in the same order and differs only in the item_name
        // string.
        switch (this.mode) {
            case 0:
                ArrayList arrayList = this.items;
                GarberexFragment garberexFragment = this.owner;
                // Feedback fires before anything that can throw, so the user feels the tap even
                // when the repository check below fails.
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                FirebaseAnalytics fa = AnalyticsProvider.getAnalytics();
                Bundle b = new Bundle();
                b.putString("item_list_name", "garberex");
                ReportState currentGarberex = garberexFragment.currentGarberex;
                String str;
                // item_list_id falls back to "unknown" when no garberex is selected or its code is
                // null, so the bundle never holds a null id.
                if (currentGarberex == null || (str = currentGarberex.code) == null) {
                    str = "unknown";
                }
                b.putString("item_list_id", str);
                b.putString("item_name", "posts");
                // The event is sent before the repository check, so a tap with no repository still
                // records an analytics event.
                fa.logEvent("select_item", b);
                GarberexRepository instance = GarberexRepository.instance;
                if (instance == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                // The list is passed as stored, so later changes to it by its owner show up in
                // dialogs opened afterwards.
                instance.showLinksDialog(arrayList, garberexFragment, false);
                return;
            case 1:
                ArrayList arrayList2 = this.items;
                GarberexFragment garberexFragment2 = this.owner;
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                FirebaseAnalytics fa2 = AnalyticsProvider.getAnalytics();
                Bundle b2 = new Bundle();
                b2.putString("item_list_name", "garberex");
                ReportState currentGarberex2 = garberexFragment2.currentGarberex;
                String str2;
                // Same fallback as mode 0: with no current garberex, or a null code, the id
                // becomes "unknown".
                if (currentGarberex2 == null || (str2 = currentGarberex2.code) == null) {
                    str2 = "unknown";
                }
                b2.putString("item_list_id", str2);
                b2.putString("item_name", "posts");
                fa2.logEvent("select_item", b2);
                GarberexRepository instance2 = GarberexRepository.instance;
                if (instance2 == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                instance2.showLinksDialog(arrayList2, garberexFragment2, false);
                return;
            case 2:
                ArrayList arrayList3 = this.items;
                GarberexFragment garberexFragment3 = this.owner;
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                FirebaseAnalytics fa3 = AnalyticsProvider.getAnalytics();
                Bundle b3 = new Bundle();
                b3.putString("item_list_name", "garberex");
                ReportState currentGarberex3 = garberexFragment3.currentGarberex;
                String str3;
                if (currentGarberex3 == null || (str3 = currentGarberex3.code) == null) {
                    str3 = "unknown";
                }
                b3.putString("item_list_id", str3);
                // Modes 2 and 3 differ from 0 and 1 only in this label.
                b3.putString("item_name", "purchases");
                fa3.logEvent("select_item", b3);
                GarberexRepository instance3 = GarberexRepository.instance;
                if (instance3 == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                instance3.showLinksDialog(arrayList3, garberexFragment3, false);
                return;
            case 3:
                ArrayList arrayList4 = this.items;
                GarberexFragment garberexFragment4 = this.owner;
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                FirebaseAnalytics fa4 = AnalyticsProvider.getAnalytics();
                Bundle b4 = new Bundle();
                b4.putString("item_list_name", "garberex");
                ReportState currentGarberex4 = garberexFragment4.currentGarberex;
                String str4;
                if (currentGarberex4 == null || (str4 = currentGarberex4.code) == null) {
                    str4 = "unknown";
                }
                b4.putString("item_list_id", str4);
                b4.putString("item_name", "purchases");
                fa4.logEvent("select_item", b4);
                GarberexRepository instance4 = GarberexRepository.instance;
                if (instance4 == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                instance4.showLinksDialog(arrayList4, garberexFragment4, false);
                return;
            // Catches every mode not listed above, so an unexpected mode still opens the dialog
            // and is logged as "links".
            default:
                ArrayList arrayList5 = this.items;
                GarberexFragment garberexFragment5 = this.owner;
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                FirebaseAnalytics fa5 = AnalyticsProvider.getAnalytics();
                Bundle b5 = new Bundle();
                b5.putString("item_list_name", "garberex");
                ReportState currentGarberex5 = garberexFragment5.currentGarberex;
                String str5;
                if (currentGarberex5 == null || (str5 = currentGarberex5.code) == null) {
                    str5 = "unknown";
                }
                b5.putString("item_list_id", str5);
                // Only the default branch logs "links".
                b5.putString("item_name", "links");
                fa5.logEvent("select_item", b5);
                GarberexRepository instance5 = GarberexRepository.instance;
                if (instance5 == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                instance5.showLinksDialog(arrayList5, garberexFragment5, false);
                return;
        }
    }
}
