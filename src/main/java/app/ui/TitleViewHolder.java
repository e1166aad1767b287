/*
 * Holds the one text view of a footer row, found once at construction. A layout without that id
 * fails there, not at bind time.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;
import com.dorbetor.minifigscan.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;

    public TitleViewHolder(View view) {
        super(view);
        View labelView = view.findViewById(R.id.series_footer_text);
        Intrinsics.checkNotNullExpressionValue(labelView, "findViewById(...)");
        this.label = (TextView) labelView;
    }
}
