/*
 * Each kind casts target to its own type and does one UI step: pruning, a scale-back animation,
 * hiding views, rebuilding an adapter, stopping refresh spinners, sizing a news card or hiding the
 * last scan panel. Kind 18 differs: it is built with the one-argument constructor and scheduled by
 * start() on a main-looper handler, and it reposts itself sixty seconds after each run of its
 * action.
 */
package app.tasks;

import app.base.CameraFragment;
import app.garberex.NewsViewHolder;
import app.ui.GarberexMatchAdapter;
import app.ui.GarberexTileView;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorbetor.minifigscan.ui.lists.SeriesListFragment;
import com.dorbetor.minifigscan.ui.news.NewsListFragment;
import com.dorbetor.minifigscan.ui.scan.ScanFragment;

import kotlin.jvm.internal.Intrinsics;

// Runs one of several deferred actions on its target, chosen by kind.
public final class DeferredAction implements Runnable
{
    public final int kind;

    /**
     * Cast in run to the type its kind expects; a mismatch throws ClassCastException.
     */
    public final Object target;

    /** Kind 18, the periodic refresh: the handler it posts on, itself as runnable, and the action it repeats. */
    public static final long PERIOD_MS = 60000L;

    public Handler handler;

    public Runnable runnable;

    /**
     * The work that kind 18 repeats; no constructor sets it, so it must be assigned before the
     * first run or action.run throws NullPointerException.
     */
    public Runnable action;

    @Override
    public final void run()
    {
        switch ( this.kind )
        {
            case 18:
                // The periodic refresh runs its action, then posts itself again.
                action.run();
                // The next run is posted only after the action returns, so the interval is sixty
                // seconds plus the action's running time, and an exception in the action ends the
                // cycle.
                handler.postDelayed( runnable, PERIOD_MS );
                return;
            case 21:
                ( (CameraFragment) target ).pruneExpiredMinifigs();
                return;
            case 23:
                ( (FrameLayout) target ).animate().scaleX( 1.0f ).scaleY( 1.0f ).setDuration( 300L ).setInterpolator( new DecelerateInterpolator( 1.0f ) ).start();
                return;
            case 24:
                ( (GarberexTileView) target ).counterContainer.setVisibility( View.GONE );
                return;
            case 25:
                GarberexMatchAdapter garberexMatchAdapter = (GarberexMatchAdapter) target;
                // Items are rebuilt before observers are notified, so they see the new list. The
                // serieClickAction reload comes last.
                garberexMatchAdapter.rebuildItems();
                garberexMatchAdapter.notifyDataSetChanged();
                garberexMatchAdapter.serieClickAction.reload();
                return;
            case 26:
                SwipeRefreshLayout swipeRefreshLayout = ( (SeriesListFragment) target ).swipeRefreshLayout;
                if ( swipeRefreshLayout != null )
                {
                    swipeRefreshLayout.setRefreshing( false );
                    return;
                } else
                {
                    // This is Kotlin's lateinit check: an unset swipeRefreshLayout throws
                    // UninitializedPropertyAccessException naming the property.
                    Intrinsics.throwUninitializedPropertyAccessException( "swipeRefreshLayout" );
                    throw null;
                }
            case 27:
                NewsViewHolder newsViewHolder = (NewsViewHolder) target;
                int height = newsViewHolder.thumbnail.getHeight();
                ViewGroup.LayoutParams layoutParams = newsViewHolder.contentFrame.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
                // The frame's bottom margin is taken off twice; a 200 px high thumbnail with an 8
                // px margin gives a title max height of 184. Without MarginLayoutParams the margin
                // counts as 0.
                int titleMaxHeight = height - ( ( marginLayoutParams != null ? marginLayoutParams.bottomMargin : 0 ) * 2 );
                newsViewHolder.titleView.setMaxHeight( titleMaxHeight );
                ViewGroup.LayoutParams contentParams = newsViewHolder.contentFrame.getLayoutParams();
                int width = newsViewHolder.thumbnail.getWidth();
                ViewGroup.LayoutParams frameParams = newsViewHolder.contentFrame.getLayoutParams();
                ViewGroup.MarginLayoutParams frameMargins = frameParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) frameParams : null;
                // The same doubled bottom margin comes off the width: a 300 px wide thumbnail with
                // an 8 px margin makes the frame 284 px wide.
                contentParams.width = width - ( ( frameMargins != null ? frameMargins.bottomMargin : 0 ) * 2 );
                newsViewHolder.contentFrame.setLayoutParams( contentParams );
                ViewGroup.LayoutParams cardParams = newsViewHolder.cardView.getLayoutParams();
                // The card takes the thumbnail's exact size, so the thumbnail must already be laid
                // out; before layout both reads return 0.
                cardParams.width = newsViewHolder.thumbnail.getWidth();
                cardParams.height = newsViewHolder.thumbnail.getHeight();
                newsViewHolder.cardView.setLayoutParams( cardParams );
                return;
            case 28:
                SwipeRefreshLayout newsRefreshLayout = ( (NewsListFragment) target ).swipeRefreshLayout;
                if ( newsRefreshLayout != null )
                {
                    newsRefreshLayout.setRefreshing( false );
                    return;
                } else
                {
                    Intrinsics.throwUninitializedPropertyAccessException( "swipeRefreshLayout" );
                    throw null;
                }
            default:
                ScanFragment scanFragment = (ScanFragment) target;
                // The container is hidden only while lastGarberexScanShown is false; otherwise
                // nothing happens.
                if ( !scanFragment.lastGarberexScanShown )
                {
                    View view = scanFragment.lastGarberexScanContainer;
                    if ( view != null )
                    {
                        view.setVisibility( View.GONE );
                        return;
                    } else
                    {
                        Intrinsics.throwUninitializedPropertyAccessException( "lastGarberexScanContainer" );
                        throw null;
                    }
                }
        }
    }

    public DeferredAction( int kind, Object target )
    {
        this.kind = kind;
        this.target = target;
    }

    /**
     * For kind 18, target stays null, runs happen on the main thread, and runnable points at this
     * object, so start and run post the same object.
     */
    public DeferredAction( int kind )
    {
        this( kind, null );
        this.handler = new Handler( Looper.getMainLooper() );
        this.runnable = this;
    }

    /**
     * Kind 18: (re)starts the periodic refresh; the first run comes one period from now.
     */
    public final void start()
    {
        // Removing any pending post first means repeated start calls leave one scheduled run, not
        // several.
        handler.removeCallbacks( runnable );
        handler.postDelayed( runnable, PERIOD_MS );
    }
}
