/*
 * Shows the contents of one serie. onCreate resolves the serie from the "serieId" argument through
 * the GarberexRepository singleton, so that singleton and the argument must exist before creation.
 * onCreateView then sets the toolbar title and up icon, builds a GarberexAdapter over the serie's
 * minifigs, and subscribes the fragment to the repository and the persistence helper;
 * onDestroyView removes both subscriptions. The listener callbacks filter events by serie name and
 * then either rebind single rows, rebind the whole list, or refresh the adapter and rebuild the
 * divider exclusions. Callbacks that find serie or adapter unset throw
 * UninitializedPropertyAccessException.
 */
package com.dorbetor.minifigscan.ui.lists;

import app.util.SchedulerHolder;

import app.analytics.AnalyticsProvider;

import app.billing.ApiHelper;
import app.billing.ChangeSource;
import app.billing.GarberexRepository;
import app.billing.ReportCallback;
import app.billing.ReportState;
import app.billing.ScanCallback;
import app.billing.ViewClickListener;
import app.billing.ViewState;

import app.base.BaseListFragment;
import app.base.DividerItemDecoration;

import app.ui.GarberexAdapter;
import app.ui.SeriesLinksCallback;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import com.dorbetor.minifigscan.R;

public final class GarberexListFragment extends BaseListFragment implements ReportCallback, ScanCallback {
    /**
     * Set in onCreateView; every callback that reads it while it is still null throws
     * UninitializedPropertyAccessException.
     */
    public GarberexAdapter adapter;
    public final int layoutId = R.layout.fragment_garberex_list;
    /**
     * The displayed serie, resolved in onCreate; its name is the value the callbacks compare
     * incoming changes against.
     */
    public ViewState serie;

    @Override
    public final int getLayoutId() {
        return this.layoutId;
    }

    public GarberexListFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.showTopSpace = true;
        // The repository must be initialized before this fragment is created; otherwise onCreate
        // fails with IllegalStateException.
        GarberexRepository matcher = GarberexRepository.instance;
        if (matcher == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        // requireArguments throws if the fragment has no arguments, and checkNotNull throws if no
        // serie matches the id.
        ViewState serie = matcher.getSerie(this.requireArguments().getString("serieId"));
        Intrinsics.checkNotNull(serie);
        this.serie = serie;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View v = super.onCreateView(inflater, container, savedInstanceState);

        Toolbar toolbar = this.getToolbar();
        ViewState serie = this.serie;
        if (serie == null) {
            Intrinsics.throwUninitializedPropertyAccessException("serie");
            throw null;
        }
        toolbar.setTitle(serie.title);
        Toolbar toolbar2 = this.getToolbar();
        Context context = this.requireContext();
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, resourceId holds the id of the theme's up-arrow drawable, which
        // getDrawable then loads.
        context.getTheme().resolveAttribute(android.R.attr.homeAsUpIndicator, typedValue, true);
        toolbar2.setNavigationIcon(context.getDrawable(typedValue.resourceId));
        this.getToolbar().setNavigationOnClickListener(new ViewClickListener(8, this));
        GarberexAdapter garberexAdapter;
        if (this.serie == null) {
            Intrinsics.throwUninitializedPropertyAccessException("serie");
            throw null;
        }
        ArrayList items = this.serie.minifigs;
        String serieName = this.serie.name;
        // The adapter is built from the serie's minifig list and name, plus three callbacks that
        // each receive this fragment.
        garberexAdapter = new GarberexAdapter(items, serieName, new SeriesLinksCallback(this, 0), new SeriesLinksCallback(this, 1), new SeriesLinksCallback(this, 2));
        this.adapter = garberexAdapter;
        this.getRecyclerView().setAdapter(garberexAdapter);
        GarberexRepository matcher = GarberexRepository.instance;
        if (matcher == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        // Both subscriptions here are matched by removals in onDestroyView, tying them to the
        // lifetime of the view and its adapter.
        matcher.listeners.add(this);
        ApiHelper.requirePersistence().listeners.add(this);
        // Must run after the adapter is assigned. refreshDividers throws if the adapter is still
        // null.
        this.refreshDividers();
        return v;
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
        bundle.putString("screen_name", "Serie");
        bundle.putString("screen_class", "GarberexListFragment");
        firebaseAnalytics.logEvent("screen_view", bundle);
    }

    @Override
    public final void onGarberexFavoriteChanged(ReportState changedminifig, ChangeSource source) {
        Intrinsics.checkNotNullParameter(changedminifig, "changedminifig");
        Intrinsics.checkNotNullParameter(source, "source");
        // A change is redrawn only when its serieId equals this serie's name and its source is not
        // SCREEN; areEqual tolerates a null serieId.
        String name = changedminifig.serieId;
        ViewState serie = this.serie;
        if (serie == null) {
            Intrinsics.throwUninitializedPropertyAccessException("serie");
            throw null;
        } else if (Intrinsics.areEqual(name, serie.name) && source != ChangeSource.SCREEN) {
            GarberexAdapter adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            } else {
                // Row = garberexStart + position - 1, so position is treated as a 1-based
                // position. For example, garberexStart 3 and position 1 give row 3.
                adapter.notifyItemChanged(adapter.garberexStart + changedminifig.position - 1);
            }
        }
    }

