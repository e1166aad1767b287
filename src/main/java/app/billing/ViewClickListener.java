/*
 * Runs one of eleven click actions chosen by clickType on a target fixed at construction, and
 * onClick casts target to the type its case needs. The cases toggle favorites through the
 * persisted preferences and their listeners, dismiss a sheet or dialog, run an item action, open
 * the camera picker sheet, switch the torch, scroll a list to the top, jump to the inventory tab,
 * go back, show the news links dialog and launch a scan. Several cases start with a virtual-key
 * haptic tick.
 */
package app.billing;

import app.analytics.AnalyticsProvider;
import app.actions.ItemClickAction;
import app.util.ScanLauncher;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetor.minifigscan.MainActivity;
import com.dorbetor.minifigscan.helpers.FavoriteButton;
import com.dorbetor.minifigscan.ui.lists.GarberexListFragment;
import com.dorbetor.minifigscan.ui.news.NewsListFragment;
import com.dorbetor.minifigscan.ui.scan.CameraPickerFragment;

import app.base.BaseListFragment;
import app.base.BottomSheetFragment;
import app.base.CameraFragment;
import app.base.ChipListDialog;
import app.tasks.DeferredTask;
import app.ui.GarberexFragment;
import app.ui2.ScanActionFragment;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import com.dorbetor.minifigscan.R;


/**
 * Shared click listener; {@code clickType} selects the action run on {@code target}.
 */
