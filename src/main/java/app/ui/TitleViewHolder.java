package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;

    public TitleViewHolder(View view) {
        super(view);
        View viewFindViewById = view.findViewById(2131230967);
        // Fails when the holder is built if the layout lacks the view, rather than on first bind.
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        this.label = (TextView) viewFindViewById;
    }
}
