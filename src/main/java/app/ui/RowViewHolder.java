package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;
import com.dorbetor.minifigscan.R;

/**
 * Looks up the six child views once per row. Each lookup throws at construction if the layout
 * lacks the id. Each cast requires the matching widget type.
 */
public final class RowViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout container;
    public final ImageView icon;
    public final ImageView badge;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView detailText;

    public RowViewHolder(View view) {
        super(view);
        View viewFindViewById = view.findViewById(R.id.serie_row_container);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        this.container = (LinearLayout) viewFindViewById;
        View viewFindViewById2 = view.findViewById(R.id.serie_row_icon);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
        this.icon = (ImageView) viewFindViewById2;
        View viewFindViewById3 = view.findViewById(R.id.serie_row_badge);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
        this.badge = (ImageView) viewFindViewById3;
        View viewFindViewById4 = view.findViewById(R.id.serie_row_title);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "findViewById(...)");
        this.primaryText = (TextView) viewFindViewById4;
        View viewFindViewById5 = view.findViewById(R.id.serie_row_count);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById5, "findViewById(...)");
        this.secondaryText = (TextView) viewFindViewById5;
        View viewFindViewById6 = view.findViewById(R.id.serie_row_comment);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById6, "findViewById(...)");
        this.detailText = (TextView) viewFindViewById6;
    }
}
