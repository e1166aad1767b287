package app.base;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import kotlin.jvm.internal.Intrinsics;

/**
 * Uses the same drag rules as SheetTouchListener type 0, except that a drag starts only when
 * mainScrollview is already at its top.
 */
public final class SheetDragListener implements View.OnTouchListener {
    public final BaseSheetFragment fragment;
    public final boolean shouldDisallowIntercept;
    public final BottomSheetBehavior behavior;

    public SheetDragListener(boolean shouldDisallowIntercept, BaseSheetFragment fragment, BottomSheetBehavior behavior) {
        this.shouldDisallowIntercept = shouldDisallowIntercept;
        this.fragment = fragment;
        this.behavior = behavior;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        BottomSheetBehavior bottomSheetBehavior = this.behavior;
        // When false, parents may still intercept, but the handling below runs either way.
        boolean disallowIntercept = this.shouldDisallowIntercept;
        BaseSheetFragment baseSheetFragment = this.fragment;
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action == 3) {
                        if (disallowIntercept) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        if (baseSheetFragment.dismissed) {
                            bottomSheetBehavior.setState(3);
                        }
                    }
                } else if (baseSheetFragment.dismissed) {
                    bottomSheetBehavior.setState(4);
                    bottomSheetBehavior.setPeekHeight((int) (baseSheetFragment.sheetState - (event.getRawY() - baseSheetFragment.elevation)));
                }
            } else {
                if (disallowIntercept) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (baseSheetFragment.dismissed) {
                    // elevation holds the start Y and lastUpdateTime the start time; both are
                    // saved on DOWN.
                    float rawY = event.getRawY();
                    long currentTimeMillis = System.currentTimeMillis();
                    float startY = baseSheetFragment.elevation;
                    int sheetHeight = baseSheetFragment.sheetState;
                    // Hide on a fast downward fling or when less than half of the sheet is left visible.
                    if ((startY - rawY) / ((currentTimeMillis - baseSheetFragment.lastUpdateTime) / 1000.0f) < -2000.0f || sheetHeight - (rawY - startY) < sheetHeight * 0.5d) {
                        bottomSheetBehavior.setState(5);
                    } else {
                        bottomSheetBehavior.setState(3);
                    }
                }
            }
        } else {
            if (disallowIntercept) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            View viewFinal = baseSheetFragment.mainScrollview;
            if (viewFinal == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mainScrollview");
                throw null;
            }
            // If the list can still scroll up, dismissed is cleared and MOVE and UP leave the
            // sheet alone, so inner scrolling wins.
            if (viewFinal.canScrollVertically(-1)) {
                baseSheetFragment.dismissed = false;
            } else {
                baseSheetFragment.dismissed = true;
                baseSheetFragment.elevation = event.getRawY();
                baseSheetFragment.lastUpdateTime = System.currentTimeMillis();
                View view2 = baseSheetFragment.sheetLayout;
                // Without sheetLayout, sheetState keeps its previous value and H is not called.
                if (view2 != null) {
                    baseSheetFragment.sheetState = view2.getHeight();
                    bottomSheetBehavior.setPeekHeight(baseSheetFragment.sheetState);
                }
            }
        }
        // Returning false keeps the view's own touch handling active.
        return false;
    }
}
