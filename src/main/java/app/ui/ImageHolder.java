/*
 * Holds a row's image view, found once by id at creation. The adapter then sets its drawable and
 * maximum height when binding.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import com.dorbetor.minifigscan.R;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageHolder extends RecyclerView.ViewHolder {
    public final ImageView image;

    public ImageHolder(View view) {
        super(view);
        this.image = view.findViewById(R.id.image);
    }
}
