/*
 * One listener class serves three roles, and what target holds depends on kind. Each callback
 * casts target to the type its role expects: a Fragment or BottomSheetFragment for menu clicks, a
 * BaseSheetFragment for insets, and a SeriesListFragment for refresh. If a callback is reached
 * with a target of another type, that cast throws ClassCastException. The callbacks share no state
 * beyond the two final fields.
 */
package app.actions;

import app.base.BaseSheetFragment;
import app.base.BottomSheetFragment;
import app.billing.GarberexRepository;
import app.tasks.DeferredAction;

import com.dorbetor.minifigscan.ui.lists.SeriesListFragment;

import android.os.Handler;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Listener chosen by kind: 18 closes a BottomSheetFragment from its toolbar menu (20 from the
 * toolbar of the GarberexFragment it hosts), 19 keeps a
 * BaseSheetFragment's toolbar and content below the status bar, 26 is the series list's pull to
 * refresh.
 */
public final class RefreshAction implements Toolbar.OnMenuItemClickListener, OnApplyWindowInsetsListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Only onMenuItemClick reads this. There, 20 is tested, and every other value takes the sheet
     * path.
     */
    public final int kind;
    public final Object target;

    public RefreshAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Kind 20: the figure sheet's own toolbar (GarberexFragment, menu_popup) closes the sheet
        // hosting it.
        if (this.kind == 20) {
            ((DialogFragment) ((Fragment) this.target).requireParentFragment()).dismiss();
            // True marks the click as handled, so the toolbar does nothing more with it.
            return true;
        }
        // The sheet menu holds only the close item.
        ((BottomSheetFragment) this.target).dismiss();
        return true;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        BaseSheetFragment fragment = (BaseSheetFragment) this.target;
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Toolbar toolbar = fragment.toolbar;
        // This is the toolbar's declared layout height, or 0 when it has no layout params, and it
        // becomes part of the content's top offset below.
        int toolbarHeight = toolbar.getLayoutParams() != null ? toolbar.getLayoutParams().height : 0;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // The margin is set, not added to, so when insets are applied again the toolbar is not
        // pushed down twice.
        params.topMargin = systemBars.top;
        toolbar.setLayoutParams(params);
        // The content starts below the toolbar and the status bar inset.
        NestedScrollView content = fragment.mainScrollview;
        // For a toolbar height of 56 and a top inset of 24, the top padding becomes 80. It is
        // recomputed each time, and left, right and bottom padding stay as they were.
        content.setPadding(content.getPaddingLeft(), toolbarHeight + systemBars.top, content.getPaddingRight(), content.getPaddingBottom());
        // CONSUMED keeps these insets from reaching the sheet's child views, so nothing below pads
        // for the status bar again.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public final void onRefresh() {
        SeriesListFragment fragment = (SeriesListFragment) this.target;
        GarberexRepository repository = GarberexRepository.instance;
        // The repository singleton must be set up before a pull can begin; otherwise the pull ends
        // in this exception.
        if (repository == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        // A started refresh keeps the spinner on for one second (DeferredAction 26 turns it off);
        // with nothing to refresh it goes off at once.
        if (repository.refreshIfNeeded(false)) {
            // The haptic tick is played only when a refresh actually started.
            fragment.swipeRefreshLayout.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            // The Handler is tied to the main looper, so the delayed stop runs on the UI thread
            // whichever thread called onRefresh.
            new Handler(Looper.getMainLooper()).postDelayed(new DeferredAction(26, fragment), 1000L);
        } else {
            // SwipeRefreshLayout turns its spinner on by itself when pulled, so it has to be
            // switched off explicitly here.
            fragment.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
