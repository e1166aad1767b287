/*
 * Drag-to-dismiss touch handling for a BaseSheetFragment, using its isDragging, touchStartY,
 * touchStartTime, sheetHeight, mainScrollview and sheetLayout fields as shared state. A touch-down
 * starts a drag only when the main scroll view is already at its top. A move collapses the sheet
 * and follows the finger by changing the peek height, and an up either hides or expands the sheet.
 * The listener always returns false, so the view still gets every event.
 */
package app.base;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import kotlin.jvm.internal.Intrinsics;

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
        // When set, touch-down asks the parent not to intercept, and up and cancel give
        // interception back.
        boolean disallowIntercept = this.shouldDisallowIntercept;
        BaseSheetFragment baseSheetFragment = this.fragment;
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    if (action == MotionEvent.ACTION_CANCEL) {
                        if (disallowIntercept) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        if (baseSheetFragment.isDragging) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                } else if (baseSheetFragment.isDragging) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    // The peek height shrinks by the distance moved down; with a sheetHeight of
                    // 1000, a start at 400 and the finger now at 700, the peek is 700.
                    bottomSheetBehavior.setPeekHeight((int) (baseSheetFragment.sheetHeight - (event.getRawY() - baseSheetFragment.touchStartY)));
                }
            } else {
                if (disallowIntercept) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (baseSheetFragment.isDragging) {
                    // touchStartY holds the start Y and touchStartTime the start time; both are
                    // saved on DOWN.
                    float rawY = event.getRawY();
                    long currentTimeMillis = System.currentTimeMillis();
                    float startY = baseSheetFragment.touchStartY;
                    int sheetHeight = baseSheetFragment.sheetHeight;
                    // Hide on a fast downward fling or when less than half of the sheet is left visible.
                    if ((startY - rawY) / ((currentTimeMillis - baseSheetFragment.touchStartTime) / 1000.0f) < -2000.0f || sheetHeight - (rawY - startY) < sheetHeight * 0.5d) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }
        } else {
            if (disallowIntercept) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            View scrollView = baseSheetFragment.mainScrollview;
            if (scrollView == null) {
                // mainScrollview must be set before the first touch-down, or this throws.
                Intrinsics.throwUninitializedPropertyAccessException("mainScrollview");
                throw null;
            }
            // If the list can still scroll up, isDragging is cleared and MOVE and UP leave the
            // sheet alone, so inner scrolling wins.
            if (scrollView.canScrollVertically(-1)) {
                baseSheetFragment.isDragging = false;
            } else {
                baseSheetFragment.isDragging = true;
                baseSheetFragment.touchStartY = event.getRawY();
                baseSheetFragment.touchStartTime = System.currentTimeMillis();
                View view2 = baseSheetFragment.sheetLayout;
                // Without sheetLayout, sheetHeight keeps its previous value and setPeekHeight is not called.
                if (view2 != null) {
                    baseSheetFragment.sheetHeight = view2.getHeight();
                    bottomSheetBehavior.setPeekHeight(baseSheetFragment.sheetHeight);
                }
            }
        }
        // Returning false leaves the event unconsumed, so the view's other handlers and its
        // children still get it.
        return false;
    }
}
