/*
 * Opens an info bottom sheet for one garberex id and logs a select_content analytics event just
 * before it. A fragment tag stops a second copy from opening while one is already shown.
 */
package app.util;

import android.os.Bundle;
import com.google.firebase.analytics.FirebaseAnalytics;
import androidx.appcompat.app.AppCompatActivity;
import app.analytics.AnalyticsProvider;
import app.base.BottomSheetFragment;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.FragmentManager;
import app.ui.GarberexFragment;

public abstract class GarberexDialogs {
    public static final void showGarberexInfoDialog(AppCompatActivity activity, String garberexId) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragments, "getSupportFragmentManager(...)");
        // When a fragment with this tag already exists, nothing is logged or shown, so repeated
        // taps open only one dialog.
        if (fragments.findFragmentByTag("MinifigsInfoFragmentDialog") == null) {
            FirebaseAnalytics analytics = AnalyticsProvider.getAnalytics();
            Bundle event = new Bundle();
            event.putString("content_type", "garberex");
            String itemId = garberexId;
            // A null id is logged as "unknown" but is still passed to the fragment as null.
            if (garberexId == null) {
                itemId = "unknown";
            }

            event.putString("item_id", itemId);
            analytics.logEvent("select_content", event);
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString("garberexId", garberexId);
            // The sheet's arguments hold the hosted fragment's class name plus that fragment's own
            // bundle, which carries the id and isInBottomSheet set to true.
            BottomSheetFragment dialog = new BottomSheetFragment();
            fragmentArgs.putBoolean("isInBottomSheet", true);
            Bundle dialogArgs = new Bundle();
            dialogArgs.putString("fragment_class", GarberexFragment.class.getName());
            dialogArgs.putBundle("fragment_args", fragmentArgs);
            dialog.setArguments(dialogArgs);
            dialog.show(fragments, "MinifigsInfoFragmentDialog");
        }

    }
}