    @Override
    public final void onRefreshSucceeded() {
    }

    @Override
    public final void onFavoriteTypeChanged() {
        // A change of favourite type affects every row, so the whole list is rebound.
        RecyclerView.Adapter recyclerAdapter = this.adapter;
        if (recyclerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onGarberexImageLoaded(ReportState garberex) {
        Intrinsics.checkNotNullParameter(garberex, "garberex");
        String name = garberex.serieId;
        ViewState serie = this.serie;
        if (serie == null) {
            Intrinsics.throwUninitializedPropertyAccessException("serie");
            throw null;
        } else if (Intrinsics.areEqual(name, serie.name)) {
            GarberexAdapter adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            } else {
                adapter.notifyItemChanged(adapter.garberexStart + garberex.position - 1);
            }
        }
    }

    @Override
    public final void onNewsCleared() {
        GarberexAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // refresh can move the adapter's section indices, so the divider exclusions are rebuilt
        // right after it.
        adapter.refresh();
        this.refreshDividers();
    }

    @Override
    public final void onDataImported() {
        GarberexAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        adapter.refresh();
    }

    @Override
    public final void onAssociationsChanged() {
        GarberexAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        adapter.refresh();
        this.refreshDividers();
    }

    public final void onStatusChanged() {
        GarberexAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // newsId may be null and is passed as is to isNewsAvailable.
        Integer newsId = adapter.newsId;
        // Refresh only when news availability differs from what the adapter last showed.
        // Repeated status changes with the same availability cost nothing.
        boolean available = SchedulerHolder.getInstance().isNewsAvailable(newsId);
        if (adapter.newsAvailable != available) {
            adapter.refresh();
            this.refreshDividers();
        }
    }

    public final void onDataChanged() {
        GarberexAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        adapter.refresh();
        this.refreshDividers();
    }

    @Override
    public final void onSerieListImageLoaded(ViewState changedserie) {
    }

    @Override
    public final void onSerieFavoriteChanged(ViewState changedserie, ChangeSource source) {
        Intrinsics.checkNotNullParameter(changedserie, "changedserie");
        Intrinsics.checkNotNullParameter(source, "source");
        String name = changedserie.name;
        ViewState serie = this.serie;
        if (serie == null) {
            Intrinsics.throwUninitializedPropertyAccessException("serie");
            throw null;
        } else if (Intrinsics.areEqual(name, serie.name) && source != ChangeSource.SCREEN) {
            RecyclerView.Adapter recyclerAdapter = this.adapter;
            if (recyclerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            // A favourite change of this serie rebinds fixed row 1, and onSerieImageLoaded rebinds
            // fixed row 0; neither uses garberexStart.
            recyclerAdapter.notifyItemChanged(1);
        }
    }

    @Override
    public final void onCounterChanged(ReportState changedminifig, ChangeSource source) {
        Intrinsics.checkNotNullParameter(changedminifig, "changedminifig");
        String name = changedminifig.serieId;
        ViewState serie = this.serie;
        if (serie == null) {
            Intrinsics.throwUninitializedPropertyAccessException("serie");
            throw null;
        } else if (name.equals(serie.name) && source != ChangeSource.SCREEN) {
            GarberexAdapter adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            adapter.notifyItemChanged(adapter.garberexStart + changedminifig.position - 1);
        }
    }

    @Override
    public final void onSerieImageLoaded(ViewState changedserie) {
        String name = changedserie.name;
        ViewState serie = this.serie;
        if (serie == null) {
            Intrinsics.throwUninitializedPropertyAccessException("serie");
            throw null;
        } else if (name.equals(serie.name)) {
            RecyclerView.Adapter recyclerAdapter = this.adapter;
            if (recyclerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            recyclerAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public final void onCameraChanged() {
    }

    @Override
    public final void onNewsChanged(int newsId, String prefix) {
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        GarberexAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        } else if (adapter.newsId != null && newsId == adapter.newsId) {
            GarberexAdapter adapter2 = this.adapter;
            if (adapter2 != null) {
                adapter2.refresh();
                this.refreshDividers();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
        }
    }

    @Override
    public final void onDataReloaded() {
        // A reload is handled exactly like a data change, with a refresh followed by a divider
        // rebuild.
        this.onDataChanged();
    }

    // Rebuilds the list positions that get no divider
    public final void refreshDividers() {
        // Clearing first drops the exclusions of the previous layout, so indices that moved after
        // a refresh do not linger.
        DividerItemDecoration decoration = this.listDecorator;
        if (decoration != null) {
            ArrayList list = decoration.excludedPositions;
            if (list != null) {
                list.clear();
            }
        }
        DividerItemDecoration decoration2 = this.listDecorator;
        if (decoration2 != null) {
            ArrayList list2 = decoration2.excludedPositions;
            if (list2 != null) {
                // Position 0 is excluded on every call, which is why the checks below require an
                // index above 0; an index of 0 or less adds nothing.
                list2.add(0);
            }
        }
        // If listDecorator or its list is null nothing is recorded, but a null adapter still
        // throws at the end.
        GarberexAdapter adapter = this.adapter;
        if (adapter != null) {
            // Each section index is added only when positive, and two sections with the same index
            // give a duplicate entry. For example, titleIndex 3, linksIndex 9 and every other
            // index 0 give [0, 3, 9].
            if (adapter.titleIndex > 0) {
                DividerItemDecoration decoration3 = this.listDecorator;
                if (decoration3 != null) {
                    ArrayList list3 = decoration3.excludedPositions;
                    if (list3 != null) {
                        list3.add(adapter.titleIndex);
                    }
                }
            }
            if (adapter.descriptionIndex > 0) {
                DividerItemDecoration decoration4 = this.listDecorator;
                if (decoration4 != null) {
                    ArrayList list4 = decoration4.excludedPositions;
                    if (list4 != null) {
                        list4.add(adapter.descriptionIndex);
                    }
                }
            }
            if (adapter.scanTypeIndex > 0) {
                DividerItemDecoration decoration5 = this.listDecorator;
                if (decoration5 != null) {
                    ArrayList list5 = decoration5.excludedPositions;
                    if (list5 != null) {
                        list5.add(adapter.scanTypeIndex);
                    }
                }
            }
            if (adapter.serieTypeIndex > 0) {
                DividerItemDecoration decoration6 = this.listDecorator;
                if (decoration6 != null) {
                    ArrayList list6 = decoration6.excludedPositions;
                    if (list6 != null) {
                        list6.add(adapter.serieTypeIndex);
                    }
                }
            }
            if (adapter.topSpacerIndex > 0) {
                DividerItemDecoration decoration7 = this.listDecorator;
                if (decoration7 != null) {
                    ArrayList list7 = decoration7.excludedPositions;
                    if (list7 != null) {
                        list7.add(adapter.topSpacerIndex);
                    }
                }
            }
            if (adapter.bottomSpacerIndex > 0) {
                DividerItemDecoration decoration8 = this.listDecorator;
                if (decoration8 != null) {
                    ArrayList list8 = decoration8.excludedPositions;
                    if (list8 != null) {
                        list8.add(adapter.bottomSpacerIndex);
                    }
                }
            }
            if (adapter.postsIndex > 0) {
                DividerItemDecoration decoration9 = this.listDecorator;
                if (decoration9 != null) {
                    ArrayList list9 = decoration9.excludedPositions;
                    if (list9 != null) {
                        list9.add(adapter.postsIndex);
                    }
                }
            }
            if (adapter.linksIndex > 0) {
                DividerItemDecoration decoration10 = this.listDecorator;
                if (decoration10 != null) {
                    ArrayList list10 = decoration10.excludedPositions;
                    if (list10 != null) {
                        list10.add(adapter.linksIndex);
                    }
                }
            }
            if (adapter.purchasesIndex > 0) {
                DividerItemDecoration decoration11 = this.listDecorator;
                if (decoration11 != null) {
                    ArrayList list11 = decoration11.excludedPositions;
                    if (list11 != null) {
                        list11.add(adapter.purchasesIndex);
                    }
                }
            }
            return;
        }
        // When this throws, the list has already been cleared and holds only 0.
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }
}
