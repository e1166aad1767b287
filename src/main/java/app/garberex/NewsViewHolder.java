/*
 * Holds the views of one inflated news card, which NewsAdapter fills in onBindViewHolder. The
 * constructor looks up each child view and sets the thumbnail to a square aspect ratio. It caps
 * the thumbnail height by the activity's content area, then queues DeferredAction 27 with this
 * holder on the thumbnail.
 */
package app.garberex;

import app.tasks.DeferredAction;


import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.ui.AspectRatioImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class NewsViewHolder extends RecyclerView.ViewHolder {
    public final CardView cardView;
    public final ConstraintLayout detailsLayout;
    public final ImageView flagIcon;
    public final FrameLayout rowFrame;
    public final TextView titleView;
    public final AspectRatioImageView thumbnail;
    public final FrameLayout contentFrame;
    public final List specialIds;
    public final ProgressBar loadingIndicator;
    public final ImageView statusIcon;

    public NewsViewHolder(View itemView, AppCompatActivity activity) {
        super(itemView);
        this.thumbnail = itemView.findViewById(R.id.align);
        this.titleView = itemView.findViewById(R.id.configuration_changes);
        this.statusIcon = itemView.findViewById(R.id.action_download_all);
        this.loadingIndicator = itemView.findViewById(R.id.fragment_container_view);
        this.contentFrame = itemView.findViewById(R.id.action_filter_params);
        this.rowFrame = itemView.findViewById(R.id.name_label2);
        this.detailsLayout = itemView.findViewById(R.id.toolbar);
        this.cardView = itemView.findViewById(R.id.search_menu);
        this.flagIcon = itemView.findViewById(R.id.ic_clear_box);
        // Entry ids whose hashtag text NewsAdapter cuts at '#' before it appends its own affiliate
        // mark.
        this.specialIds = CollectionsKt.listOf(new Integer[]{66, 79, 81});
        ViewGroup.LayoutParams params = this.thumbnail.getLayoutParams();
        this.thumbnail.setAspectRatio(1.0f);
        this.thumbnail.setAspectRatioEnabled(true);
        this.thumbnail.setAdjustViewBounds(true);
        // Read once when the holder is built, so later changes to the content height do not change
        // the cap.
        int contentHeight = activity.findViewById(android.R.id.content).getHeight();
        // Thumbnail height: 512dp, but at most 80% of the screen content height
        int maxThumbnailHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 512.0f, Resources.getSystem().getDisplayMetrics());
        // Example: a content height of 2000px gives a limit of 1600. At density 2, 512dp is
        // 1024px, which is below the limit and is kept.
        int maxH = (int) (contentHeight * 0.8);
        if (maxThumbnailHeight > maxH) {
            maxThumbnailHeight = maxH;
        }
        this.thumbnail.setMaxHeight(maxThumbnailHeight);
        // Puts the same params object back on the thumbnail after the aspect ratio and max height
        // are set.
        this.thumbnail.setLayoutParams(params);
        this.thumbnail.setClipToOutline(true);
        // post puts the action on the thumbnail's message queue, so it runs after this constructor
        // returns rather than inside it.
        this.thumbnail.post(new DeferredAction(27, this));
    }
}
