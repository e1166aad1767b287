package app.util;

import android.os.Bundle;
import com.google.firebase.analytics.FirebaseAnalytics;
import app.activity.BaseActivity;
import app.analytics.AnalyticsProvider;
import app.base.BottomSheetFragment;
import app.checks.Checks;
import app.fragment.FragmentRegistry;
import app.ui.GarberexPagerFragment;

public abstract class GarberexDialogs {
    public static final void showGarberexInfoDialog(BaseActivity activity, String garberexId) {
        FragmentRegistry fragments = activity.getFragmentRegistry();
        Checks.checkExpression("getSupportFragmentManager(...)", fragments);
        // If a dialog with this tag already exists, nothing happens, and no analytics event is
        // logged.
        if (fragments.findByTag("MinifigsInfoFragmentDialog") == null) {
            FirebaseAnalytics analytics = AnalyticsProvider.instance();
            Bundle event = new Bundle();
            event.putString("content_type", "garberex");
            String itemId = garberexId;
            // A null id is logged as "unknown" in analytics but still reaches the fragment
            // arguments as null.
            if (garberexId == null) {
                itemId = "unknown";
            }

            event.putString("item_id", itemId);
            analytics.logEvent("select_content", event);
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString("garberexId", garberexId);
            BottomSheetFragment dialog = new BottomSheetFragment();
            // This flag is set before fragmentArgs is put into dialogArgs and applied, so the
            // hosted fragment receives it.
            fragmentArgs.putBoolean("isInBottomSheet", true);
            Bundle dialogArgs = new Bundle();
            // The dialog hosts the named fragment class and passes fragment_args to it as that
            // fragment's own arguments.
            dialogArgs.putString("fragment_class", GarberexPagerFragment.class.getName());
            dialogArgs.putBundle("fragment_args", fragmentArgs);
            dialog.applyArguments(dialogArgs);
            dialog.showDialog(fragments, "MinifigsInfoFragmentDialog");
        }

    }
}
