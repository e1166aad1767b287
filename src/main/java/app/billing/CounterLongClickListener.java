package app.billing;

import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Action 0 restores the text saved in the controller's savedCount. Any other action saves the shown count
 * there and sets the count to zero.
 */
public final class CounterLongClickListener implements View.OnLongClickListener {
    public final int action;
    public final CounterController controller;

    public CounterLongClickListener(CounterController counterController, int action) {
        this.action = action;
        this.controller = counterController;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.action) {
            case 0:
                // restores the count saved by the other button's long press
                CounterController counterController = this.controller;
                if (!counterController.enabled) {
                    return false;
                }
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // With nothing saved, or saved text that is not an integer, the count is left
                // unchanged and true is still returned.
                counterController.setCountFromText(counterController.savedCount);
                // Cleared so that a second restore does nothing until another save.
                counterController.savedCount = null;
                return true;
            default:
                // saves the current count, then resets it to zero
                CounterController counterController2 = this.controller;
                if (!counterController2.enabled) {
                    return false;
                }
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // The raw text is kept and is parsed only on restore.
                counterController2.savedCount = ((AppCompatTextView) counterController2.countView).getText().toString();
                counterController2.setCountFromText("0");
                return true;
        }
    }
}
