package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.recycler.ItemViewHolder;
import app.runtime.Intrinsics;

/**
 * Looks up the six child views once per row. Each lookup throws at construction if the layout
 * lacks the id. Each cast requires the matching widget type.
 */
public final class RowViewHolder extends ItemViewHolder {
    public final LinearLayout container;
    public final ImageView icon;
    public final ImageView badge;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView detailText;

    public RowViewHolder(View view) {
        super(view);
        View viewFindViewById = view.findViewById(2131231231);
        Intrinsics.checkNotNullExpressionValue("findViewById(...)", viewFindViewById);
        this.container = (LinearLayout) viewFindViewById;
        View viewFindViewById2 = view.findViewById(2131231006);
        Intrinsics.checkNotNullExpressionValue("findViewById(...)", viewFindViewById2);
        this.icon = (ImageView) viewFindViewById2;
        View viewFindViewById3 = view.findViewById(2131230951);
        Intrinsics.checkNotNullExpressionValue("findViewById(...)", viewFindViewById3);
        this.badge = (ImageView) viewFindViewById3;
        View viewFindViewById4 = view.findViewById(2131231232);
        Intrinsics.checkNotNullExpressionValue("findViewById(...)", viewFindViewById4);
        this.primaryText = (TextView) viewFindViewById4;
        View viewFindViewById5 = view.findViewById(2131230887);
        Intrinsics.checkNotNullExpressionValue("findViewById(...)", viewFindViewById5);
        this.secondaryText = (TextView) viewFindViewById5;
        View viewFindViewById6 = view.findViewById(2131231073);
        Intrinsics.checkNotNullExpressionValue("findViewById(...)", viewFindViewById6);
        this.detailText = (TextView) viewFindViewById6;
    }
}
