/*
 * Holds the views of one counter card and looks them up once from the card's root. bind casts the
 * given view itself to the root LinearLayout, so it must be the card's top view. It then finds the
 * four children by id. A missing id leaves that field null, and a view of another type throws
 * ClassCastException.
 */
package app.util;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorbetor.minifigscan.R;

/**
 * View binding of the counter card (layout card_garberex): minus, plus and add buttons around the
 * owned count.
 */
public final class CounterBinding {
    public final LinearLayout root;
    public final Button minusButton;
    public final Button plusButton;
    public final Button addButton;
    public final AppCompatTextView countView;

    public CounterBinding(LinearLayout root, Button minusButton, Button plusButton, Button addButton, AppCompatTextView countView) {
        this.root = root;
        this.minusButton = minusButton;
        this.plusButton = plusButton;
        this.addButton = addButton;
        this.countView = countView;
    }

    /**
     * ItemBinding calls this with its counter_view child, so that child must be the card's root
     * LinearLayout.
     */
    public static CounterBinding bind(View view) {
        return new CounterBinding((LinearLayout) view, (Button) view.findViewById(R.id.minus_button),
                (Button) view.findViewById(R.id.plus_button), (Button) view.findViewById(R.id.add_button),
                (AppCompatTextView) view.findViewById(R.id.count_view));
    }
}
