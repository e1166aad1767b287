/*
 * Holds the six child views of a row layout, found by id once when the holder is built so binding
 * code can use the fields directly. Each lookup is null-checked and then cast. A layout missing
 * one of these ids fails at construction, and an id on a view of the wrong class throws
 * ClassCastException there.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;
import com.dorbetor.minifigscan.R;

public final class RowViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout container;
    public final ImageView icon;
    public final ImageView badge;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView detailText;

    public RowViewHolder(View view) {
        super(view);
        View containerView = view.findViewById(R.id.serie_row_container);
        Intrinsics.checkNotNullExpressionValue(containerView, "findViewById(...)");
        this.container = (LinearLayout) containerView;
        View iconView = view.findViewById(R.id.serie_row_icon);
        Intrinsics.checkNotNullExpressionValue(iconView, "findViewById(...)");
        this.icon = (ImageView) iconView;
        View badgeView = view.findViewById(R.id.serie_row_badge);
        Intrinsics.checkNotNullExpressionValue(badgeView, "findViewById(...)");
        this.badge = (ImageView) badgeView;
        // primaryText is bound to the title id.
        View primaryView = view.findViewById(R.id.serie_row_title);
        Intrinsics.checkNotNullExpressionValue(primaryView, "findViewById(...)");
        this.primaryText = (TextView) primaryView;
        // secondaryText is bound to the count id, not to a subtitle.
        View secondaryView = view.findViewById(R.id.serie_row_count);
        Intrinsics.checkNotNullExpressionValue(secondaryView, "findViewById(...)");
        this.secondaryText = (TextView) secondaryView;
        // detailText is bound to the comment id.
        View detailView = view.findViewById(R.id.serie_row_comment);
        Intrinsics.checkNotNullExpressionValue(detailView, "findViewById(...)");
        this.detailText = (TextView) detailView;
    }
}
