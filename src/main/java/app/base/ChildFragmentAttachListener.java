package app.base;

import A2.z5_2;

import M0.A_2;

import M0.Y_2;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public final class ChildFragmentAttachListener extends z5_2 {
    public final A_2 fragment;
    public final BottomSheetFragment bottomSheet;

    public ChildFragmentAttachListener(A_2 fragment, BottomSheetFragment bottomSheet) {
        this.fragment = fragment;
        this.bottomSheet = bottomSheet;
    }

    @Override // A2.z5_2
    public final void a(Y_2 fm, A_2 attached, View view) {
        q5.i.e("fm", fm);
        q5.i.e("f", attached);
        q5.i.e("v", view);
        // Only the child this listener was created for counts; views of other fragments are
        // ignored.
        if (attached.equals(this.fragment)) {
            this.bottomSheet.z().h0(this);
            if (view instanceof RecyclerView) {
                BottomSheetFragment bottomSheetFragment = this.bottomSheet;
                // Only a RecyclerView or a NestedScrollView becomes scrollView. Any other root
                // leaves scrollView unchanged.
                bottomSheetFragment.scrollView = view;
                View toolbarView = bottomSheetFragment.toolBarView;
                if (toolbarView != null) {
                    // Top padding equals the toolbar's layout height so content starts below the
                    // toolbar. With no layout params it is 0. Left, right and bottom padding are
                    // kept.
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
