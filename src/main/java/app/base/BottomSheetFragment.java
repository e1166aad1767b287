package app.base;

import M0.A_2;

import M0.I_2;

import M0.N_2;

import M0.Y_2;

import S2.l_2;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Z_2;

import app.billing.ViewClickListener;

import app.tasks.SwitchingTask;

import app.actions.RefreshAction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.dorbetor.minifigscan.R;

import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import v0.D_2;
import v0.M_2;

public final class BottomSheetFragment extends l_2 {

    public boolean showCloseButton;

    public boolean addToolBar;
    public FrameLayout bottomSheetLayout;
    public View scrollView;
    public MaterialButton closeButton;
    public Toolbar toolBarView;

    public float touchStartY;

    public long touchStartTime;

    public int sheetHeight;

    /**
     * These are raw pixels, not dp. They set the root margins and RoundOutlineProvider's insets,
     * so the two stay aligned.
     */
    public final int horizontalMargin = 10;

    public final int verticalMargin = 20;

    public boolean fullscreen = true;

    public boolean isDragging;

    @Override
    public final void P(Bundle savedInstanceState) {
        Bundle bundle = this.v;
        if (bundle != null) {
            // Keys absent from bundle v keep the field's current value.
            this.showCloseButton = bundle.getBoolean("showCloseButton", this.showCloseButton);
            this.addToolBar = bundle.getBoolean("addToolBar", this.addToolBar);
            this.fullscreen = bundle.getBoolean("fullscreen", this.fullscreen);
        }
        super.P(savedInstanceState);
    }

