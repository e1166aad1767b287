/*
 * Immutable once built. All four views are held as plain View, and no argument is checked for
 * null, so rows get exactly what the inflater passed in.
 */
package app.binding;

import android.view.View;

/**
 * View binding of one camera picker row (layout item_camera): the root, the check-mark container,
 * the subtitle and the title, in the order the row's inflater passes them. kind is the binding's
 * variant as given by that caller.
 */
public final class ItemBinding {
    public final View root;
    public final View container;
    public final View subtitleView;
    public final View titleView;
    public final int kind;

    public ItemBinding(View root, View container, View subtitleView, View titleView, int kind) {
        this.root = root;
        this.container = container;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.kind = kind;
    }
}
