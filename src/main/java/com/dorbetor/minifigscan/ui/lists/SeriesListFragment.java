/*
 * Shows the list of series with pull-to-refresh. The constructor registers a
 * notification-permission launcher, which onStart hands to ExecutorHolder; onStop stops the
 * spinner and calls dismissDialog. onCreateView builds a GarberexMatchAdapter, subscribes to the
 * persistence helper and the GarberexRepository (both undone in onDestroyView), shifts the refresh
 * spinner below the action bar and computes the dividers. Callbacks that change the data rebuild
 * the adapter items, rebind all rows and recompute the dividers. Serie-level callbacks refresh one
 * row, and several callbacks do nothing.
 */
package com.dorbetor.minifigscan.ui.lists;

import app.util.ExecutorHolder;

import app.analytics.AnalyticsProvider;

import app.actions.RefreshAction;
import app.actions.SerieClickAction;

import callbacks.PermissionResultCallback;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.billing.ActionFunction;
import app.billing.ApiHelper;
import app.billing.ChangeSource;
import app.billing.GarberexRepository;
import app.billing.ReportCallback;
import app.billing.ReportState;
import app.billing.ScanCallback;
import app.billing.ViewState;

import app.base.BaseListFragment;
import app.base.DividerItemDecoration;

import app.ui.GarberexMatchAdapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetor.minifigscan.R;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesListFragment extends BaseListFragment implements ReportCallback, ScanCallback {
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in onCreateView; the callbacks and refreshDividers throw
     * UninitializedPropertyAccessException while it is null.
     */
    public GarberexMatchAdapter adapter;
    public final int layoutId = R.layout.fragment_series_list;
    public final ActivityResultLauncher notificationPermissionLauncher;

    @Override
    public final int getLayoutId() {
        return this.layoutId;
    }

    public SeriesListFragment() {
        // notificationPermissionLauncher is created once in the constructor and passed to NotificationHelper each
        // time the fragment starts.
        this.notificationPermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(24));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        View view = super.onCreateView(inflater, container, savedInstanceState);

        Toolbar toolbar = this.getToolbar();
        String title = toolbar.getContext().getString(R.string.series_title);
        toolbar.setTitle(title);

        adapter = new GarberexMatchAdapter(requireContext(), new ActionFunction(2, this), new SerieClickAction(5, this));

        this.getRecyclerView().setAdapter(adapter);

        // Both listener subscriptions made here are removed again in onDestroyView.
        ApiHelper.requirePersistence().listeners.add(this);

        GarberexRepository matcher = GarberexRepository.instance;
        if (matcher == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        matcher.listeners.add(this);
        swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout);
        // Push the refresh spinner below the action bar
        Resources resources = this.getResources();
        TypedValue outTypedValue = new TypedValue();
        requireContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, outTypedValue, true);
        int actionBarHeight = resources.getDimensionPixelSize(outTypedValue.resourceId);
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
            throw null;
        }
        // The action bar height is added to both ends of the spinner's travel: with a start offset
        // of -40 and an action bar of 168 pixels, the spinner starts at 128 and its end offset
        // also grows by 168.
        int startOffset = swipeRefreshLayout.getProgressViewStartOffset() + actionBarHeight;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
            throw null;
        }
        int progressViewEndOffset = swipeRefreshLayout.getProgressViewEndOffset() + actionBarHeight;
        // With the first argument true, the spinner is scaled up as it appears rather than
        // clipped.
        swipeRefreshLayout.setProgressViewOffset(true, startOffset, progressViewEndOffset);
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
            throw null;
        }
        swipeRefreshLayout.setOnRefreshListener(new RefreshAction(26, this));
        // Must run after the adapter is assigned, because refreshDividers throws on a null adapter.
        this.refreshDividers();
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        GarberexRepository matcher = GarberexRepository.instance;
        if (matcher == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        matcher.listeners.remove(this);
        ApiHelper.requirePersistence().listeners.remove(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        FirebaseAnalytics firebaseAnalytics = AnalyticsProvider.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Lists");
        bundle.putString("screen_class", "SeriesListFragment");
        firebaseAnalytics.logEvent("screen_view", bundle);
    }

    @Override
    public final void onGarberexFavoriteChanged(ReportState changedminifig, ChangeSource source) {
        // Minifig-level events only have their parameters checked; nothing on this screen is
        // redrawn.
        Intrinsics.checkNotNullParameter(changedminifig, "changedminifig");
        Intrinsics.checkNotNullParameter(source, "source");
    }

    @Override
    public final void onRefreshSucceeded() {
        GarberexMatchAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // A successful refresh rebinds only the row at separatorPosition.
        adapter.notifyItemChanged(adapter.separatorPosition);
    }

    @Override
    public final void onFavoriteTypeChanged() {
        RecyclerView.Adapter recyclerAdapter = this.adapter;
        if (recyclerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Rows are rebound without rebuildItems, so refreshDividers is not rerun here.
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onGarberexImageLoaded(ReportState garberex) {
        Intrinsics.checkNotNullParameter(garberex, "garberex");
    }

    public final void onStatusChanged() {
    }

    public final void onDataChanged() {
        GarberexMatchAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Items are rebuilt before refreshDividers so that separatorPosition and headerPosition come
        // from the new layout.
        adapter.rebuildItems();
        adapter.notifyDataSetChanged();
        refreshDividers();
    }

    @Override
    public final void onNewsCleared() {
    }

    @Override
    public final void onDataImported() {
        GarberexMatchAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Same sequence as onDataChanged: rebuild the items, rebind all rows, then recompute the
        // dividers from the new positions.
        adapter.rebuildItems();
        adapter.notifyDataSetChanged();
        refreshDividers();
    }

    @Override
    public final void onAssociationsChanged() {
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Paired with dismissDialog in onStop. The helper is handed this fragment and its
        // launcher only while the fragment is started.
        ExecutorHolder.getInstance().requestPermissionIfNeeded(this, false, this.notificationPermissionLauncher);
    }

    @Override
    public final void onStop() {
        super.onStop();
        SwipeRefreshLayout layout = this.swipeRefreshLayout;
        if (layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
            throw null;
        }
        // Clears any refresh spinner left running when the fragment stops.
        layout.setRefreshing(false);
        ExecutorHolder.getInstance().dismissDialog();
    }

    @Override
    public final void onSerieListImageLoaded(ViewState changedserie) {
        GarberexMatchAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Both a loaded list image and a favourite change refresh the row of the changed serie.
        adapter.refreshSerieRow(changedserie.name);
    }

    @Override
    public final void onSerieFavoriteChanged(ViewState changedserie, ChangeSource source) {
        Intrinsics.checkNotNullParameter(changedserie, "changedserie");
        Intrinsics.checkNotNullParameter(source, "source");
        GarberexMatchAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        adapter.refreshSerieRow(changedserie.name);
    }

    @Override
    public final void onCounterChanged(ReportState changedminifig, ChangeSource source) {
        Intrinsics.checkNotNullParameter(changedminifig, "changedminifig");
    }

    @Override
    public final void onSerieImageLoaded(ViewState changedserie) {
    }

    @Override
    public final void onCameraChanged() {
    }

    @Override
    public final void onNewsChanged(int newsId, String prefix) {
        Intrinsics.checkNotNullParameter(prefix, "prefix");
    }

    @Override
    public final void onDataReloaded() {
        GarberexMatchAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // A reload follows the same rebuild, rebind and divider sequence as a data change.
        adapter.rebuildItems();
        adapter.notifyDataSetChanged();
        refreshDividers();
    }

    // Rebuilds the list positions that get no divider
    public final void refreshDividers() {
        DividerItemDecoration decoration = this.listDecorator;
        if (decoration != null) {
            ArrayList list = decoration.excludedPositions;
            if (list != null) {
                list.clear();
            }
        }
        // A null adapter throws after the list has been cleared, leaving no exclusions.
        GarberexMatchAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        int separatorPosition = adapter.separatorPosition;
        int headerPosition = adapter.headerPosition;
        // The header is excluded only when the separator directly follows it: header 4 with
        // separator 5 gives [4, 5], while header 4 with separator 7 gives only [7].
        if (separatorPosition == headerPosition + 1) {
            DividerItemDecoration decoration2 = this.listDecorator;
            if (decoration2 != null) {
                ArrayList list2 = decoration2.excludedPositions;
                if (list2 != null) {
                    list2.add(headerPosition);
                }
            }
        }
        DividerItemDecoration decoration3 = this.listDecorator;
        if (decoration3 != null) {
            ArrayList list3 = decoration3.excludedPositions;
            if (list3 != null) {
                // The separator row is excluded on every call where the decoration and its list
                // exist.
                GarberexMatchAdapter adapter2 = this.adapter;
                if (adapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                list3.add(adapter2.separatorPosition);
            }
        }
    }
}
