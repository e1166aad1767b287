package com.dorbetor.minifigscan.ui.thanks;

/**
 * Posted on the UI thread by BillingManager.notifyFragments for every registered thanks screen.
 * A screen that is no longer attached (no context) is skipped.
 */
public final class DonationButtonsUpdate implements Runnable {
    public final Object r;

    public DonationButtonsUpdate(Object obj) {
        this.r = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
                ThanksFragment thanksFragment = (ThanksFragment) this.r;
                if (thanksFragment.getContext() != null) {
                    thanksFragment.updateDonationButtons();
                    return;
                }
                return;
    }
}
