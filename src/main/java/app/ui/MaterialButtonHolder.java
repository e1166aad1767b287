/*
 * Row holder that finds its single MaterialButton by id once at creation, so a missing id or a
 * view of another type fails when the holder is built.
 */
package app.ui;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.dorbetor.minifigscan.R;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class MaterialButtonHolder extends RecyclerView.ViewHolder {

    public final MaterialButton button;

    public MaterialButtonHolder(View view) {
        super(view);

        View findViewById = view.findViewById(R.id.button);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.button = (MaterialButton) findViewById;
    }
}
