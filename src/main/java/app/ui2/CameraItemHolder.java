/*
 * Holds the title, subtitle and container views of one camera row, taken from an ItemBinding, with
 * the binding's root LinearLayout as the item view.
 */
package app.ui2;

import app.binding.ItemBinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CameraItemHolder extends RecyclerView.ViewHolder {
    public final TextView titleView, subtitleView;
    public final RelativeLayout container;

    public CameraItemHolder(ItemBinding binding) {
        super((LinearLayout)binding.root);
        titleView = (TextView)binding.titleView;
        subtitleView = (TextView)binding.subtitleView;
        container = (RelativeLayout)binding.container;
    }

    @Override
    public String toString() {
        // Adds the row's current title text in quotes, so a holder can be told apart in logs.
        return super.toString() + " '" + titleView.getText() + "'";
    }
}
