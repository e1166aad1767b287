/*
 * Inflates the scan action layout, sends action-button clicks to a ViewClickListener built with 10
 * and this fragment, and sets the button's clickable state from the clickable flag, which starts
 * as true.
 */
package app.ui2;

import androidx.fragment.app.Fragment;

import app.billing.ReportEntry;
import app.billing.ViewClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorbetor.minifigscan.R;

import kotlin.jvm.internal.Intrinsics;

public final class ScanActionFragment extends Fragment {
    /**
     * In this file, clickable is applied to the button only when the view is created.
     */
    public boolean clickable;
    public ReportEntry controller;
    public Button actionButton;

    { clickable = true; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        View result = inflater.inflate(R.layout.fragment_scan_action, container, false);

        actionButton = (Button) result.findViewById(R.id.action_button);
        if (actionButton != null) {
            actionButton.setOnClickListener(new ViewClickListener(10, this));
        }
        View button = this.actionButton;
        if (button != null) {
            button.setClickable(this.clickable);
        }

        return result;
    }

}
