/*
 * Base screen for scrolling lists: subclasses give a layout id, and onCreateView inflates it,
 * binds the list, app bar and toolbar, then wires an optional floating button, navigation, window
 * insets, dividers and the toolbar menu. onCreate reads one-shot animation flags from the
 * arguments, and onCreateAnimation uses them up when the fragment transition runs. The static
 * sourceFragmentName is shared by every instance and can force the pop animation on a
 * SeriesListFragment. The recyclerView, appBar and toolbar fields are filled only while the view
 * is built, so anything that reads them has to run after onCreateView.
 */
package app.base;

import app.billing.ViewClickListener;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.ui.lists.SeriesListFragment;

import androidx.core.view.ViewCompat;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseListFragment extends Fragment {
    public RecyclerView recyclerView;
    public AppBarLayout appBar;
    public Toolbar toolbar;
    public DividerItemDecoration listDecorator;
    public long lastTouchTime;
    /**
     * Push and pop animation flags, each used by at most one transition; onCreate restores them
     * from the arguments and onCreateAnimation clears them in both the field and the arguments.
     */
    public boolean allowNextPushAnimationOnce;
    public boolean allowNextPopAnimationOnce;
    /**
     * Static, so every list fragment shares it. onCreateAnimation compares it with "SeriesListFragment".
     */
    public static String sourceFragmentName = "";

    /**
     * onCreateView reads useDivider, showTopSpace and hasMenu, so subclasses must set them before the view is
     * inflated.
     */
    public boolean useDivider = true;

    /**
     * When the divider is on, this keeps a divider from being drawn for adapter position 0.
     */
    public boolean showTopSpace;

    /**
     * When true, onCreateView inflates menu_list into the toolbar and gives it a
     * MenuAndInsetsListener for clicks.
     */
    public boolean hasMenu = true;

    /**
     * Filled from the "allowNextPopAnimationOnceForClass" argument key, or "" if there are no
     * arguments or the key is absent.
     */
    public String popAnimationClass = "";

    /** Smoothly scrolls the list back to its top. */
    public static void animateScrollToTop(RecyclerView recyclerView) {
        // Stopping any running fling first means the animated offset is the only thing moving the
        // list.
        recyclerView.stopScroll();
        int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
        // An offset of zero or less means the list is already at the top, so no animator is made.
        if (computeVerticalScrollOffset <= 0) {
            return;
        }
        // Animates from the current offset down to 0 over 400 ms and eases out sharply; an offset
        // of 1200 px runs 1200 to 0. offsetRef starts at that same offset and is passed with the
        // target 0 to AnimatedScrollListener on each frame.
        ValueAnimator animator = ValueAnimator.ofInt(computeVerticalScrollOffset, 0);
        animator.setDuration(400L);
        animator.setInterpolator(new DecelerateInterpolator(2.5f));
        Ref.IntRef offsetRef = new Ref.IntRef();
        offsetRef.element = computeVerticalScrollOffset;
        animator.addUpdateListener(new AnimatedScrollListener(offsetRef, 0, recyclerView));
        animator.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Values found in the arguments override the field defaults. A missing pop-class key yields "".
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.allowNextPushAnimationOnce = bundle.getBoolean("allowNextPushAnimationOnce", this.allowNextPushAnimationOnce);
            this.allowNextPopAnimationOnce = bundle.getBoolean("allowNextPopAnimationOnce", this.allowNextPopAnimationOnce);
            this.popAnimationClass = bundle.getString("allowNextPopAnimationOnceForClass", "");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The static name is not cleared here, so while it holds "SeriesListFragment" every
        // SeriesListFragment transition gets the pop animation.
        if (Intrinsics.areEqual(sourceFragmentName, "SeriesListFragment") && (this instanceof SeriesListFragment)) {
            this.allowNextPopAnimationOnce = true;
        }
        // Each flag is used once, and push wins over pop. Writing false back into the arguments stops onCreate
        // from restoring the flag and replaying the animation after re-creation.
        if (this.allowNextPushAnimationOnce) {
            this.allowNextPushAnimationOnce = false;
            Bundle bundle = getArguments();
            if (bundle != null) {
                bundle.putBoolean("allowNextPushAnimationOnce", false);
            }
            // For a push, the entering fragment slides up and the exiting one slides down.
            return enter ? AnimationUtils.loadAnimation(requireContext(), R.anim.slide_up) : AnimationUtils.loadAnimation(requireContext(), R.anim.slide_down);
        }
        if (this.allowNextPopAnimationOnce) {
            this.allowNextPopAnimationOnce = false;
            Bundle bundle2 = getArguments();
            if (bundle2 != null) {
                bundle2.putBoolean("allowNextPopAnimationOnce", false);
            }
            // For a pop, the entering fragment slides in from the right and the exiting one slides
            // out to the left.
            return enter ? AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_right) : AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_left);
        }
        // Returning null means no custom Animation, and the FragmentManager handles the transition
        // itself.
        return null;
    }

    /**
     * The returned layout must contain views with the ids recyclerView, app_bar and toolbar;
     * onCreateView fails on a missing list or toolbar, and on a missing app bar.
     */
    public abstract int getLayoutId();

    /**
     * recyclerView and toolbar are set only in onCreateView, so calling these getters earlier reaches the
     * throw.
     */
    public final RecyclerView getRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            return recyclerView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        throw null;
    }

    public final Toolbar getToolbar() {
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            return toolbar;
        }
        Intrinsics.throwUninitializedPropertyAccessException("toolbar");
        throw null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false, so the container only supplies layout params and the
        // FragmentManager adds the view.
        View root = inflater.inflate(getLayoutId(), container, false);
        View recyclerView = root.findViewById(R.id.recyclerView);
        // These checks throw right away if the layout lacks a recyclerView or toolbar, so no later
        // call finds a null field.
        Intrinsics.checkNotNullParameter(recyclerView, "<set-?>");
        this.recyclerView = (RecyclerView) recyclerView;
        this.appBar = root.findViewById(R.id.app_bar);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        Intrinsics.checkNotNullParameter(toolbar, "<set-?>");
        this.toolbar = toolbar;
        // The button is optional. It starts INVISIBLE, FabScrollListener shows it once the list
        // has scrolled past one screen height, and ViewClickListener with code 6 handles its taps.
        FloatingActionButton floatingActionButton = root.findViewById(R.id.fab);
        if (floatingActionButton != null) {
            floatingActionButton.setVisibility(View.INVISIBLE);
            floatingActionButton.setOnClickListener(new ViewClickListener(6, this));
            getRecyclerView().addOnScrollListener(new FabScrollListener(this, floatingActionButton));
        }
        // A new destination listener is added to the NavController each time the view is created.
        NavHostFragment.findNavController(this).addOnDestinationChangedListener(new NavigationDestinationListener(this));
        AppBarLayout appBarLayout = this.appBar;
        // findViewById does not check app_bar, so a layout without one fails here with an
        // uninitialized-property exception.
        if (appBarLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appBar");
            throw null;
        }
        // With TopOutlineProvider code 2, the outline is the bottom 10 px strip of the app bar,
        // and the elevation shadow follows that strip.
        appBarLayout.setOutlineProvider(new TopOutlineProvider(2));
        // Below API 28 the app bar elevation is set here to 10 and a redraw is posted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            AppBarLayout appBarLayout2 = this.appBar;
            if (appBarLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appBar");
                throw null;
            }
            appBarLayout2.setElevation(10.0f);
            AppBarLayout appBarLayout3 = this.appBar;
            if (appBarLayout3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appBar");
                throw null;
            }
            appBarLayout3.postInvalidate();
        }
        // One MenuAndInsetsListener instance handles window insets for the root, and a separate
        // instance handles toolbar menu clicks further down.
        MenuAndInsetsListener insetsListener = new MenuAndInsetsListener(this);
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
        // The list is told that its own size does not depend on adapter contents.
        getRecyclerView().setHasFixedSize(true);
        if (this.useDivider) {
            Context context = getRecyclerView().getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context);
            if (this.showTopSpace) {
                dividerItemDecoration.excludedPositions.add(0);
            }
            // No divider is drawn after the last item, whether or not the top space is excluded.
            dividerItemDecoration.showLastDivider = false;
            getRecyclerView().addItemDecoration(dividerItemDecoration);
            // listDecorator is set only when useDivider is true; otherwise it stays null.
            this.listDecorator = dividerItemDecoration;
        }
        if (this.hasMenu) {
            getToolbar().inflateMenu(R.menu.menu_list);
            getToolbar().setOnMenuItemClickListener(new MenuAndInsetsListener(this));
        }
        return root;
    }
}
