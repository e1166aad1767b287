/*
 * Waits once for one specific child fragment's view inside a BottomSheetFragment, then unregisters
 * itself. If that view is a RecyclerView or NestedScrollView, it is stored as the sheet's
 * scrollView and its top padding is set to the toolbar's declared height, so content starts below
 * the toolbar. Views of other types are not stored or padded.
 */
package app.base;

import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class ChildFragmentAttachListener extends FragmentManager.FragmentLifecycleCallbacks {
    public final Fragment fragment;
    public final BottomSheetFragment bottomSheet;

    public ChildFragmentAttachListener(Fragment fragment, BottomSheetFragment bottomSheet) {
        this.fragment = fragment;
        this.bottomSheet = bottomSheet;
    }

    @Override // FragmentManager.FragmentLifecycleCallbacks
    public final void onFragmentViewCreated(FragmentManager fm, Fragment attached, View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(fm, "fm");
        Intrinsics.checkNotNullParameter(attached, "f");
        Intrinsics.checkNotNullParameter(view, "v");
        // Views of other fragments are ignored, and removing the callback on the first match keeps
        // it from running again.
        if (attached.equals(this.fragment)) {
            this.bottomSheet.getChildFragmentManager().unregisterFragmentLifecycleCallbacks(this);
            if (view instanceof RecyclerView) {
                BottomSheetFragment bottomSheetFragment = this.bottomSheet;
                bottomSheetFragment.scrollView = view;
                View toolbarView = bottomSheetFragment.toolBarView;
                if (toolbarView != null) {
                    // Takes the height from the toolbar's layout params, not its measured height,
                    // and uses 0 when there are no params; the other paddings are kept.
                    int topPadding = toolbarView.getLayoutParams() != null ? toolbarView.getLayoutParams().height : 0;
                    view.setPadding(view.getPaddingLeft(), topPadding, view.getPaddingRight(), view.getPaddingBottom());
                    return;
                }
                return;
            }
            if (view instanceof NestedScrollView) {
                BottomSheetFragment bottomSheetFragment2 = this.bottomSheet;
                bottomSheetFragment2.scrollView = view;
                View toolbarView2 = bottomSheetFragment2.toolBarView;
                if (toolbarView2 != null) {
                    int topPadding2 = toolbarView2.getLayoutParams() != null ? toolbarView2.getLayoutParams().height : 0;
                    view.setPadding(view.getPaddingLeft(), topPadding2, view.getPaddingRight(), view.getPaddingBottom());
                }
            }
        }
    }
}
