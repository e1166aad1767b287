/*
 * Dispatches one of several callbacks by kind, each taking one argument and returning Unit. Kind 0
 * hands a boolean result to a ReportManager's main-thread handler. Kind 2 handles a tap on a
 * series row in a SeriesListFragment: it logs the tap, then navigates at most once per debounce
 * window. Kind 3 saves a chosen camera id, notifies the store's listeners and hides the bottom
 * sheet that contains the given list. Any other kind does nothing.
 */
package app.billing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import app.analytics.AnalyticsProvider;
import app.support.NavigateTask;
import app.tasks.DispatchTask;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.helpers.Persistance;
import com.dorbetor.minifigscan.ui.lists.SeriesListFragment;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActionFunction implements Function1 {
	public final int kind;
	public final Object target;

	public ActionFunction(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final Object invoke(Object p) {
		Unit unit = Unit.INSTANCE;
		switch (kind) {
			case 0:
				boolean posted = (Boolean) p;
				ReportManager reportManager = (ReportManager) target;
				// The handler is bound to the main looper, so DispatchTask runs on the main thread
				// whichever thread delivered the result.
				reportManager.handler.post(new DispatchTask(posted, reportManager));
				return unit;
			case 2:
				ViewState it = (ViewState) p;
				Intrinsics.checkNotNullParameter(it, "it");
				// The analytics event is logged before the debounce check, so a tap that is
				// ignored below is still counted.
				FirebaseAnalytics analytics = AnalyticsProvider.getAnalytics();
				Bundle params = new Bundle();
				params.putString("content_type", "series");
				params.putString("item_id", it.name);
				analytics.logEvent("select_content", params);
				Bundle navArgs = new Bundle();
				navArgs.putString("serieId", it.name);
				SeriesListFragment fragment = (SeriesListFragment) target;
				fragment.getClass();
				long now = System.currentTimeMillis();
				// Taps less than 300 ms apart are dropped. With lastTouchTime at 1000, a tap at
				// 1200 returns here, while a tap at 1300 passes and becomes the new lastTouchTime.
				if (now - fragment.lastTouchTime < 300L) {
					return unit;
				}
				fragment.lastTouchTime = now;
				NavController nav = NavHostFragment.findNavController(fragment);
				NavDestination cur = nav.getCurrentDestination();
				// Navigation goes ahead only while the list is still the current destination, so a
				// second tap after navigation has started does not push again.
				if (cur == null || cur.getId() != R.id.seriesListFragment) {
					return unit;
				}
				navArgs.putBoolean("allowNextPushAnimationOnce", true);
				if (fragment.getArguments() == null) {
					fragment.setArguments(new Bundle());
				}
				Bundle args = fragment.getArguments();
				if (args != null) {
					args.putInt("beforePushDestinationId", R.id.seriesListFragment);
				}
				fragment.allowNextPushAnimationOnce = true;
				// Navigation is posted rather than run inline, so it happens after this callback
				// returns, with the flags above already set on the fragment and its arguments.
				new Handler(Looper.getMainLooper()).post(new NavigateTask(fragment, nav, navArgs, 15));
				return unit;
			case 3:
				String cameraId = (String) p;
				Intrinsics.checkNotNullParameter(cameraId, "it");
				AppPreferences store = ApiHelper.requirePersistence();
				store.putDefault(cameraId, Persistance.DefaultsKey.CAMERA_DEVICE_ID);
				ArrayList storeListeners = store.listeners;
				int size = storeListeners.size();
				int i = 0;
				// Listeners are visited by index up to the size read before the loop.
				while (i < size) {
					Object listener = storeListeners.get(i);
					i++;
					((ScanCallback) listener).onCameraChanged();
				}
				// Walk up from the list to the enclosing bottom sheet and hide it
				View view = (RecyclerView) target;
				FrameLayout sheet;
				while (true) {
					sheet = null;
					if (view == null) {
						break;
					}
					if (view.getId() == R.id.design_bottom_sheet) {
						sheet = (FrameLayout) view;
						break;
					}
					ViewParent parent = view.getParent();
					// At the top of the hierarchy the parent is not a View, so view becomes null
					// and the next pass ends the search with sheet still null.
					if (!(parent instanceof View)) {
						view = null;
						continue;
					}
					view = (View) parent;
				}
				if (sheet != null) {
					BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
					behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
				}
				return unit;
			default:
				return unit;
		}
	}
}
