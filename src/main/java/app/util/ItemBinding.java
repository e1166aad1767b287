/*
 * Inflates one minifig row and gathers its views, including a nested CounterBinding for the
 * counter card. The row is not attached to parent (attachToRoot is false), so the caller must add
 * root itself, as ScanFragment does with lastGarberexScan.
 */
package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dorbetor.minifigscan.R;

/**
 * View binding of one minifig row (layout item_garberex): image, name, counter card and the
 * favourite border.
 */
public final class ItemBinding {
    public final LinearLayout root;
    public final ShapeableImageView image;
    public final TextView nameText;
    public final CounterBinding counterView;
    public final View borderView;

    public ItemBinding(LinearLayout root, ShapeableImageView image, TextView nameText, CounterBinding counterView, View borderView) {
        this.root = root;
        this.image = image;
        this.nameText = nameText;
        this.counterView = counterView;
        this.borderView = borderView;
    }

    public static ItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing parent still gives the root the layout parameters declared in the XML, even
        // though it is not attached. A null parent would drop them.
        View view = inflater.inflate(R.layout.item_garberex, parent, false);
        // The counter card is bound from the counter_view child, so that id must name the card's
        // root LinearLayout.
        return new ItemBinding((LinearLayout) view, (ShapeableImageView) view.findViewById(R.id.image),
                (TextView) view.findViewById(R.id.name_text), CounterBinding.bind(view.findViewById(R.id.counter_view)),
                view.findViewById(R.id.border_view));
    }
}
