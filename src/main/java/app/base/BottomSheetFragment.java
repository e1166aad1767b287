/*
 * Shows a bottom sheet dialog that hosts a child fragment whose class name and arguments come from
 * this fragment's arguments. onCreate reads the close-button, toolbar and fullscreen flags, and
 * onCreateView uses them to either keep a titled toolbar or remove it and maybe add a standalone
 * close button. onViewCreated creates the child and registers ChildFragmentAttachListener, which
 * records the child's scrolling view in scrollView and pads it below the toolbar. onStart finds
 * the sheet's frame and puts a SheetTouchListener on the toolbar; that listener reads and writes
 * isDragging, touchStartY, touchStartTime and sheetHeight. onCreateDialog starts
 * ConfigureSheetDialog on the dialog's lifecycle scope with the fullscreen flag.
 */
package app.base;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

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
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.core.view.ViewCompat;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.billing.ViewClickListener;

import app.tasks.SwitchingTask;

import app.actions.RefreshAction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.dorbetor.minifigscan.R;
import kotlin.jvm.internal.Intrinsics;


public final class BottomSheetFragment extends BottomSheetDialogFragment {

    public boolean showCloseButton;

    public boolean addToolBar;
    /**
     * Set in onStart only when the toolbar has a design_bottom_sheet ancestor. SheetTouchListener
     * reads its height on each touch-down.
     */
    public FrameLayout bottomSheetLayout;
    /**
     * Set by ChildFragmentAttachListener when the child's root view is a RecyclerView or
     * NestedScrollView.
     */
    public View scrollView;
    public MaterialButton closeButton;
    public Toolbar toolBarView;

    /**
     * The next four fields hold the drag state. SheetTouchListener writes them on touch-down and
     * reads them on move, up and cancel.
     */
    public float touchStartY;

    public long touchStartTime;

    public int sheetHeight;

    /**
     * Pixel margins, not dp. setMargins in onCreateView and RoundOutlineProvider both use them, so
     * the outline lines up with the inset content.
     */
    public final int horizontalMargin = 10;

    public final int verticalMargin = 20;

    /**
     * Defaults to true; the value at dialog creation time goes to ConfigureSheetDialog.
     */
    public boolean fullscreen = true;

