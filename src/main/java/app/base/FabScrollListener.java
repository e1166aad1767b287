package app.base;

import androidx.recyclerview.widget.RecyclerView;


import com.google.android.material.floatingactionbutton.FloatingActionButton;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;

public final class FabScrollListener extends RecyclerView.OnScrollListener {
    public final FloatingActionButton fab;
    /**
     * Read once at construction, so a later rotation or resize does not change the threshold.
     */
    public final int screenHeight;

    public FabScrollListener(BaseListFragment fragment, FloatingActionButton fab) {
        this.fab = fab;
        this.screenHeight = fragment.getResources().getDisplayMetrics().heightPixels;
    }

    @Override // RecyclerView.OnScrollListener
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
        boolean visible = this.fab.getVisibility() == View.VISIBLE;
        // The button toggles around one screen of scroll. show() runs once the offset passes
        // screenHeight while the button is not VISIBLE (0), and hide() runs once the offset is
        // back at or under it.
        if (computeVerticalScrollOffset > this.screenHeight && !visible) {
            this.fab.show();
        } else if (computeVerticalScrollOffset <= this.screenHeight && visible) {
            this.fab.hide();
        }
    }
}
