/*
 * Brings a RecyclerView item to the vertical centre in two passes. Kind 0 jumps the list only if
 * the item is off screen, placing its top at mid height, then posts kind 1. Posting lets layout
 * run first, so kind 1 can find the item's view. Kind 1 measures how far that view's top is from
 * the centred position and animates the remaining distance over 400 ms with a decelerating curve.
 */
package app.base;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Ref;

public final class ScrollToPositionRunnable implements Runnable {
    public final int kind;
    public final LinearLayoutManager layoutManager;
    public final RecyclerView recyclerView;
    public final int position;

    public ScrollToPositionRunnable(LinearLayoutManager layoutManager, int position, RecyclerView recyclerView, int kind) {
        this.kind = kind;
        this.layoutManager = layoutManager;
        this.position = position;
        this.recyclerView = recyclerView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                LinearLayoutManager linearLayoutManager = this.layoutManager;
                int first = linearLayoutManager.findFirstVisibleItemPosition();
                int last = linearLayoutManager.findLastVisibleItemPosition();
                RecyclerView recyclerView = this.recyclerView;
                int position = this.position;
                // With an empty list both visible positions are NO_POSITION (-1), so any position
                // from 0 up counts as off screen.
                if (position < first || position > last) {
                    int halfHeight = recyclerView.getHeight() / 2;
                    linearLayoutManager.scrollToPositionWithOffset(position, halfHeight);
                }
                recyclerView.post(new ScrollToPositionRunnable(linearLayoutManager, position, recyclerView, 1));
                return;
            default:
                View child = this.layoutManager.findViewByPosition(this.position);
                // A null view means the item is still not laid out, and nothing happens.
                if (child != null) {
                    RecyclerView recyclerView2 = this.recyclerView;
                    int recyclerHeight = recyclerView2.getHeight();
                    int childHeight = child.getHeight();
                    // Example: in a 1000-pixel list, a 200-pixel item whose top is at 700 must
                    // move to 400, so the offset is 300.
                    int offsetFromCentre = child.getTop() - ((recyclerHeight / 2) - (childHeight / 2));
                    if (Math.abs(offsetFromCentre) >= 8) {
                        ValueAnimator animator = ValueAnimator.ofInt(0, offsetFromCentre);
                        animator.setDuration(400L);
                        animator.setInterpolator(new DecelerateInterpolator(2.5f));
                        Ref.IntRef holder = new Ref.IntRef();
                        animator.addUpdateListener(new AnimatedScrollListener(holder, 1, recyclerView2));
                        animator.start();
                    }
                    return;
                }
                return;
        }
    }
}
