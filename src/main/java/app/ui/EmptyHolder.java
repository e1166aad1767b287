package app.ui;

import android.view.View;

import recycler.ItemHolder;

/**
 * Row with no bound views, used for spacer rows.
 */
public final class EmptyHolder extends ItemHolder {
    public EmptyHolder(View view) {
        super(view);
    }
}
