package app.billing;

import app.util.SchedulerHolder;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorbetor.minifigscan.MainActivity;
import com.dorbetor.minifigscan.ui.news.NewsListFragment;

import java.util.Iterator;

import com.dorbetor.minifigscan.R;


/**
 * One Runnable for several deferred calls. kind selects the branch, and target and extra must have
 * the types that branch casts to, or run throws ClassCastException.
 */
public final class DeferredNewsAction implements Runnable {
   public final int kind;
   public final int arg;
   public final Object target;
   public final Object extra;

   /**
    * Kind 0 adds a headline and opens it, with arg as the news id and target as its prefix; the
    * helper must not be null.
    */
   public DeferredNewsAction(int arg, String prefix, NotificationHelper helper) {
      kind = 0;
      this.arg = arg;
      this.target = prefix;
      this.extra = helper;
   }

   @Override
   public final void run() {
      int arg = this.arg;
      Object extra = this.extra;
      Object target = this.target;
      switch (kind) {
         case 0:
            {
               NewsManager manager = SchedulerHolder.getInstance();
               String prefix = (String) target;
               // The headline is added, with a matcher refresh, before any navigation happens.
               manager.addHeadline(arg, prefix, true);
               ((NotificationHelper) extra).getClass();
               // Without a live activity the headline is only added.
               if (MainActivity.instance != null) {
                  MainActivity activity = MainActivity.instance;
                  BottomNavigationView navigationBar = activity.bottomNav;
                  Menu menu;
                  MenuItem item;
                  if (navigationBar != null && (menu = navigationBar.getMenu()) != null) {
                     item = menu.findItem(R.id.notifications_storage);
                  } else {
                     item = null;
                  }
                  // Nothing further happens if the navigation bar lacks this menu item.
                  if (item != null) {
                     NavBackStackEntry entry = activity.getNavController().getCurrentBackStackEntry();
                     if (entry != null && entry.getDestination().getId() == R.id.notifications_storage) {
                        // The news tab is already shown: open the headline in its list directly.
                        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
                        FragmentManager childManager;
                        Iterable children;
                        Fragment found;
                        if (host != null && (childManager = host.getChildFragmentManager()) != null && (children = childManager.getFragments()) != null) {
                           Iterator iterator = children.iterator();
                           Object o;
                           do {
                              if (!iterator.hasNext()) {
                                 o = null;
                                 break;
                              }
                              o = iterator.next();
                           } while (!((Fragment) o instanceof NewsListFragment));
                           found = (Fragment) o;
                        } else {
                           found = null;
                        }
                        NewsListFragment fragment;
                        if (found instanceof NewsListFragment) {
                           fragment = (NewsListFragment) found;
                        } else {
                           fragment = null;
                        }
                        // The pending id is cleared even when no list fragment is found, in which
                        // case nothing opens.
                        NotificationHelper.pendingNewsId = null;
                        if (fragment != null) {
                           fragment.scrollToPrefix(arg, prefix);
                        }
                     } else {
                        // Remember the headline and switch to the news tab.
                        NotificationHelper.pendingNewsId = arg;
                        NotificationHelper.pendingPrefix = prefix;
                        NavigationUI.onNavDestinationSelected(item, activity.getNavController());
                     }
                  }
               }
               return;
            }
         case 1:
            {
               // arg is the height limit, in the units of getMeasuredHeight. A view not yet
               // measured reports 0 and takes the wrap branch.
               View view = (ViewGroup) target;
               int measuredHeight = view.getMeasuredHeight();
               BottomSheetDialog host = (BottomSheetDialog) extra;
               // Content taller than the limit fills the screen; otherwise it wraps and peeks.
               if (measuredHeight > arg) {
                  // requestLayout applies the new height.
                  view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                  host.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                  view.requestLayout();
               } else {
                  view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                  host.getBehavior().setPeekHeight(measuredHeight);
                  host.getBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
                  view.requestLayout();
               }
               return;
            }
         case 2:
            {
               // Same as kind 1, with the behavior passed directly instead of through a host.
               View view = (View) target;
               int measuredHeight = view.getMeasuredHeight();
               BottomSheetBehavior behavior = (BottomSheetBehavior) extra;
               if (measuredHeight > arg) {
                  view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                  behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                  view.requestLayout();
               } else {
                  view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                  behavior.setPeekHeight(measuredHeight);
                  behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                  view.requestLayout();
               }
               return;
            }
      }
   }

   /**
    * The two general constructors differ only in parameter order; both set kind explicitly.
    */
   public DeferredNewsAction(Object target, int arg, Object extra, int kind) {
      this.kind = kind;
      this.target = target;
      this.arg = arg;
      this.extra = extra;
   }

   public DeferredNewsAction(Object target, Object extra, int arg, int kind) {
      this.kind = kind;
      this.target = target;
      this.extra = extra;
      this.arg = arg;
   }
}
