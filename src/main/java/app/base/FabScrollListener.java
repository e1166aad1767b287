package app.base;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import g1.K_2;

public final class FabScrollListener extends K_2 {
    public final FloatingActionButton fab;
    /**
     * Read once at construction, so a later rotation or resize does not change the threshold.
     */
    public final int screenHeight;

    public FabScrollListener(BaseListFragment fragment, FloatingActionButton fab) {
        this.fab = fab;
        this.screenHeight = fragment.D().getDisplayMetrics().heightPixels;
    }

    @Override // g1.K_2
    public final void b(RecyclerView recyclerView, int dx, int dy) {
        q5.i.e("recyclerView", recyclerView);
        int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
        boolean visible = this.fab.getVisibility() == 0;
        // The button toggles around one screen of scroll. f(true) runs once the offset passes
        // screenHeight while the button is not VISIBLE (0), and d(true) runs once the offset is
        // back at or under it.
        if (computeVerticalScrollOffset > this.screenHeight && !visible) {
            this.fab.f(true);
        } else if (computeVerticalScrollOffset <= this.screenHeight && visible) {
            this.fab.d(true);
        }
    }
}
