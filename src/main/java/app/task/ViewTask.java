/*
 * Rewrites each child's layout params in place, so running it twice on one row gives the same
 * result as running it once.
 */
package app.task;

import app.base.BaseSheetFragment;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Posted by BaseSheetFragment.addCustomView (kind 8): once the row is laid out, its children share
 * the row width equally, so a row of buttons fits the sheet.
 */
public final class ViewTask implements Runnable {
    public final BaseSheetFragment fragment;
    public final int kind;
    public final LinearLayout layout;

    public ViewTask(BaseSheetFragment fragment, int kind, LinearLayout layout) {
        this.fragment = fragment;
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public final void run() {
        LinearLayout row = this.layout;
        // Vertical rows, and rows with fewer than two children, are left as they are.
        if (row.getOrientation() != LinearLayout.HORIZONTAL || row.getChildCount() < 2) {
            return;
        }
        for (int index = 0; index < row.getChildCount(); index++) {
            View child = row.getChildAt(index);
            // A minimum width would keep a child wider than its share, so both the View minimum
            // and the TextView minimum are cleared.
            child.setMinimumWidth(0);
            if (child instanceof android.widget.TextView) {
                ((android.widget.TextView) child).setMinWidth(0);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            // Width 0 with weight 1 makes LinearLayout split the space equally. For example, three
            // buttons in a 900 px row with no padding or margins get 300 px each.
            params.width = 0;
            params.weight = 1.0f;
            child.setLayoutParams(params);
        }
        // One layout request covers the whole row once all params have changed.
        row.requestLayout();
    }
}
