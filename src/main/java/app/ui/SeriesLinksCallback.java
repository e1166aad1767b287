/*
 * Kotlin Function1 callback used by the series list fragment. Mode 0 shows the garberex info
 * dialog for the code of the ReportState it receives. Every other mode logs a "select_item" event
 * tagged with the series name and then opens the links dialog from the shared GarberexRepository:
 * mode 1 logs "links" and the rest log "purchases". These link paths need the fragment's serie to
 * be set and the repository singleton to exist, or they throw.
 */
package app.ui;

import app.analytics.AnalyticsProvider;

import app.util.GarberexDialogs;

import app.billing.GarberexRepository;
import app.billing.ReportState;
import app.billing.ViewState;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetor.minifigscan.ui.lists.GarberexListFragment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * The argument type depends on mode. Mode 0 expects a ReportState, and every other mode expects a
 * List of links; a mismatched argument fails on the cast. Every path returns the same Unit
 * value.
 */
public final class SeriesLinksCallback implements Function1 {
    /**
     * Fixed at construction; decides both the expected argument type and the logged item_name.
     */
    public final int mode;
    public final GarberexListFragment fragment;

    public SeriesLinksCallback(GarberexListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit result = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                ReportState reportState = (ReportState) obj;
                // A null argument throws here, before any dialog is shown.
                Intrinsics.checkNotNullParameter(reportState, "it");
                // getActivity is null once the fragment is detached; then no dialog is shown but
                // Unit is still returned.
                AppCompatActivity activity = (AppCompatActivity) this.fragment.getActivity();
                if (activity != null) {
                    GarberexDialogs.showGarberexInfoDialog(activity, reportState.code);
                }
                return result;
            case 1:
                GarberexListFragment garberexListFragment = this.fragment;
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(list, "links");
                FirebaseAnalytics fa = AnalyticsProvider.getAnalytics();
                Bundle b = new Bundle();
                b.putString("item_list_name", "series");
                ViewState viewState = garberexListFragment.serie;
                // An unset serie throws before the event is built, so nothing is logged; the throw
                // on the next line is never reached.
                if (viewState == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("serie");
                    throw null;
                }
                b.putString("item_list_id", viewState.name);
                b.putString("item_name", "links");
                fa.logEvent("select_item", b);
                GarberexRepository repository = GarberexRepository.instance;
                // The repository is checked only after the event is sent, so a missing repository
                // still leaves a logged event.
                if (repository == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                repository.showLinksDialog(list, garberexListFragment, false);
                return result;
            // Reached for any mode except 0 and 1, so an unknown mode is treated as a purchases
            // selection.
            default:
                GarberexListFragment garberexListFragment2 = this.fragment;
                List list2 = (List) obj;
                Intrinsics.checkNotNullParameter(list2, "links");
                FirebaseAnalytics fa2 = AnalyticsProvider.getAnalytics();
                Bundle b2 = new Bundle();
                b2.putString("item_list_name", "series");
                ViewState viewState2 = garberexListFragment2.serie;
                if (viewState2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("serie");
                    throw null;
                }
                b2.putString("item_list_id", viewState2.name);
                b2.putString("item_name", "purchases");
                fa2.logEvent("select_item", b2);
                GarberexRepository repository2 = GarberexRepository.instance;
                if (repository2 == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }
                repository2.showLinksDialog(list2, garberexListFragment2, false);
                return result;
        }
    }
}
