package app.garberex;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.minifigscan.ui.news.NewsListFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Dims the static button and the optional frame while the list is dragged, and restores them once
 * scrolling stops.
 */
public final class NewsScrollListener extends RecyclerView.OnScrollListener {
    public final NewsListFragment fragment;
    public final Ref.ObjectRef holder;

    public NewsScrollListener(NewsListFragment newsListFragment, Ref.ObjectRef frameHolder) {
        this.fragment = newsListFragment;
        this.holder = frameHolder;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int newState) {
        Ref.ObjectRef frameHolder = this.holder;
        NewsListFragment newsListFragment = this.fragment;
        // Idle: fade back to full opacity over 800 ms, slower than the 300 ms dim.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            View view = newsListFragment.staticButton;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("staticButton");
                throw null;
            }
            view.animate().alpha(1.0f).setDuration(800L).start();
            // The frame is optional and is read from the holder on each event, so a frame set
            // after construction is picked up. A holder without a FrameLayout (the news list passes its
            // RecyclerView) ends the handler after the button is
            // updated.
            FrameLayout frameLayout = frameHolder.element instanceof FrameLayout ? (FrameLayout) frameHolder.element : null;
            if (frameLayout == null) {
                return;
            }
            ViewPropertyAnimator animate = frameLayout.animate();
            if (animate == null) {
                return;
            }
            ViewPropertyAnimator alpha = animate.alpha(1.0f);
            if (alpha == null) {
                return;
            }
            ViewPropertyAnimator duration = alpha.setDuration(800L);
            if (duration == null) {
                return;
            }
            duration.start();
            return;
        }
        // Only dragging dims. Settling and any other state leave alpha unchanged, so a
        // fling keeps the dimmed look until the list is idle.
        if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
            return;
        }
        View view = newsListFragment.staticButton;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("staticButton");
            throw null;
        }
        view.animate().alpha(0.2f).setDuration(300L).start();
        FrameLayout frameLayout = frameHolder.element instanceof FrameLayout ? (FrameLayout) frameHolder.element : null;
        if (frameLayout == null) {
            return;
        }
        ViewPropertyAnimator animate = frameLayout.animate();
        if (animate == null) {
            return;
        }
        ViewPropertyAnimator alpha = animate.alpha(0.2f);
        if (alpha == null) {
            return;
        }
        ViewPropertyAnimator duration = alpha.setDuration(300L);
        if (duration == null) {
            return;
        }
        duration.start();
    }
}
