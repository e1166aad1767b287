/*
 * Shows MatchWarningFragment in a BottomSheetFragment, with its class name and nested arguments in
 * the same two-bundle form that GarberexActions uses. The ReportEntry does not go into any bundle.
 * It is put in MatchWarningFragment's static pendingMatch field, and that happens before show
 * creates the fragment.
 */
package app.util;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.base.BottomSheetFragment;
import app.billing.ReportEntry;
import app.ui.MatchWarningFragment;

/**
 * Opens the match warning sheet (MatchWarningFragment) for a scan result, once: the result is
 * handed over through MatchWarningFragment's pendingMatch before the sheet is shown.
 */
public abstract class ScanLauncher {
    public static void launch(FragmentActivity activity, ReportEntry controller) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // When a sheet with this tag is already present, nothing is done, and pendingMatch also
        // keeps its earlier value.
        if (fragments.findFragmentByTag("MatchWarningFragmentDialog") == null) {
            MatchWarningFragment.pendingMatch = controller;
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putBoolean("isInBottomSheet", true);
            Bundle dialogArgs = new Bundle();
            dialogArgs.putString("fragment_class", MatchWarningFragment.class.getName());
            dialogArgs.putBundle("fragment_args", fragmentArgs);
            BottomSheetFragment dialog = new BottomSheetFragment();
            dialog.setArguments(dialogArgs);
            dialog.show(fragments, "MatchWarningFragmentDialog");
        }
    }
}
