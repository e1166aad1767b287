/*
 * Row holder for a two-button toggle group: it keeps the MaterialButtonToggleGroup for binding and
 * checks at creation that both buttons are present.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.dorbetor.minifigscan.R;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class ToggleGroupHolder extends RecyclerView.ViewHolder {

    public final MaterialButtonToggleGroup toggleGroup;

    public ToggleGroupHolder(View view) {
        super(view);

        View findViewById = view.findViewById(R.id.toggle_group);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.toggleGroup = (MaterialButtonToggleGroup) findViewById;

        // Construction fails if either btn_pro or btn_free is missing from the row layout.
        Button favoritesButton = view.findViewById(R.id.btn_pro);
        Intrinsics.checkNotNullExpressionValue(favoritesButton, "findViewById(...)");
        Button allButton = view.findViewById(R.id.btn_free);
        Intrinsics.checkNotNullExpressionValue(allButton, "findViewById(...)");
    }
}
