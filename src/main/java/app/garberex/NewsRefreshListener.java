/*
 * Handles pull-to-refresh and toolbar menu clicks for the news list fragment it is built with. A
 * refresh asks the shared repository whether to refresh. If it says yes, the listener gives haptic
 * feedback and leaves the spinner running while a deferred action is posted. If it says no, the
 * spinner stops at once. The only handled menu item opens the notification settings dialog.
 */
package app.garberex;

import app.billing.GarberexRepository;
import app.tasks.DeferredAction;
import app.util.NotificationDialogs;

import android.os.Handler;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorbetor.minifigscan.MainActivity;
import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.ui.news.NewsListFragment;

import androidx.appcompat.widget.Toolbar;

import kotlin.jvm.internal.Intrinsics;

public final class NewsRefreshListener implements SwipeRefreshLayout.OnRefreshListener, Toolbar.OnMenuItemClickListener {
    public final NewsListFragment fragment;

    public NewsRefreshListener(NewsListFragment newsListFragment) {
        this.fragment = newsListFragment;
    }

    @Override
    public void onRefresh() {
        NewsListFragment newsListFragment = this.fragment;
        GarberexRepository garberexRepository = GarberexRepository.instance;
        // The repository singleton must be set before any refresh; otherwise this throws
        // IllegalStateException.
        if (garberexRepository == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        if (garberexRepository.refreshIfNeeded(false)) {
            View view = newsListFragment.swipeRefreshLayout;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
                throw null;
            }
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            // The spinner is not cleared here; the action built with the fragment runs on the main
            // thread about one second later.
            new Handler(Looper.getMainLooper()).postDelayed(new DeferredAction(28, newsListFragment), 1000L);
        } else {
            SwipeRefreshLayout swipeRefreshLayout = newsListFragment.swipeRefreshLayout;
            if (swipeRefreshLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
                throw null;
            }
            // No refresh was started, so the indicator is cleared at once.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returning false for any other item leaves the click unconsumed, so other handling can
        // take it.
        if (menuItem.getItemId() != R.id.notImplementedAction) {
            return false;
        }
        NewsListFragment newsListFragment = this.fragment;
        newsListFragment.getClass();
        NotificationDialogs.showNotificationsSettings(MainActivity.instance);
        return true;
    }
}
