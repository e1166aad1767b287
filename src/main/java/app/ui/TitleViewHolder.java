package app.ui;

import android.view.View;
import android.widget.TextView;

import app.recycler.ItemViewHolder;
import app.runtime.Intrinsics;

public final class TitleViewHolder extends ItemViewHolder {
    public final TextView label;

    public TitleViewHolder(View view) {
        super(view);
        View viewFindViewById = view.findViewById(2131230967);
        // Fails when the holder is built if the layout lacks the view, rather than on first bind.
        Intrinsics.checkNotNullExpressionValue("findViewById(...)", viewFindViewById);
        this.label = (TextView) viewFindViewById;
    }
}
