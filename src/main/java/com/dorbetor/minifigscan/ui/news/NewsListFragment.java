/*
 * Shows the news headlines in a list, keeps that list in step with the shared headline store, and
 * scrolls to a headline that a notification asked for. onCreateView builds the adapter, a link
 * button pinned to the bottom, pull-to-refresh and the toolbar menu, and registers for repository
 * and notification callbacks. onDataReloaded, onStop and onNewsCleared swap in the headlines from
 * SchedulerHolder and redraw the whole list, while onNewsChanged redraws only the matching rows. A
 * scroll target from NotificationHelper is taken in onResume; if its headlines are not in the
 * adapter yet, it waits in pendingScrollNewsId until onStop replays it after the list refresh.
 */
package com.dorbetor.minifigscan.ui.news;

import app.billing.NewsManager;
import common.ScreenMetrics;
import app.util.ExecutorHolder;
import app.util.SchedulerHolder;
import app.util.ThemeColors;

import app.analytics.AnalyticsProvider;

import app.base.ScrollToPositionRunnable;

import callbacks.PermissionResultCallback;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.billing.GarberexRepository;
import app.billing.ReportCallback;
import app.billing.ReportState;
import app.billing.PermissionListener;
import app.billing.NotificationHelper;
import app.billing.AppPreferences;
import app.billing.ApiHelper;
import app.billing.ViewState;
import app.billing.ViewClickListener;

import app.base.BaseListFragment;

import app.garberex.NewsAdapter;
import app.garberex.SearchPageTask;
import app.garberex.NewsRefreshListener;
import app.garberex.NewsScrollListener;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.helpers.Persistance;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Registers with GarberexRepository and NotificationHelper while the view is built and removes itself from
 * both in onDestroyView, so those two steps must stay paired.
 */
public final class NewsListFragment extends BaseListFragment implements ReportCallback, PermissionListener {

