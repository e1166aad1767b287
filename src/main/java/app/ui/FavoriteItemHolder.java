/*
 * Row holder for a favorite list item that looks up its favorite button, title and subtitle once
 * at creation so binding code can reuse them.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.helpers.FavoriteButton;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class FavoriteItemHolder extends RecyclerView.ViewHolder {

    public final TextView subtitleView;
    public final FavoriteButton favoriteButton;
    public final TextView titleView;

    public FavoriteItemHolder(View view) {
        super(view);

        View findViewById = view.findViewById(R.id.favorite_button);
        // A missing id fails construction here, and a view of another type fails the cast on the
        // next line, so the row layout must hold all three views.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.favoriteButton = (FavoriteButton) findViewById;

        View findViewById2 = view.findViewById(R.id.text_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.titleView = (TextView) findViewById2;

        View findViewById3 = view.findViewById(R.id.text_subtitle);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.subtitleView = (TextView) findViewById3;
    }
}
