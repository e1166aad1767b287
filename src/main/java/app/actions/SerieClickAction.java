/*
 * Both methods go through target, which reload casts to SeriesListFragment. Each tap builds a
 * fresh ActionFunction rather than reusing one.
 */
package app.actions;

import app.billing.ActionFunction;
import app.billing.ViewState;

import com.dorbetor.minifigscan.ui.lists.SeriesListFragment;

/**
 * Row tap on the series list (kind 5, target the SeriesListFragment): opens the tapped serie
 * through the fragment's navigate action (ActionFunction kind 2). reload runs after the list was
 * rebuilt and redrawn, and renews the fragment's divider exclusions.
 */
public final class SerieClickAction {
    public final int kind;
    public final Object target;

    public SerieClickAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onSerieClicked(ViewState serie) {
        // The serie is passed through unchanged; ActionFunction's kind 2 decides where it leads.
        new ActionFunction(2, this.target).invoke(serie);
    }

    public final void reload() {
        ((SeriesListFragment) this.target).refreshDividers();
    }
}
