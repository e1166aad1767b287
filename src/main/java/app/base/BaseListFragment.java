package app.base;

import app.billing.ViewClickListener;

import A2.c6;

import M0.A_2;

import M0.L_2;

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

import java.util.WeakHashMap;

import v0.D_2;
import v0.M_2;

public abstract class BaseListFragment extends A_2 {
    public RecyclerView recyclerView;
    public AppBarLayout appBar;
    public Toolbar toolbar;
    public DividerItemDecoration listDecorator;
    public long lastTouchTime;
    public boolean allowNextPushAnimationOnce;
    public boolean allowNextPopAnimationOnce;
    /**
     * Static, so every list fragment shares it. Q compares it with "SeriesListFragment".
     */
    public static String sourceFragmentName = "";

    /**
     * R reads useDivider, showTopSpace and hasMenu, so subclasses must set them before the view is
     * inflated.
     */
    public boolean useDivider = true;

    public boolean showTopSpace;

    public boolean hasMenu = true;

    public String popAnimationClass = "";

    /** Smoothly scrolls the list back to its top. */
    public static void animateScrollToTop(RecyclerView recyclerView) {
        recyclerView.p0();
        int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
        // Already at the top (offset 0 or less), so there is nothing to animate.
        if (computeVerticalScrollOffset <= 0) {
            return;
        }
        // Runs the offset from its current value down to 0 over 400 ms and slows toward the end.
        // From 1500 px, the early frames cover the most distance.
        ValueAnimator ofInt = ValueAnimator.ofInt(computeVerticalScrollOffset, 0);
        ofInt.setDuration(400L);
        ofInt.setInterpolator(new DecelerateInterpolator(2.5f));
        q5.m_2 offsetRef = new q5.m_2();
        offsetRef.q = computeVerticalScrollOffset;
        ofInt.addUpdateListener(new AnimatedScrollListener(offsetRef, 0, recyclerView));
        ofInt.start();
    }

    @Override
    public void P(Bundle savedInstanceState) {
        // Values found in bundle v override the field defaults. A missing pop-class key yields "".
        Bundle bundle = this.v;
        if (bundle != null) {
            this.allowNextPushAnimationOnce = bundle.getBoolean("allowNextPushAnimationOnce", this.allowNextPushAnimationOnce);
            this.allowNextPopAnimationOnce = bundle.getBoolean("allowNextPopAnimationOnce", this.allowNextPopAnimationOnce);
            this.popAnimationClass = bundle.getString("allowNextPopAnimationOnceForClass", "");
        }
        super.P(savedInstanceState);
    }

    @Override
    public final Animation Q(boolean enter) {
        // A SeriesListFragment reached from a SeriesListFragment always gets the pop animation,
        // even when no flag was passed in.
        String str = sourceFragmentName;
        if (q5.i.a(str, "SeriesListFragment") && (this instanceof SeriesListFragment)) {
            this.allowNextPopAnimationOnce = true;
        }
        // Each flag is used once, and push wins over pop. Writing false back into bundle v stops P
        // from restoring the flag and replaying the animation after re-creation.
        if (this.allowNextPushAnimationOnce) {
            this.allowNextPushAnimationOnce = false;
            Bundle bundle = this.v;
            if (bundle != null) {
                bundle.putBoolean("allowNextPushAnimationOnce", false);
            }
            return enter ? AnimationUtils.loadAnimation(h0(), R.anim.slide_up) : AnimationUtils.loadAnimation(h0(), R.anim.slide_down);
        }
        if (this.allowNextPopAnimationOnce) {
            this.allowNextPopAnimationOnce = false;
            Bundle bundle2 = this.v;
            if (bundle2 != null) {
                bundle2.putBoolean("allowNextPopAnimationOnce", false);
            }
            return enter ? AnimationUtils.loadAnimation(h0(), R.anim.slide_in_right) : AnimationUtils.loadAnimation(h0(), R.anim.slide_out_left);
        }
        // null keeps the default transition.
        return null;
    }

    public abstract int getLayoutId();

    /**
     * recyclerView and toolbar are set only in R, so calling these getters earlier reaches the
     * throw.
     */
    public final RecyclerView getRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            return recyclerView;
        }
        q5.i.i("recyclerView");
        throw null;
    }

    public final Toolbar getToolbar() {
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            return toolbar;
        }
        q5.i.i("toolbar");
        throw null;
    }

    @Override
    public View R(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        q5.i.e("inflater", inflater);
        View inflate = inflater.inflate(getLayoutId(), container, false);
        View findViewById = inflate.findViewById(R.id.recyclerView);
        q5.i.e("<set-?>", findViewById);
        this.recyclerView = (RecyclerView) findViewById;
        this.appBar = (AppBarLayout) inflate.findViewById(R.id.app_bar);
        Toolbar toolbar = (Toolbar) inflate.findViewById(R.id.toolbar);
        q5.i.e("<set-?>", toolbar);
        this.toolbar = toolbar;
        // The fab is optional in the layout. It starts INVISIBLE (4), and FabScrollListener
        // reveals it after a screen of scrolling.
        FloatingActionButton floatingActionButton = (FloatingActionButton) inflate.findViewById(R.id.fab);
        if (floatingActionButton != null) {
            floatingActionButton.setVisibility(4);
            floatingActionButton.setOnClickListener(new ViewClickListener(6, this));
            getRecyclerView().j(new FabScrollListener(this, floatingActionButton));
        }
        c6.a(this).a(new NavigationDestinationListener(this));
        f0().g().a(G(), new L_2(this));
        AppBarLayout appBarLayout = this.appBar;
        // Every layout used here must contain app_bar, otherwise view creation throws.
        if (appBarLayout == null) {
            q5.i.i("appBar");
            throw null;
        }
        appBarLayout.setOutlineProvider(new TopOutlineProvider(2));
        // Below API 28 the bar also gets a fixed 10 px elevation and a redraw.
        if (Build.VERSION.SDK_INT < 28) {
            AppBarLayout appBarLayout2 = this.appBar;
            if (appBarLayout2 == null) {
                q5.i.i("appBar");
                throw null;
            }
            appBarLayout2.setElevation(10.0f);
            AppBarLayout appBarLayout3 = this.appBar;
            if (appBarLayout3 == null) {
                q5.i.i("appBar");
                throw null;
            }
            appBarLayout3.postInvalidate();
        }
        MenuAndInsetsListener insetsListener = new MenuAndInsetsListener(this);
        WeakHashMap weakMap = M_2.a;
        D_2.l(inflate, insetsListener);
        getRecyclerView().setHasFixedSize(true);
        if (this.useDivider) {
            Context context = getRecyclerView().getContext();
            q5.i.d("getContext(...)", context);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context);
            // With showTopSpace set, item 0 gets no divider.
            if (this.showTopSpace) {
                dividerItemDecoration.excludedPositions.add(0);
            }
            // No divider is drawn after the last item.
            dividerItemDecoration.showLastDivider = false;
            getRecyclerView().i(dividerItemDecoration);
            this.listDecorator = dividerItemDecoration;
        }
        if (this.hasMenu) {
            getToolbar().m(R.menu.menu_list);
            getToolbar().setOnMenuItemClickListener(new MenuAndInsetsListener(this));
        }
        return inflate;
    }
}
