/*
 * Gives a view a rounded-rectangle outline inset by the bottom sheet's pixel margins, with the top
 * pushed down further by offset. The bottom edge is set 30 px below the view, the same as the
 * corner radius, so only the top corners show as rounded. For a 1080 by 800 view with offset 0,
 * the rectangle runs from 10,20 to 1070,830 with radius 30.
 */
package app.base;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import kotlin.jvm.internal.Intrinsics;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final BottomSheetFragment fragment;
    public final int offset;

    public RoundOutlineProvider(BottomSheetFragment fragment, int offset) {
        this.fragment = fragment;
        this.offset = offset;
    }

    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(outline, "outline");
        BottomSheetFragment bottomSheetFragment = this.fragment;
        int left = bottomSheetFragment.horizontalMargin;
        int top = bottomSheetFragment.verticalMargin + this.offset;
        // The third argument is the right edge, so subtracting the margin from the width gives a
        // right inset equal to the left one.
        int width = view.getWidth() - bottomSheetFragment.horizontalMargin;
        int height = view.getHeight();
        outline.setRoundRect(left, top, width, height + 30, 30);
    }
}
