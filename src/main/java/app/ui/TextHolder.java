/*
 * Holds a row's text view, found once by id at creation. The adapter then puts the description
 * text into it when binding.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.dorbetor.minifigscan.R;

import androidx.recyclerview.widget.RecyclerView;

public final class TextHolder extends RecyclerView.ViewHolder {
    public final TextView text;

    public TextHolder(View view) {
        super(view);
        this.text = view.findViewById(R.id.text);
    }
}