    public boolean isDragging;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Keys absent from the arguments keep the field's current value.
            this.showCloseButton = bundle.getBoolean("showCloseButton", this.showCloseButton);
            this.addToolBar = bundle.getBoolean("addToolBar", this.addToolBar);
            this.fullscreen = bundle.getBoolean("fullscreen", this.fullscreen);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View root = inflater.inflate(R.layout.bottom_sheet_fragment, container, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        AppBarLayout appBarLayout = root.findViewById(R.id.app_bar_holder);
        this.toolBarView = root.findViewById(R.id.app_bar_toolbar);
        // Without addToolBar the bar is detached and toolBarView cleared. As a result, the close
        // action falls back to a standalone button, no title is set, and onStart installs no drag
        // handling.
        if (!this.addToolBar) {
            // The app bar is removed from its parent only when that parent is a ViewGroup; the
            // local reference is cleared either way, so the later outline and elevation steps skip
            // it.
            ViewParent parent = appBarLayout != null ? appBarLayout.getParent() : null;
            ViewGroup wrapperViewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (wrapperViewGroup != null) {
                wrapperViewGroup.removeView(appBarLayout);
            }
            this.toolBarView = null;
            appBarLayout = null;
        }
        if (appBarLayout != null) {
            // Code 0 gives an outline of the bottom 10 px strip of the app bar.
            appBarLayout.setOutlineProvider(new TopOutlineProvider(0));
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (appBarLayout != null) {
                appBarLayout.setElevation(10.0f);
            }
            if (appBarLayout != null) {
                appBarLayout.postInvalidate();
            }
        }
        int margin = this.horizontalMargin;
        // Insets the sheet 10 px on the left and right and 20 px at the top, with no bottom
        // margin.
        layoutParams.setMargins(margin, this.verticalMargin, margin, 0);
        root.setLayoutParams(layoutParams);
        if (this.showCloseButton) {
            Toolbar toolbar = this.toolBarView;
            if (toolbar != null) {
                toolbar.inflateMenu(R.menu.menu_bottom_sheet);
                // With a toolbar, the close action is a menu item handled by RefreshAction with
                // code 18.
                toolbar.setOnMenuItemClickListener(new RefreshAction(18, this));
            } else {
                // The fallback is a 60 dp square button in the top-right corner of
                // bottom_sheet_overlap_layout, with a 36 dp icon and no icon padding. It takes the
                // default text colors of a new TextView as its icon tint and the theme's
                // borderless selectable background.
                MaterialButton materialButton = new MaterialButton(requireContext(), null);
                materialButton.setCornerRadius(dpToPx(5));
                Resources resources = getResources();
                materialButton.setIcon(resources.getDrawable(R.drawable.ic_clear_24dp_fill, null));
                materialButton.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
                materialButton.setIconSize(dpToPx(36));
                materialButton.setIconPadding(dpToPx(0));
                materialButton.setIconTint(new TextView(requireContext()).getTextColors());
                TypedValue typedValue = new TypedValue();
                requireContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
                materialButton.setBackgroundResource(typedValue.resourceId);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(dpToPx(60), dpToPx(60));
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams2.topMargin = dpToPx(0);
                layoutParams2.bottomMargin = dpToPx(0);
                layoutParams2.leftMargin = dpToPx(0);
                layoutParams2.rightMargin = dpToPx(0);
                materialButton.setLayoutParams(layoutParams2);
                this.closeButton = materialButton;
                materialButton.setOnClickListener(new ViewClickListener(1, this));
                ((RelativeLayout) root.findViewById(R.id.bottom_sheet_overlap_layout)).addView(this.closeButton);
            }
        }
        Toolbar toolbar2 = this.toolBarView;
        if (toolbar2 != null) {
            Bundle bundle = getArguments();
            // A missing "toolBarTitle" argument, or no arguments, gives a null title.
            toolbar2.setTitle(bundle != null ? bundle.getString("toolBarTitle") : null);
            // Window insets on the root are handled by SwitchingTask with code 13, which gets the
            // toolbar.
            SwitchingTask insetsTask = new SwitchingTask(toolbar2, 13, this);
            ViewCompat.setOnApplyWindowInsetsListener(root, insetsTask);
        }
        return root;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // toolBarView is non-null only with addToolBar, so without a toolbar no drag handling is
        // set up.
        View toolbarView = this.toolBarView;
        if (toolbarView != null) {
            // Look for the sheet's wrapping frame among the toolbar's ancestors.
            FrameLayout layout = null;
            View current = toolbarView;
            // Walks up the parents from the toolbar until it finds the view with id
            // design_bottom_sheet, and stops at the first ancestor that is not a View.
            while (current != null) {
                if (current.getId() == R.id.design_bottom_sheet) {
                    layout = (FrameLayout) current;
                    break;
                }
                ViewParent parent = current.getParent();
                current = parent instanceof View ? (View) parent : null;
            }
            this.bottomSheetLayout = layout;
            // If no such frame is found, bottomSheetLayout stays null and no touch listener is
            // added.
            if (layout == null) {
                return;
            }
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(layout);
            Intrinsics.checkNotNullExpressionValue(bottomSheetBehavior, "from(...)");
            // Type 0 selects the drag branch of SheetTouchListener, with this fragment as target
            // and the sheet's behavior as extra.
            toolbarView.setOnTouchListener(new SheetTouchListener(this, 0, bottomSheetBehavior));
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The child's class name and arguments come from requireArguments(). Without a class name the sheet
        // stays empty.
        String fragmentClass = requireArguments().getString("fragment_class");
        Bundle childArguments = requireArguments().getBundle("fragment_args");
        if (fragmentClass != null) {
            // The child is built by the child FragmentManager's FragmentFactory from the class
            // name, using the context's class loader.
            Fragment childFragment = getChildFragmentManager().getFragmentFactory().instantiate(requireContext().getClassLoader(), fragmentClass);
            childFragment.setArguments(childArguments);
            // The callback is registered before the commit so it is in place when the child's view
            // is created, and recursive registration also covers nested fragments.
            getChildFragmentManager().registerFragmentLifecycleCallbacks(new ChildFragmentAttachListener(childFragment, this), true);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentContainer, childFragment, null);
            // commit is asynchronous, so the child's view and the scrollView assignment come later
            // than this method's return.
            transaction.commit();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        boolean isFullscreen = this.fullscreen;
        // Both casts assume the base dialog is a BottomSheetDialog that is also a LifecycleOwner.
        // The coroutine is tied to the dialog's lifecycle, not to the fragment's.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope((LifecycleOwner) dialog), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConfigureSheetDialog((BottomSheetDialog) dialog, isFullscreen, this, null));
        return dialog;
    }

    /**
     * Converts dp to pixels with the display density and truncates the fraction; at density 2.0,
     * dpToPx(36) gives 72 and dpToPx(0) gives 0.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