    @Override
    public final View R(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        q5.i.e("inflater", inflater);
        View viewInflate = inflater.inflate(R.layout.bottom_sheet_fragment, container, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        AppBarLayout appBarLayout = (AppBarLayout) viewInflate.findViewById(R.id.app_bar_holder);
        this.toolBarView = (Toolbar) viewInflate.findViewById(R.id.app_bar_toolbar);
        // Without addToolBar the bar is detached and toolBarView cleared. As a result, the close
        // action falls back to a standalone button, no title is set, and Z installs no drag
        // handling.
        if (!this.addToolBar) {
            ViewParent parent = appBarLayout != null ? appBarLayout.getParent() : null;
            ViewGroup wrapperViewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (wrapperViewGroup != null) {
                wrapperViewGroup.removeView(appBarLayout);
            }
            this.toolBarView = null;
            appBarLayout = null;
        }
        if (appBarLayout != null) {
            appBarLayout.setOutlineProvider(new TopOutlineProvider(0));
        }
        // Below API 28 the bar also gets a fixed 10 px elevation and a redraw.
        if (Build.VERSION.SDK_INT < 28) {
            if (appBarLayout != null) {
                appBarLayout.setElevation(10.0f);
            }
            if (appBarLayout != null) {
                appBarLayout.postInvalidate();
            }
        }
        int margin = this.horizontalMargin;
        // Margins are 10 px at the sides, 20 px on top, and none at the bottom.
        layoutParams.setMargins(margin, this.verticalMargin, margin, 0);
        viewInflate.setLayoutParams(layoutParams);
        if (this.showCloseButton) {
            Toolbar toolbar = this.toolBarView;
            // With a toolbar, close is a menu item. Otherwise a 60 dp button is pinned top-right
            // in the overlap layout: rules 11 and 10 are ALIGN_PARENT_RIGHT and ALIGN_PARENT_TOP.
            if (toolbar != null) {
                toolbar.m(R.menu.menu_bottom_sheet);
                toolbar.setOnMenuItemClickListener(new RefreshAction(18, this));
            } else {
                MaterialButton materialButton = new MaterialButton(h0(), null);
                materialButton.setCornerRadius(dpToPx(5));
                Resources resources = D();
                ThreadLocal threadLocal = l0.k_2.a;
                materialButton.setIcon(resources.getDrawable(R.drawable.ic_clear_24dp_fill, null));
                materialButton.setIconGravity(2);
                materialButton.setIconSize(dpToPx(36));
                materialButton.setIconPadding(dpToPx(0));
                materialButton.setIconTint(new TextView(h0()).getTextColors());
                TypedValue typedValue = new TypedValue();
                h0().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
                materialButton.setBackgroundResource(typedValue.resourceId);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(dpToPx(60), dpToPx(60));
                layoutParams2.addRule(11);
                layoutParams2.addRule(10);
                layoutParams2.topMargin = dpToPx(0);
                layoutParams2.bottomMargin = dpToPx(0);
                layoutParams2.leftMargin = dpToPx(0);
                layoutParams2.rightMargin = dpToPx(0);
                materialButton.setLayoutParams(layoutParams2);
                this.closeButton = materialButton;
                materialButton.setOnClickListener(new ViewClickListener(1, this));
                ((RelativeLayout) viewInflate.findViewById(R.id.bottom_sheet_overlap_layout)).addView(this.closeButton);
            }
        }
        Toolbar toolbar2 = this.toolBarView;
        if (toolbar2 != null) {
            Bundle bundle = this.v;
            // A missing "toolBarTitle" argument, or no bundle v, gives a null title.
            toolbar2.setTitle(bundle != null ? bundle.getString("toolBarTitle") : null);
            SwitchingTask insetsTask = new SwitchingTask(toolbar2, 13, this);
            WeakHashMap weakMap = M_2.a;
            D_2.l(viewInflate, insetsTask);
        }
        return viewInflate;
    }

    @Override
    public final void Z() {
        super.Z();
        View toolBarViewFinal = this.toolBarView;
        if (toolBarViewFinal != null) {
            // Look for the sheet's wrapping frame among the toolbar's ancestors.
            FrameLayout layout = null;
            View current = toolBarViewFinal;
            while (current != null) {
                if (current.getId() == R.id.wrapping_frameout) {
                    layout = (FrameLayout) current;
                    break;
                }
                ViewParent parent = current.getParent();
                current = parent instanceof View ? (View) parent : null;
            }
            this.bottomSheetLayout = layout;
            // Without the wrapping frame, bottomSheetLayout stays null and the toolbar gets no
            // drag listener.
            if (layout == null) {
                return;
            }
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.B(layout);
            q5.i.d("from(...)", bottomSheetBehavior);
            // Dragging works on the toolbar only. SheetTouchListener type 0 reads and writes this
            // fragment's drag fields.
            toolBarViewFinal.setOnTouchListener(new SheetTouchListener(this, 0, bottomSheetBehavior));
        }
    }

    @Override
    public final void b0(View view, Bundle savedInstanceState) {
        q5.i.e("view", view);
        // The child's class name and arguments come from g0(). Without a class name the sheet
        // stays empty.
        String string = g0().getString("fragment_class");
        Bundle childArguments = g0().getBundle("fragment_args");
        if (string != null) {
            N_2 factory = z().I();
            h0().getClassLoader();
            A_2 childFragment = factory.a(string);
            childFragment.k0(childArguments);
            // The attach listener is registered before the transaction is built, so it is in place
            // when the child's view appears.
            Y_2 fragmentManager = z();
            ((CopyOnWriteArrayList) fragmentManager.p.s).add(new I_2(new ChildFragmentAttachListener(childFragment, this), true));
            Y_2 transactionManager = z();
            M0.a_2 transaction = new M0.a_2(transactionManager);
            transaction.l(R.id.fragmentContainer, childFragment, null);
            transaction.f();
        }
    }

    @Override
    public final Dialog p0(Bundle savedInstanceState) {
        Dialog dialogOnCreateDialog = super.p0(savedInstanceState);
        // fullscreen is copied by value at dialog creation, so later changes to the field never
        // reach ConfigureSheetDialog.
        boolean isFullscreen = this.fullscreen;
        z5.x_2.m(Z_2.e((androidx.lifecycle.w_2) dialogOnCreateDialog), null, 0, new ConfigureSheetDialog((S2.k_2) dialogOnCreateDialog, isFullscreen, this, null), 3);
        return dialogOnCreateDialog;
    }

    /**
     * Converts dp to pixels for this display and truncates. At density 2.75, 5 dp is 13.75 and
     * comes back as 13.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(1, dp, D().getDisplayMetrics());
    }
}
