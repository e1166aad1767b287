/*
 * Holds the two buttons of a button-pair row. It looks them up once by id when the holder is
 * created, so binding can restyle them without searching again.
 */
package app.ui;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.dorbetor.minifigscan.R;

import androidx.recyclerview.widget.RecyclerView;

public final class ButtonPairHolder extends RecyclerView.ViewHolder {
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;

    public ButtonPairHolder(View view) {
        super(view);
        this.primaryButton = view.findViewById(R.id.btn_primary);
        this.secondaryButton = view.findViewById(R.id.btn_secondary);
    }
}