public final class ViewClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; target must have the type that branch casts to, or a
     * ClassCastException follows. Values outside 0 to 10 do nothing.
     */
    public final int clickType;
    /**
     * A strong reference, so the listener keeps its target alive for as long as the view keeps the
     * listener.
     */
    public final Object target;

    public ViewClickListener(int clickType, Object target) {
        this.clickType = clickType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Declared before the switch because all cases share one scope; cameraInfos stays null
        // when no camera provider is ready, and torchOn stays false unless the torch reads off.
        List cameraInfos = null;
        boolean torchOn = false;
        MenuItem findItem = null;

        switch (clickType) {
            case 0:
    
                View it = view;
                Intrinsics.checkNotNull(it);
                // The garberex and the set item are toggled independently, so both change when both
                // are present.
                final FavoriteButton button = (FavoriteButton) target;
                // Throws NullPointerException when target is null, before any feedback or
                // preference write.
                button.getClass();
                it.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                ReportState item = button.garberexItem;
                if (item != null) {
                    String itemId = item.code;
                    // The stored value is read and then written inverted: a favorite becomes
                    // false, a non-favorite becomes true.
                    boolean favorite = ApiHelper.requirePersistence().isFavorite(itemId);
                    AppPreferences preferences = ApiHelper.requirePersistence();
                    ChangeSource updateSource = button.contentUpdatedSource;
                    Intrinsics.checkNotNullParameter(updateSource, "source");

                    // The new value is stored before the listeners run, so each ScanCallback sees
                    // the updated favorite if it reads it back.
                    preferences.putValue(AppPreferences.favoriteKey(item.code), !favorite);
                    ArrayList preferenceListeners = preferences.listeners;
                    int size = preferenceListeners.size();
                    int index = 0;
                    while (index < size) {
                        Object listener = preferenceListeners.get(index);
                        index++;
                        ((ScanCallback) listener).onGarberexFavoriteChanged(item, updateSource);
                    }
                    // With both items present the icon is refreshed twice, once after each toggle.
                    button.refreshIcon();
                }
                final ViewState viewItem = button.setItem;
                if (viewItem != null) {
                    String setId = viewItem.name;
                    boolean favorite2 = ApiHelper.requirePersistence().isFavorite(setId);
                    AppPreferences preferences2 = ApiHelper.requirePersistence();
                    ChangeSource updateSource2 = button.contentUpdatedSource;
                    Intrinsics.checkNotNullParameter(updateSource2, "source");

                    // The set uses its name, not a code, as the favorite key.
                    preferences2.putValue(AppPreferences.favoriteKey(viewItem.name), !favorite2);
                    ArrayList preferenceListeners = preferences2.listeners;
                    int size = preferenceListeners.size();
                    int index = 0;
                    while (index < size) {
                        Object listener = preferenceListeners.get(index);
                        index++;
                        ((ScanCallback) listener).onSerieFavoriteChanged(viewItem, updateSource2);
                    }
                    button.refreshIcon();
                }
                return;
            // Cases 1 to 3 only cast and delegate: they dismiss the bottom sheet, dismiss the chip
            // dialog, or invoke the item action.
            case 1:
                ((BottomSheetFragment) this.target).dismiss();
                return;

            case 2:
                ((ChipListDialog) this.target).dismiss();
                return;

            case 3:
                ((ItemClickAction) this.target).invoke();
                return;
            case 4:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // requireActivity throws IllegalStateException if the camera fragment is not
                // attached.
                CameraFragment cameraFragment = (CameraFragment) this.target;
                FragmentActivity hostActivity = cameraFragment.requireActivity();
                ProcessCameraProvider processCameraProvider = cameraFragment.cameraProvider;
                if (processCameraProvider != null) {
                    // Before the provider is ready, the picker receives null camera options.
                    cameraInfos = processCameraProvider.getAvailableCameraInfos();
                }
                
                FragmentManager supportFragmentManager = hostActivity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
                // The tag lookup keeps a second click from stacking another picker while one is
                // attached.
                Fragment dialog = supportFragmentManager.findFragmentByTag("CameraPickerFragmentDialog");
                // The static options are refreshed on every click, even when the existing picker
                // is kept.
                CameraPickerFragment.cameraOptions = cameraInfos;
                if (dialog == null) {
                    Bundle bundle = new Bundle();
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("showCloseButton", true);
                    bundle2.putBoolean("addToolBar", true);
                    bundle2.putBoolean("fullscreen", false);
                    bundle2.putString("toolBarTitle", hostActivity.getString(R.string.camera_picker_title));
    
                    BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                    Bundle bundle3 = new Bundle();
                    // The inner bundle becomes fragment_args for the hosted picker, while the
                    // sheet options in bundle2 are merged flat into the sheet's own arguments next
                    // to fragment_class.
                    bundle.putBoolean("isInBottomSheet", true);

                    String fragmentClassName = CameraPickerFragment.class.getName();
                    bundle3.putString("fragment_class", fragmentClassName);
                    bundle3.putBundle("fragment_args", bundle);
                    bundle3.putAll(bundle2);

                    bottomSheetFragment.setArguments(bundle3);
                    // Shown under the same tag that the lookup above searches for.
                    bottomSheetFragment.show(supportFragmentManager, "CameraPickerFragmentDialog");
                }
                return;

            case 5:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                Camera camera = (Camera) target;
                CameraControl cameraControl = camera.getCameraControl();
                Integer torchState = (Integer) camera.getCameraInfo().getTorchState().getValue();
                // A torch state of 0 means off, so the click turns it on
                if (torchState != null && torchState.intValue() == 0) {
                	torchOn = true;
                }
                // Any non-zero state, such as 1, sends enableTorch(false), and a null state also
                // turns the torch off.
                cameraControl.enableTorch(torchOn);
                return;

            case 6:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                // Scrolls the target list's RecyclerView back to the top through
                // BaseListFragment.animateScrollToTop.
                BaseListFragment.animateScrollToTop(((BaseListFragment) target).getRecyclerView());
                return;            
            case 7:
                GarberexFragment garberexFragment = (GarberexFragment) target;
                // Every BottomSheetDialogFragment in the host activity's fragment manager is
                // dismissed with state loss allowed, so this does not throw after the activity
                // state is saved.
                FragmentActivity activity7 = garberexFragment.getActivity();
                if (activity7 != null) {
                	FragmentManager fm = activity7.getSupportFragmentManager();
                	if (fm != null) {
    
                		Iterable fragments = fm.getFragments();
                		if (fragments != null) {
                            
                			for (Fragment fragment : (Iterable<Fragment>) fragments) {
                			if (fragment instanceof BottomSheetDialogFragment) {
                				BottomSheetDialogFragment dialogMenu = (BottomSheetDialogFragment) fragment;
                				Dialog menuDialog = dialogMenu.getDialog();
                				if ((menuDialog instanceof BottomSheetDialog)) {
                				BottomSheetDialog sheetDialog = (BottomSheetDialog) menuDialog;
                				boolean behaviorFlag = sheetDialog.getBehavior().isHideable();
                				}
                				dialogMenu.dismissAllowingStateLoss();
                			}
                			}
                		}
                	}
                }
    
                // Navigation happens only when a garberex is set and the menu item exists;
                // otherwise the click ends after the loop above.
                ReportState currentItem = garberexFragment.currentGarberex;
                if (currentItem != null) {
                	String garberexCode = currentItem.code;
                    // MainActivity.instance is a static reference read at click time; a null
                    // bottom navigation skips the navigation.
                    MainActivity mainActivity = MainActivity.instance;
                	BottomNavigationView bottomNavigationView = mainActivity.bottomNav;
                	if (bottomNavigationView != null) {
                	Menu menu = bottomNavigationView.getMenu();
                	if (menu != null) {
                		// findItem stays null when the bottom navigation or its menu is missing,
                		// which also skips the deferred task.
                		findItem = menu.findItem(R.id.inventory);
                	}
                	}
                	if (findItem != null) {
                    // Selects the inventory destination through the activity's NavController; the
                    // boolean result is ignored.
                    NavigationUI.onNavDestinationSelected(findItem, mainActivity.getNavController());
                	// DeferredTask is posted 100 ms later on the main looper, after the menu
                	// selection call has returned.
                	new Handler(
                		Looper.getMainLooper()).postDelayed(new DeferredTask(mainActivity, 10, garberexCode),
                		100);
                	}
                }
    
                return;


            case 8: 
            	// requireActivity throws IllegalStateException if the list fragment is not
            	// attached.
            	GarberexListFragment listFragment = (GarberexListFragment) target;

            	FragmentActivity activity = listFragment.requireActivity();
            	// Delivers a back press through the dispatcher, so registered callbacks run before
            	// the default back handling.
            	activity.getOnBackPressedDispatcher().onBackPressed();

            	return;

            case 9:
                View newsButton = view;
                NewsListFragment newsFragment = (NewsListFragment) target;
                newsButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                FirebaseAnalytics analytics = AnalyticsProvider.getAnalytics();
                Bundle params = new Bundle();
                params.putString("item_list_name", "news");
                params.putString("item_name", "static");
                // The select_item event is logged before the repository check, so it is recorded
                // even when that check then throws.
                analytics.logEvent("select_item", params);

                GarberexRepository assertedInstance = GarberexRepository.instance;
                // An uninitialized repository throws IllegalStateException, which propagates out
                // of onClick.
                if (assertedInstance == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }

                GarberexRepository assertedInstance2 = GarberexRepository.instance;
                if (assertedInstance2 == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }

                // Shows the static links held in the repository's data, hosted by the news
                // fragment, with false as the last argument.
                assertedInstance.showLinksDialog(assertedInstance2.data.staticLinks, newsFragment, false);
                return;

            case 10:
                ScanActionFragment actionFragment = (ScanActionFragment) target;
                // When clickable is false the click is ignored entirely, with no haptic feedback.
                if (actionFragment.clickable) {
                    
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    FragmentActivity scanActivity = actionFragment.getActivity();
                    // A fragment that is not attached has no activity, so no scan is launched.
                    if (scanActivity != null) {
                        ScanLauncher.launch(scanActivity, actionFragment.controller);
                    }
                }
                return;
        }
    


    }
}
