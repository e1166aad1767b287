package app.base;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Ref;

/**
 * Kind 0 jumps to the position if it is off screen, then posts kind 1. Kind 1 smoothly centres the
 * child at that position.
 */
public final class ScrollToPositionRunnable implements Runnable {
    public final int kind;
    public final LinearLayoutManager layoutManager;
    public final RecyclerView recyclerView;
    public final int position;

    public ScrollToPositionRunnable(LinearLayoutManager linearLayoutManager, int i, RecyclerView recyclerView, int i2) {
        this.kind = i2;
        this.layoutManager = linearLayoutManager;
        this.position = i;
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
                int i = this.position;
                // The jump happens only when the position lies outside the first-to-last range.
                // Otherwise only the centring step runs.
                if (i < first || i > last) {
                    int height = recyclerView.getHeight() / 2;
                    linearLayoutManager.scrollToPositionWithOffset(i, height);
                }
                // Posted so the centring runs after the jump's layout pass, once the child can be
                // found.
                recyclerView.post(new ScrollToPositionRunnable(linearLayoutManager, i, recyclerView, 1));
                return;
            default:
                View child = this.layoutManager.findViewByPosition(this.position);
                // If no child is found for the position, nothing scrolls.
                if (child != null) {
                    RecyclerView recyclerView2 = this.recyclerView;
                    int height2 = recyclerView2.getHeight();
                    int height3 = child.getHeight();
                    // Distance from the child's top to the top it would have if centred. Example:
                    // recycler 1000, child 200, top 650 gives 650 - 400 = 250.
                    int top = (child.getTop() - ((height2 / 2) - (height3 / 2))) - 0;
                    // Offsets under 8px are left alone, so a child that is already nearly centred
                    // is not animated.
                    if (Math.abs(top) >= 8) {
                        ValueAnimator ofInt = ValueAnimator.ofInt(0, top);
                        ofInt.setDuration(400L);
                        ofInt.setInterpolator(new DecelerateInterpolator(2.5f));
                        Ref.IntRef holder = new Ref.IntRef();
                        ofInt.addUpdateListener(new AnimatedScrollListener(holder, 1, recyclerView2));
                        ofInt.start();
                    }
                    return;
                }
                return;
        }
    }
}