    /**
     * Set in onCreateView; every callback that reads it throws an uninitialized-property exception
     * if it runs before the view is built.
     */
    public NewsAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The toolbar menu captured after menu_news is inflated; updateNotificationIcon looks up its
     * notifications item, so onPermissionChanged before onCreateView would throw.
     */
    public Menu notificationsMenu;
    /**
     * Link button at the bottom of the list; updateStaticButtonVisibility shows it only while the
     * repository has static links.
     */
    public MaterialButton staticButton;
    public final int layoutResId = R.layout.fragment_news_list;
    /**
     * -1 means no scroll is waiting. onStop replays only values above zero, so a pending
     * news id of 0 is never replayed.
     */
    public int pendingScrollNewsId = -1;
    /**
     * Paired with pendingScrollNewsId and read only when that id is above zero.
     */
    public String pendingScrollPrefix = "";
    /**
     * Base spacing in dp; half of it becomes the button's top and bottom margin.
     */
    public final int spacing = 8;
    /**
     * Created as a field initializer because the Activity Result API needs registration before the
     * fragment is created; onStart hands it to requestPermissionIfNeeded.
     */
    public final ActivityResultLauncher notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(28));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View v = super.onCreateView(inflater, container, savedInstanceState);
        getToolbar().setTitle(getToolbar().getContext().getString(R.string.news_title));
        // Kept in a field so the data callbacks below can swap its headlines and redraw.
        NewsAdapter newsAdapter = new NewsAdapter((AppCompatActivity) requireActivity(), new SearchPageTask(0, this));
        this.adapter = newsAdapter;
        getRecyclerView().setAdapter(newsAdapter);
        GarberexRepository instance = GarberexRepository.instance;
        if (instance == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        // From here this fragment receives repository callbacks; registering before the views
        // below exist means a callback arriving mid-setup would still find the adapter set.
        instance.listeners.add(this);
        NotificationHelper notificationHelper = ExecutorHolder.getInstance();
        notificationHelper.listeners.add(this);
        View recyclerView = getRecyclerView();
        int textColor = ThemeColors.resolveColor(requireContext(), android.R.attr.textColor, Color.GRAY);
        // Text color at 10% opacity as the list background
        int argb = Color.argb((int) (Color.alpha(textColor) * 0.1f), Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        // With an opaque text color, alpha 255 becomes (int) 25.5 = 25, while the red, green and
        // blue channels stay unchanged.
        recyclerView.setBackgroundColor(argb);
        final View rootView = v;
        this.swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        this.staticButton = rootView.findViewById(R.id.staticButton);
        MaterialButton button = this.staticButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("staticButton");
            throw null;
        }

        Drawable icon = button.getResources().getDrawable(R.drawable.ic_link_calendar, null);

        button.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // dpToPx uses the button's display metrics, so at density 2.0 the 20dp corner radius
        // becomes 40px.
        button.setCornerRadius(dpToPx(20, button));
        button.setIcon(icon);
        button.setIconPadding(dpToPx(20, button));
        button.setPadding(dpToPx(10, button), dpToPx(16, button), dpToPx(10, button), dpToPx(16, button));

        // spacing / 2 gives a 4dp top and bottom margin.
        final ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = dpToPx(spacing / 2, button);
        layoutParams.bottomMargin = dpToPx(spacing / 2, button);
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        // Start and end constraints to the parent center the button horizontally, and the bottom
        // constraint pins it to the bottom edge.
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        button.setMinHeight(dpToPx(50, button));
        // This 100dp width is replaced further down by the width derived from the screen size.
        button.setWidth(dpToPx(100, button));
        button.setLayoutParams(layoutParams);

        MaterialButton materialButton = this.staticButton;
        if (materialButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("staticButton");
            throw null;
        }
        // Width: at most 512dp, 80% of the screen height and the screen width minus 32dp
        Size size = ScreenMetrics.getSize(requireActivity());
        // The 512dp and 32dp figures use the system display metrics, not the button's.
        int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 512.0f, Resources.getSystem().getDisplayMetrics());
        int height = (int) (size.getHeight() * 0.8d);
        int width = size.getWidth();
        if (maxWidth > height) {
            maxWidth = height;
        }
        // Example: a 1080x2000 px screen at density 2.5 gives maxWidth 1280, 80% height 1600 so
        // the cap stays 1280, and 1080 - 80 = 1000, so the button is 1000px wide.
        materialButton.setWidth(Math.min(width - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f, Resources.getSystem().getDisplayMetrics()), maxWidth));
        // The recycler view found by id is boxed in a Ref.ObjectRef and handed, with the fragment,
        // to NewsScrollListener.
        Ref.ObjectRef objectRef = new Ref.ObjectRef();
        objectRef.element = rootView.findViewById(R.id.recyclerView);
        MaterialButton materialButton2 = this.staticButton;
        if (materialButton2 != null) {
            materialButton2.setOnClickListener(new ViewClickListener(9, this));
            getRecyclerView().addOnScrollListener(new NewsScrollListener(this, objectRef));
            Resources resources = getResources();
            TypedValue typedValue = new TypedValue();
            requireContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
            // getDimensionPixelSize turns the resolved actionBarSize resource into pixels for the
            // refresh indicator offsets.
            int actionBarHeight = resources.getDimensionPixelSize(typedValue.resourceId);
            SwipeRefreshLayout swipeRefreshLayout3 = this.swipeRefreshLayout;
            if (swipeRefreshLayout3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
                throw null;
            }
            // Move the refresh indicator below the action bar
            int progressViewStartOffset = swipeRefreshLayout3.getProgressViewStartOffset() + actionBarHeight;
            SwipeRefreshLayout swipeRefreshLayout4 = this.swipeRefreshLayout;
            if (swipeRefreshLayout4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
                throw null;
            }
            int progressViewEndOffset = actionBarHeight + swipeRefreshLayout4.getProgressViewEndOffset();
            // Both ends move by the same action bar height, so the indicator's travel distance is
            // unchanged and it starts below the bar.
            swipeRefreshLayout3.setProgressViewOffset(true, progressViewStartOffset, progressViewEndOffset);
            SwipeRefreshLayout swipeRefreshLayout6 = this.swipeRefreshLayout;
            if (swipeRefreshLayout6 != null) {
                // Separate NewsRefreshListener instances serve pull-to-refresh here and toolbar
                // item clicks below.
                swipeRefreshLayout6.setOnRefreshListener(new NewsRefreshListener(this));
                getToolbar().inflateMenu(R.menu.menu_news);
                this.notificationsMenu = getToolbar().getMenu();
                getToolbar().setOnMenuItemClickListener(new NewsRefreshListener(this));
                // These two calls come last because they read notificationsMenu and staticButton,
                // both assigned above.
                updateNotificationIcon();
                updateStaticButtonVisibility();
                return v;
            }
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("staticButton");
        throw null;
    }

    /**
     * The float result is cut toward zero by the int cast: 10dp at density 1.75 is 17.5, giving
     * 17px.
     */
    public static int dpToPx(int dp, MaterialButton materialButton) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, materialButton.getResources().getDisplayMetrics()
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GarberexRepository instance = GarberexRepository.instance;
        if (instance == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        // Undoes the registration from onCreateView; it throws the same way if the repository
        // instance is null.
        instance.listeners.remove(this);

        NotificationHelper notificationHelper = ExecutorHolder.getInstance();
        notificationHelper.listeners.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any waiting scroll target, so a stale one is not replayed later. onResume can set it
        // again from NotificationHelper.
        this.pendingScrollNewsId = -1;
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefreshLayout;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
            throw null;
        }
        // Stops the refresh spinner so it is not still showing when the fragment comes back.
        swipeRefreshLayout.setRefreshing(false);
        ExecutorHolder.getInstance().dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The code is read once and cleared, so the next onResume call does not scroll to it again. If
        // the news are not loaded yet, scrollToPrefix keeps it as the pending target.
        Number pendingNewsId = NotificationHelper.pendingNewsId;
        if (pendingNewsId != null) {
            scrollToPrefix(pendingNewsId.intValue(), NotificationHelper.pendingPrefix);
            // Cleared only after scrollToPrefix has either scrolled or stored the target as
            // pending.
            NotificationHelper.pendingNewsId = null;
        }

        // What the tab shows counts as read: the badge clears.
        SchedulerHolder.getInstance().markAllRead();
        ((com.dorbetor.minifigscan.MainActivity) requireActivity()).onNewsUpdated();

        FirebaseAnalytics analytics = AnalyticsProvider.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "News");
        bundle.putString("screen_class", "NewsListFragment");
        // A standard Firebase screen_view event carrying screen_name and screen_class.
        analytics.logEvent("screen_view", bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (SchedulerHolder.getInstance().headlines.size() > 0) {
            // Skipped on an empty list; otherwise every start shows the newest headlines from the
            // top.
            getRecyclerView().scrollToPosition(0);
        }
        ExecutorHolder.getInstance().requestPermissionIfNeeded(this, false, this.notificationPermissionLauncher);
    }

    @Override
    public int getLayoutId() {
        return this.layoutResId;
    }

    public final void updateStaticButtonVisibility() {
        GarberexRepository instance = GarberexRepository.instance;
        if (instance == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        // staticLinks must be an ArrayList for this cast. While it is empty, the button is hidden.
        if (((ArrayList) instance.data.staticLinks).isEmpty()) {
            MaterialButton materialButton = this.staticButton;
            if (materialButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("staticButton");
                throw null;
            }
            materialButton.setVisibility(View.GONE);
            return;
        }
        MaterialButton materialButton2 = this.staticButton;
        if (materialButton2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("staticButton");
            throw null;
        }
        materialButton2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSerieImageLoaded(ViewState state) {
    }

    @Override
    public void onGarberexImageLoaded(ReportState garberex) {
        Intrinsics.checkNotNullParameter(garberex, "garberex");
    }

    @Override
    public void onDataReloaded() {
        NewsAdapter newsAdapter = this.adapter;
        if (newsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Headlines are swapped and offsets recomputed before notifyDataSetChanged, so the redraw
        // sees the new list; the button check follows because the static links may have changed
        // with the reload.
        newsAdapter.headlines = SchedulerHolder.getInstance().headlines;
        newsAdapter.recalculateOffsets();
        newsAdapter.notifyDataSetChanged();
        updateStaticButtonVisibility();
    }

    /**
     * ReportCallback.onStop (visible headlines changed) and Fragment.onStop share this method, so
     * it runs in both roles.
     */
    @Override
    public void onStop() {
        super.onStop();
        NewsAdapter newsAdapter = this.adapter;
        if (newsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        newsAdapter.headlines = SchedulerHolder.getInstance().headlines;
        newsAdapter.recalculateOffsets();
        newsAdapter.notifyDataSetChanged();
        // Replayed only after the list refresh above, so headlineIndexPaths can find headlines
        // that were missing when the target was stored; the field is reset to -1 after the call.
        int pending = this.pendingScrollNewsId;
        if (pending > 0) {
            scrollToPrefix(pending, this.pendingScrollPrefix);
            this.pendingScrollNewsId = -1;
        }
    }

    @Override
    public void onNewsChanged(int newsId, String prefix) {
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        NewsAdapter newsAdapter = this.adapter;
        if (newsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Every headline matching the news id and prefix is refreshed at its flat position. With no
        // match, nothing changes.
        ArrayList list = newsAdapter.headlineIndexPaths(newsId, prefix);
        int size = list.size();
        int index = 0;
        while (index < size) {
            Object item = list.get(index);
            index++;
            // Each entry is cast to kotlin.Pair and passed to toFlatPosition; an entry of any
            // other type throws ClassCastException.
            kotlin.Pair indexPath = (kotlin.Pair) item;
            newsAdapter.notifyItemChanged(newsAdapter.toFlatPosition(indexPath));
        }
    }

    @Override
    public void onNewsCleared() {
        NewsAdapter newsAdapter = this.adapter;
        if (newsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Same refresh as onDataReloaded but without rechecking the static button.
        newsAdapter.headlines = SchedulerHolder.getInstance().headlines;
        newsAdapter.recalculateOffsets();
        newsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSerieListImageLoaded(ViewState state) {
    }

    @Override
    public void onAssociationsChanged() {
    }

    @Override
    public void onPermissionChanged() {
        // A notification permission change may flip the requested or denied flags, so the toolbar
        // icon is redrawn.
        updateNotificationIcon();
    }

    @Override
    public void onRefreshSucceeded() {
    }

    @Override
    public void onNotificationSettingsChanged() {
    }

    public final void updateNotificationIcon() {
        AppPreferences store = ApiHelper.requirePersistence();
        Menu menu = this.notificationsMenu;
        if (menu == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notificationsMenu");
            throw null;
        }
        MenuItem notificationsItem = menu.findItem(R.id.notImplementedAction);
        // The on icon appears only when notifications were requested and not denied; never
        // requested, or denied, both show the off icon.
        if (!store.getFlag(Persistance.DefaultsKey.NOTIFICATIONS_REQUESTED)
                || store.getFlag(Persistance.DefaultsKey.NOTIFICATIONS_DENIED)) {
            notificationsItem.setIcon(requireContext().getDrawable(R.drawable.ic_notifications_off));
            Drawable icon = notificationsItem.getIcon();
            if (icon != null) {
                // The off icon is tinted with the app's active color, while the on icon uses the
                // toolbar theme's colorControlNormal.
                icon.setTint(requireContext().getColor(R.color.appActiveColor));
            }
        } else {
            notificationsItem.setIcon(requireContext().getDrawable(R.drawable.ic_notifications_on));
            TypedValue typedValue = new TypedValue();
            getToolbar().getContext().getTheme().resolveAttribute(android.R.attr.colorControlNormal, typedValue, true);
            // getColor takes the resolved resource id, so colorControlNormal must point to a color
            // resource rather than hold an inline value.
            int color = getToolbar().getContext().getColor(typedValue.resourceId);
            Drawable icon2 = notificationsItem.getIcon();
            if (icon2 != null) {
                icon2.setTint(color);
            }
        }

    }

    /**
     * Scrolls to the first headline matching newsId and prefix, or stores them as the pending
     * target and animates to the top when none match.
     */
    public final void scrollToPrefix(final int newsId, final String prefix) {
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        NewsAdapter newsAdapter = this.adapter;
        if (newsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // An empty list means the news for this id and prefix are not loaded yet.
        ArrayList list = newsAdapter.headlineIndexPaths(newsId, prefix);
        if (list.size() <= 0) {
            // Not loaded yet: remember the target and scroll to it once the news arrive
            this.pendingScrollNewsId = newsId;
            this.pendingScrollPrefix = prefix;
            BaseListFragment.animateScrollToTop(getRecyclerView());
            return;
        }
        NewsAdapter newsAdapter2 = this.adapter;
        if (newsAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // When several headlines match, only the first one in the list is scrolled to.
        final int flatPosition = newsAdapter2.toFlatPosition((kotlin.Pair) CollectionsKt.first(list));
        // Posting runs the scroll on a later pass of the main thread, after layout work queued by
        // an adapter update; the layout manager must be a LinearLayoutManager or the cast throws.
        getRecyclerView().post(
                new ScrollToPositionRunnable((LinearLayoutManager) getRecyclerView().getLayoutManager(), flatPosition, getRecyclerView(), 0)
        );
    }
}
