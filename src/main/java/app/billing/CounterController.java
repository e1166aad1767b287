/*
 * Drives a count widget for one ReportState, made of an add button, minus and plus buttons and a
 * count text view taken from a CounterBinding. The constructor attaches CounterClickListener and
 * CounterLongClickListener instances that call back into adjustCount and setCountFromText. bind
 * switches visibility and loads the stored count whenever a new item is shown. The text view holds
 * the working count. Each change parses it, writes the new value to persistence under the bound
 * item with the stored ChangeSource, and dims the controls through setButtonsEnabled when the
 * count is zero.
 */
package app.billing;

import app.util.CounterBinding;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;
import com.dorbetor.minifigscan.R;

/**
 * changeSource holds the ChangeSource, item the bound ReportState, savedCount the count text saved
 * by a long press.
 */
public final class CounterController {
    public Object addButton;
    public Object countView;
    public boolean enabled;
    public Object item;
    public String savedCount;
    public final Object changeSource;
    public final Object minusButton;
    public final Object plusButton;

    public CounterController(CounterBinding counterBinding, ChangeSource changeSource) {
        this.changeSource = changeSource;
        this.minusButton = counterBinding.minusButton;
        this.plusButton = counterBinding.plusButton;
        View addView = counterBinding.addButton;
        this.addButton = addView;
        this.countView = counterBinding.countView;
        // Action codes must match the listeners. For clicks, 0 opens, 2 decrements and 1
        // increments. For long presses, minus gets 1 (save, then zero) and plus gets 0 (restore).
        addView.setOnClickListener(new CounterClickListener(this, 0));
        ((View) this.minusButton).setOnClickListener(new CounterClickListener(this, 2));
        ((View) this.plusButton).setOnClickListener(new CounterClickListener(this, 1));
        ((View) this.minusButton).setOnLongClickListener(new CounterLongClickListener(this, 1));
        ((View) this.plusButton).setOnLongClickListener(new CounterLongClickListener(this, 0));
        this.enabled = true;
    }

    /**
     * Reads the count from the text view rather than from a field, so text that does not parse
     * counts as 0. The result is clamped at 0: with "0" shown, adjustCount(-1) gives -1, which is
     * stored as 0 and dims the controls.
     */
    public void adjustCount(int delta) {
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.countView;
        int current = 0;
        try {
            current = Integer.parseInt(appCompatTextView.getText().toString());
        } catch (Exception unused) {
        }
        int updated = current + delta;
        if (updated < 0) {
            updated = 0;
        }
        appCompatTextView.setText(String.valueOf(updated));
        ReportState reportState = (ReportState) this.item;
        // With no bound item the view still changes, but nothing is persisted.
        if (reportState != null) {
            ApiHelper.requirePersistence().setCounter(updated, reportState, (ChangeSource) this.changeSource);
        }
        setButtonsEnabled(updated > 0);
    }

    /**
     * Three states. With no item, everything is hidden and "0" is shown. With position 0, only
     * the add button shows. Otherwise the count controls show the stored counter.
     */
    public void bind(ReportState reportState) {
        this.item = reportState;
        AppCompatTextView appCompatTextView = (AppCompatTextView) this.countView;
        Object addButton = this.addButton;
        Object plusButton = this.plusButton;
        Object minusButton = this.minusButton;
        if (reportState != null) {
            ((Button) minusButton).setContentDescription(((Button) minusButton).getContext().getString(R.string.counter_minus_description) + String.format(((Button) minusButton).getContext().getString(R.string.blind_label_number), Integer.valueOf(reportState.position)));
            ((Button) plusButton).setContentDescription(((Button) plusButton).getContext().getString(R.string.counter_plus_description) + String.format(((Button) plusButton).getContext().getString(R.string.blind_label_number), Integer.valueOf(reportState.position)));
            if (reportState.position != 0) {
                // The shown count comes from persistence keyed by code, not from position.
                appCompatTextView.setText(String.valueOf(ApiHelper.requirePersistence().getCounter(reportState.code)));
                ((Button) addButton).setVisibility(View.GONE);
                ((Button) minusButton).setVisibility(View.VISIBLE);
                ((Button) plusButton).setVisibility(View.VISIBLE);
                appCompatTextView.setVisibility(View.VISIBLE);
                // Reparses the text just set, so the enabled look follows what is displayed. A
                // stored 3 shows "3" at full opacity, and a stored 0 dims.
                int count = 0;
                try {
                    count = Integer.parseInt(appCompatTextView.getText().toString());
                } catch (Exception unused) {
                }
                setButtonsEnabled(count > 0);
            } else {
                ((Button) addButton).setVisibility(View.VISIBLE);
                ((Button) minusButton).setVisibility(View.GONE);
                ((Button) plusButton).setVisibility(View.GONE);
                appCompatTextView.setVisibility(View.GONE);
                appCompatTextView.setText("0");
                // The hidden count is reset to "0" and the controls are set active, so this state
                // always shows at full opacity.
                setButtonsEnabled(true);
            }
        } else {
            // With no item, the content descriptions drop the position suffix that the bound case
            // appends.
            appCompatTextView.setText("0");
            ((Button) addButton).setVisibility(View.GONE);
            ((Button) minusButton).setVisibility(View.GONE);
            ((Button) plusButton).setVisibility(View.GONE);
            appCompatTextView.setVisibility(View.GONE);
            ((Button) minusButton).setContentDescription(((Button) minusButton).getContext().getString(R.string.counter_minus_description));
            ((Button) plusButton).setContentDescription(((Button) plusButton).getContext().getString(R.string.counter_plus_description));
        }
    }

    /**
     * Enabled gives full opacity and a bold count. Disabled gives half opacity and an italic
     * count.
     */
    public void setButtonsEnabled(boolean active) {
        Object plusButton = this.plusButton;
        Object minusButton = this.minusButton;
        Object countView = this.countView;
        // The add button's alpha is not touched in either state.
        if (active) {
            ((Button) minusButton).setAlpha(1.0f);
            ((Button) plusButton).setAlpha(1.0f);
            ((AppCompatTextView) countView).setAlpha(1.0f);
            ((AppCompatTextView) countView).setTypeface(null, Typeface.BOLD);
            return;
        }
        ((Button) minusButton).setAlpha(0.5f);
        ((Button) plusButton).setAlpha(0.5f);
        ((AppCompatTextView) countView).setAlpha(0.5f);
        ((AppCompatTextView) countView).setTypeface(null, Typeface.ITALIC);
    }

    /**
     * Called by the long-press listeners. Null input, meaning nothing has been saved, does
     * nothing, and a parse failure leaves both the view and persistence unchanged. Unlike
     * adjustCount, the value is not clamped at zero.
     */
    public void setCountFromText(String text) {
        if (text != null) {
            try {
                int count = Integer.parseInt(text);
                if (this.item != null) {
                    // Persistence is written before the view text changes. If setCounter throws,
                    // the catch swallows it and the view keeps its old count.
                    ApiHelper.requirePersistence().setCounter(count, (ReportState) this.item, (ChangeSource) this.changeSource);
                }
                ((AppCompatTextView) this.countView).setText(String.valueOf(count));
                setButtonsEnabled(count > 0);
            } catch (Exception unused) {
            }
        }
    }
}
