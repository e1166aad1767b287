package com.dorbetor.minifigscan.ui.thanks;

import app.actions.ItemClickAction;
import app.base.BaseSheetFragment;
import app.billing.ApiHelper;
import app.billing.BillingManager;
import app.ui.widget.ThanksClickListener;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentResultListener;

import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.helpers.Persistance;
import com.google.android.material.button.MaterialButton;

/**
 * Thanks tab: rate the app, follow links and the three donation products. It registers with
 * BillingManager so purchase state changes reach updateDonationButtons, and it receives the
 * follow-link choice of the ChipListDialog opened by the follow button.
 */
public final class ThanksFragment extends BaseSheetFragment implements FragmentResultListener {
    public final int layoutId = R.layout.fragment_thanks;
    public final BillingManager creator = BillingManager.instance;
    public MaterialButton coffeeButton;
    public MaterialButton minifigButton;
    public MaterialButton setButton;

    @Override
    public final int getLayoutResId() {
        return this.layoutId;
    }

    public ThanksFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Actions 0 to 4 of ThanksClickListener: rate, follow, then the three donations.
        v.findViewById(R.id.button_rate).setOnClickListener(new ThanksClickListener(this, 0));
        v.findViewById(R.id.button_follow).setOnClickListener(new ThanksClickListener(this, 1));
        this.coffeeButton = (MaterialButton) v.findViewById(R.id.button_donation_coffee);
        this.coffeeButton.setOnClickListener(new ThanksClickListener(this, 2));
        this.minifigButton = (MaterialButton) v.findViewById(R.id.button_donation_minifig);
        this.minifigButton.setOnClickListener(new ThanksClickListener(this, 3));
        this.setButton = (MaterialButton) v.findViewById(R.id.button_donation_set);
        this.setButton.setOnClickListener(new ThanksClickListener(this, 4));
        this.creator.listeners.add(this);
        updateDonationButtons();
        return v;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The follow dialog posts the chosen row to the activity's fragment manager.
        requireActivity().getSupportFragmentManager().setFragmentResultListener(ItemClickAction.REQUEST_KEY, getViewLifecycleOwner(), this);
    }

    @Override
    public final void onDestroyView() {
        this.creator.listeners.remove(this);
        super.onDestroyView();
    }

    /**
     * While a purchase is pending (BillingManager.pendingProductId set), no other donation can be
     * started, so the three donation buttons are disabled until the purchase flow ends.
     */
    public final void updateDonationButtons() {
        boolean idle = this.creator.pendingProductId == null;
        this.coffeeButton.setEnabled(idle);
        this.minifigButton.setEnabled(idle);
        this.setButton.setEnabled(idle);
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        String string = bundle.getString(ItemClickAction.KEY_KEY);
        // Acts only when a link key is present. The follow timestamp is recorded before the VIEW
        // intent is started.
        if (string != null) {
            ApiHelper preferences = ApiHelper.INSTANCE;
            ApiHelper.requirePersistence().recordTimestamp(Persistance.DefaultsKey.LAST_DATE_FOLLOW);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(string));
            this.startActivity(intent);
        }
    }
}
