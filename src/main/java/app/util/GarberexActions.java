/*
 * Shows UnknownCodeFragment inside a BottomSheetFragment through two nested bundles. The inner
 * bundle holds the fragment's own arguments, and the outer one names the class to create and
 * carries the inner bundle under "fragment_args". The tag lookup is the duplicate guard, so the
 * tag given to show must stay equal to the tag searched for.
 */
package app.util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.base.BottomSheetFragment;
import app.ui2.UnknownCodeFragment;

/**
 * Opens the sheet explaining a scanned code that matched no garberex (UnknownCodeFragment, arg
 * "code"), once: an open sheet with the same tag is left alone.
 */
public abstract class GarberexActions {
    public static void open(AppCompatActivity activity, String code) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        if (fragments.findFragmentByTag("UnknownCodeFragmentDialog") == null) {
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString("code", code);
            fragmentArgs.putBoolean("isInBottomSheet", true);
            Bundle dialogArgs = new Bundle();
            dialogArgs.putString("fragment_class", UnknownCodeFragment.class.getName());
            dialogArgs.putBundle("fragment_args", fragmentArgs);
            BottomSheetFragment dialog = new BottomSheetFragment();
            dialog.setArguments(dialogArgs);
            // show adds the sheet to this manager under the same tag that the lookup above checks.
            dialog.show(fragments, "UnknownCodeFragmentDialog");
        }
    }
}
