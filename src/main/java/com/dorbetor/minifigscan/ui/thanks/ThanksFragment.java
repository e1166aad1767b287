/*
 * Builds the thanks sheet and keeps its three donation buttons in step with BillingManager's
 * state. onCreateView binds the views, registers the fragment in billingManager.listeners and
 * renders once. onDestroyView unregisters it, so updates only reach a fragment whose views exist.
 * updateDonationButtons combines the pending product, the loaded product details and the stored
 * donation counters. onResume and onFragmentResult write timestamps through the persistence
 * returned by ApiHelper.requirePersistence.
 */
package com.dorbetor.minifigscan.ui.thanks;

import app.actions.ItemClickAction;
import app.base.BaseSheetFragment;
import app.billing.ApiHelper;
import app.billing.AppPreferences;
import app.billing.BillingManager;
import app.ui.widget.ThanksClickListener;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentResultListener;

import com.android.billingclient.api.ProductDetails;
import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.helpers.Persistance;
import com.google.android.material.button.MaterialButton;

/**
 * Thanks tab: rate the app, follow links and the three donation products. It registers with
 * BillingManager so purchase state changes reach updateDonationButtons, and it receives the
 * follow-link choice of the ChipListDialog opened by the follow button.
 */
public final class ThanksFragment extends BaseSheetFragment implements FragmentResultListener {
    /**
     * Every id looked up in onCreateView must exist in this layout: findViewById returning null
     * there makes the chained setOnClickListener calls throw.
     */
    public final int layoutId = R.layout.fragment_thanks;
    /**
     * Read once, when the fragment is constructed, so registering, unregistering and reading state
     * all use the same manager object.
     */
    public final BillingManager billingManager = BillingManager.instance;
    /**
     * Kept as fields because updateDonationButtons runs again later, from BillingManager
     * notifications, and must reach the same views.
     */
    public MaterialButton coffeeButton;
    public MaterialButton minifigButton;
    public MaterialButton setButton;
    public TextView thanksState;

    @Override
    public final int getLayoutResId() {
        return this.layoutId;
    }

    public ThanksFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies the root view, and every lookup below searches it.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Actions 0 to 4 of ThanksClickListener: rate, follow, then the three donations.
        v.findViewById(R.id.button_rate).setOnClickListener(new ThanksClickListener(this, 0));
        v.findViewById(R.id.button_follow).setOnClickListener(new ThanksClickListener(this, 1));
        this.coffeeButton = v.findViewById(R.id.button_donation_coffee);
        this.coffeeButton.setOnClickListener(new ThanksClickListener(this, 2));
        this.minifigButton = v.findViewById(R.id.button_donation_minifig);
        this.minifigButton.setOnClickListener(new ThanksClickListener(this, 3));
        this.setButton = v.findViewById(R.id.button_donation_set);
        this.setButton.setOnClickListener(new ThanksClickListener(this, 4));
        this.thanksState = v.findViewById(R.id.thanks_state);
        // Registered only after every field is assigned, because a notification from here on runs
        // updateDonationButtons, which dereferences all three buttons and thanksState.
        this.billingManager.listeners.add(this);
        // Initial render; without it the buttons keep their layout state until billing next
        // notifies.
        updateDonationButtons();
        return v;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The listener registered below is tied to getViewLifecycleOwner, so it is removed with
        // the view and no result reaches a fragment without views.
        super.onViewCreated(view, savedInstanceState);
        // The follow dialog posts the chosen row to the activity's fragment manager.
        requireActivity().getSupportFragmentManager().setFragmentResultListener(ItemClickAction.REQUEST_KEY, getViewLifecycleOwner(), this);
    }

    @Override
    public final void onDestroyView() {
        // Removed before super.onDestroyView, so no later notification runs updateDonationButtons
        // against views that are being torn down.
        this.billingManager.listeners.remove(this);
        super.onDestroyView();
    }

    /**
     * While a purchase is pending (BillingManager.pendingProductId set), no other donation can be
     * started, so the three donation buttons are disabled until the purchase flow ends; a button
     * is also disabled until billing has given its product's details. The thanks line shows the
     * donations counted so far.
     */
    public final void updateDonationButtons() {
        // Example: with a purchase pending, all three buttons are disabled even if every product
        // has details. When idle, a button whose product id is missing from productDetailsList
        // stays disabled.
        boolean idle = this.billingManager.pendingProductId == null;
        // launchPurchaseFlow does nothing for a product without details.
        this.coffeeButton.setEnabled(idle && hasProductDetails("minifigscan.donationcoffee"));
        this.minifigButton.setEnabled(idle && hasProductDetails("minifigscan.donationminifig"));
        this.setButton.setEnabled(idle && hasProductDetails("minifigscan.donationset"));
        // The donations counted so far (NUMBER_OF_DONATIONS_*), thanked when there are any.
        AppPreferences preferences = ApiHelper.requirePersistence();
        // Each counter counts as 0 when it is missing or not stored as an Integer. For example, 2
        // coffees, no minifig entry and 1 set give 3.
        int donations = count(preferences, Persistance.DefaultsKey.NUMBER_OF_DONATIONS_COFFEE)
                + count(preferences, Persistance.DefaultsKey.NUMBER_OF_DONATIONS_GARBEREX)
                + count(preferences, Persistance.DefaultsKey.NUMBER_OF_DONATIONS_SET);
        // getQuantityString gets donations both as the plural selector and as the format argument.
        // The text is built even at 0, and the line is then hidden.
        this.thanksState.setText(getResources().getQuantityString(R.plurals.thanks_donations, donations, donations));
        this.thanksState.setVisibility(donations > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the raw stored object instead of a typed getter, so a missing key or a value of
     * another type gives 0.
     */
    private static int count(AppPreferences preferences, Persistance.DefaultsKey key) {
        Object value = preferences.getRawValue(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    private boolean hasProductDetails(String productId) {
        // Linear scan over the details BillingManager has loaded. An empty list leaves every
        // donation button disabled.
        for (Object details : (Iterable) this.billingManager.productDetailsList) {
            if (((ProductDetails) details).getProductId().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    /** The thanks screen records when it was last shown (LAST_DATE_THANKS_DISPLAYED). */
    @Override
    public final void onResume() {
        super.onResume();
        // Recorded on every resume, including the return from an activity started by
        // onFragmentResult.
        ApiHelper.requirePersistence().recordTimestamp(Persistance.DefaultsKey.LAST_DATE_THANKS_DISPLAYED);
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        // requestKey is not checked, because this listener is registered only for
        // ItemClickAction.REQUEST_KEY.
        String link = bundle.getString(ItemClickAction.KEY_KEY);
        // Acts only when a link key is present. The follow timestamp is recorded before the VIEW
        // intent is started.
        if (link != null) {
            // Recorded before startActivity, so the timestamp is stored even if starting the
            // activity throws.
            ApiHelper.requirePersistence().recordTimestamp(Persistance.DefaultsKey.LAST_DATE_FOLLOW);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
            this.startActivity(intent);
        }
    }
}
