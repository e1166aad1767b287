/*
 * Routes clicks from a CounterController's buttons by an action code fixed at construction: 0
 * opens the bound item's code through GarberexActions, 1 adds one to the count and any other value
 * subtracts one. Every branch does nothing while the controller is disabled, and gives virtual-key
 * haptic feedback before it acts.
 */
package app.billing;

import app.util.GarberexActions;

import android.view.HapticFeedbackConstants;
import android.view.View;

import com.dorbetor.minifigscan.MainActivity;

public final class CounterClickListener implements View.OnClickListener {
    public final int action;
    public final CounterController controller;

    public CounterClickListener(CounterController counterController, int action) {
        this.action = action;
        this.controller = counterController;
    }

    @Override
    public final void onClick(View view) {
        CounterController counterController = this.controller;
        // CounterController wires the add button with 0, plus with 1 and minus with 2, so the
        // default branch serves the minus button.
        switch (this.action) {
            case 0:
                if (counterController.enabled) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    MainActivity activity = MainActivity.instance;
                    ReportState item = (ReportState) counterController.item;
                    GarberexActions.open(activity, item != null ? item.code : null);
                    return;
                }
                return;
            case 1:
                if (counterController.enabled) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    counterController.adjustCount(1);
                    return;
                }
                return;
            default:
                if (counterController.enabled) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    counterController.adjustCount(-1);
                    return;
                }
                return;
        }
    }
}
