/*
 * Lists the camera choices from cameraOptions in a vertical list with dividers, and logs a screen
 * view each time the screen resumes. cameraOptions must be set before onCreateView, as the adapter
 * is built from it there.
 */
package com.dorbetor.minifigscan.ui.scan;

import app.analytics.AnalyticsProvider;

import androidx.fragment.app.Fragment;

import app.billing.ActionFunction;

import app.base.DividerItemDecoration;

import app.ui2.CameraListAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.dorbetor.minifigscan.R;

public final class CameraPickerFragment extends Fragment {
    /**
     * Shared by all instances and passed to CameraListAdapter without copying.
     */
    public static List cameraOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        final View v = inflater.inflate(R.layout.fragment_camera_picker, container, false);
        // The list is set up only when the layout root is itself a RecyclerView; any other root is
        // returned untouched.
        if (v instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) v;
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
            CameraListAdapter adapter = new CameraListAdapter(cameraOptions, new ActionFunction(3, recyclerView));
            Context context = recyclerView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context);
            // Leaves out the divider after the last row.
            dividerItemDecoration.showLastDivider = false;
            if (adapter.backCamera != null) {
                // Set only when the adapter has a back camera, marking row 0 as the header for the
                // divider decoration.
                dividerItemDecoration.headerPosition = 0;
            }

            recyclerView.addItemDecoration(dividerItemDecoration);
            recyclerView.setAdapter(adapter);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalytics analytics = AnalyticsProvider.getAnalytics();
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Camera");
        bundle.putString("screen_class", "CameraPickerFragment");
        // The same Firebase screen_view event as the news screen, named Camera.
        analytics.logEvent("screen_view", bundle);
    }
}
