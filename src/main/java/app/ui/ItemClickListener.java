package app.ui;

import android.view.View;

/**
 * Maps an adapter position to a list index by subtracting garberexStart. It must only be attached
 * to rows at or after garberexStart.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int position;
    public final GarberexAdapter owner;

    public ItemClickListener(GarberexAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        GarberexAdapter garberexAdapter = owner;
        garberexAdapter.garberexCallback.invoke(garberexAdapter.minifigs.get(position - garberexAdapter.garberexStart));
    }
}
