/*
 * Runnable holding one thanks screen as a plain Object. run casts it back to ThanksFragment, so
 * any other object stored there throws ClassCastException when the post runs.
 */
package com.dorbetor.minifigscan.ui.thanks;

/**
 * Posted on the UI thread by BillingManager.notifyFragments for every registered thanks screen.
 * A screen that is no longer attached (no context) is skipped.
 */
public final class DonationButtonsUpdate implements Runnable {
    public final Object fragment;

    public DonationButtonsUpdate(Object fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The context check is the only guard, so this runs on the UI thread after the post and
        // does nothing once the fragment has detached.
        ThanksFragment thanksFragment = (ThanksFragment) this.fragment;
        if (thanksFragment.getContext() != null) {
            thanksFragment.updateDonationButtons();
        }
    }
}
