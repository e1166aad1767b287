package app.billing;

import app.util.MainActivityProvider;
import app.util.MenuItemHelper;
import app.util.ScanLauncher;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.lifecycle.ProcessCameraProvider;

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
import app.tasks.ActivityAction;
import app.ui.GarberexFragment;
import app.ui2.ScanActionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared click listener; {@code clickType} selects the action run on {@code target}.
 */
public final class ViewClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; target must have the type that branch casts to, or a
     * ClassCastException follows. Values outside 0 to 13 take the default branch.
     */
    public final int clickType;
    public final Object target;

    public ViewClickListener(int clickType, Object target) {
        this.clickType = clickType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        List cameraInfos = null;
        boolean torchOn = false;
        MenuItem findItem = null;

        switch (clickType) {
            case 0:
                int defaultFlags = FavoriteButton.DEFAULT_FLAGS;
    
                View it = view;
                q5.i.b(it);
                // The garberex and the set item are toggled independently, so both change when both
                // are present.
                final FavoriteButton button = (FavoriteButton) target;
                button.getClass();
                it.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                Garberex item = button.garberexItem;
                if (item != null) {
                    String itemId = item.id;
                    boolean favorite = AppSettingsHolder.requirePersistence().isFavorite(itemId);
                    AppPreferences preferences = AppSettingsHolder.requirePersistence();
                    UpdateSource updateSource = button.contentUpdatedSource;
                    q5.i.e("source", updateSource);

                    // Stores the inverse of the current favorite state, then notifies every
                    // preference listener with the button's source.
                    preferences.putValue(AppPreferences.favoriteKey(item.id), !favorite);
                    ArrayList preferenceListeners = preferences.listeners;
                    // Size is read once, so listeners added during notification are skipped in
                    // this round.
                    int size = preferenceListeners.size();
                    int index = 0;
                    while (index < size) {
                        Object listener = preferenceListeners.get(index);
                        index++;
                        ((PreferenceListener) listener).onItemSelected(item, updateSource);
                    }
                    // Refreshed after the write, so the icon follows the stored value.
                    button.refreshIcon();
                }
                final ViewState viewItem = button.setItem;
                if (viewItem != null) {
                    String setId = viewItem.id;
                    boolean favorite2 = AppSettingsHolder.requirePersistence().isFavorite(setId);
                    AppPreferences preferences2 = AppSettingsHolder.requirePersistence();
                    UpdateSource updateSource2 = button.contentUpdatedSource;
                    q5.i.e("source", updateSource2);

                    preferences2.putValue(AppPreferences.favoriteKey(viewItem.id), !favorite2);
                    ArrayList preferenceListeners = preferences2.listeners;
                    int size = preferenceListeners.size();
                    int index = 0;
                    while (index < size) {
                        Object listener = preferenceListeners.get(index);
                        index++;
                        ((PreferenceListener) listener).onError(viewItem, updateSource2);
                    }
                    button.refreshIcon();
                }
                return;
            case 1:
                ((BottomSheetFragment) this.target).n0();
                return;

            case 2:
                ((ChipListDialog) this.target).n0();
                return;

            case 3:
                ((W0.i) this.target).b();
                return;
            case 4:
                View cameraButton = view;
                cameraButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                CameraFragment cameraFragment = (CameraFragment) this.target;
                h.j_2 hostActivity = cameraFragment.f0();
                ProcessCameraProvider processCameraProvider = cameraFragment.cameraProvider;
                if (processCameraProvider != null) {
                    // Left null when no camera provider exists; the null is still handed to the
                    // picker below.
                    cameraInfos = processCameraProvider.getAvailableCameraInfos();
                }
                
                M0.Y_2 supportFragmentManager = hostActivity.k();
                q5.i.d("getSupportFragmentManager(...)", supportFragmentManager);
                // Looked up by tag so a second click does not open a second picker.
                M0.A_2 dialog = supportFragmentManager.E("CameraPickerFragmentDialog");
                // Assigned before the tag check, so the options are replaced even while a picker
                // is already open.
                CameraPickerFragment.cameraOptions = cameraInfos;
                if (dialog == null) {
                    final M0.Y_2 supportFragmentManager_ = supportFragmentManager;
                    Bundle bundle = new Bundle();
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("showCloseButton", true);
                    bundle2.putBoolean("addToolBar", true);
                    bundle2.putBoolean("fullscreen", false);
                    final h.j_2 activity_ = hostActivity;
                    bundle2.putString("toolBarTitle", activity_.getString(2131886099));
    
                    BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                    Bundle bundle3 = new Bundle();
                    // isInBottomSheet goes into the nested fragment_args bundle, while the toolbar
                    // and close-button keys are merged into the top-level arguments.
                    bundle.putBoolean("isInBottomSheet", true);

                    String fragmentClassName = CameraPickerFragment.class.getName();
                    bundle3.putString("fragment_class", fragmentClassName);
                    bundle3.putBundle("fragment_args", bundle);
                    bundle3.putAll(bundle2);

                    bottomSheetFragment.k0(bundle3);
                    bottomSheetFragment.s0(supportFragmentManager_, "CameraPickerFragmentDialog");
                }
                return;

            case 5:
                View torchButton = view;
                torchButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                Camera camera = (Camera) target;
                CameraControl cameraControl = camera.getCameraControl();
                Integer torchState = (Integer) camera.getCameraInfo().getTorchState().d();
                // A torch state of 0 means off, so the click turns it on
                if (torchState != null && torchState.intValue() == 0) {
                	torchOn = true;
                }
                // Any state other than 0, including null, leads to enableTorch(false).
                cameraControl.enableTorch(torchOn);
                return;

            case 6:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                BaseListFragment.animateScrollToTop(((BaseListFragment) target).getRecyclerView());
                return;            
            case 7:
                GarberexFragment garberexFragment = (GarberexFragment) target;
                h.j_2 activity7 = garberexFragment.y();
                if (activity7 != null) {
                	M0.Y_2 fm = activity7.k();
                	if (fm != null) {
                		M0.Y_2 fragmentManager = fm;
    
                		Iterable fragments = fragmentManager.c.j();
                		if (fragments != null) {
                            
                			for (M0.A_2 fragment : (Iterable<M0.A_2>) fragments) {
                			if (fragment instanceof S2.l_2) {
                				S2.l_2 dialogMenu = (S2.l_2) fragment;
                				Dialog menuBuilder_ = dialogMenu.z0;
                				if ((menuBuilder_ instanceof S2.k_2)) {
                				S2.k_2 menuDialog_ = (S2.k_2) menuBuilder_;
                				boolean behaviorFlag = menuDialog_.g().I;
                				}
                				dialogMenu.o0(true, false);
                			}
                			}
                		}
                	}
                }
    
                // Navigation happens only when a garberex is set and the menu item exists;
                // otherwise the click ends after the loop above.
                Garberex currentItem = garberexFragment.currentGarberex;
                if (currentItem != null) {
                	String garberexCode = currentItem.code;
                	final MainActivity mainInstance = MainActivity.instance;
                    MainActivity mainActivity = MainActivityProvider.require();
                	h3.k_2 bottomNavigationView = mainActivity.bottomNav;
                	if (bottomNavigationView != null) {
                	Menu menu = bottomNavigationView.getMenu();
                	if (menu != null) {
                		findItem = menu.findItem(2131231045);
                	}
                	}
                	if (findItem != null) {
                	MainActivity mainActivity2 = mainActivity;
                    MenuItemHelper.onMenuItemSelected(findItem, mainActivity.getNavController());
                	// ActivityAction is posted 100 ms later on the main looper, after the menu
                	// selection call has returned.
                	new Handler(
                		Looper.getMainLooper()).postDelayed(new ActivityAction(mainActivity2, 10, garberexCode),
                		100);
                	}
                }
    
                return;


            case 8: 
            	GarberexListFragment listFragment = (GarberexListFragment) target;

            	h.j_2 activity = listFragment.f0();
            	activity.g().b();

            	return;

            case 9:
                View newsButton = view;
                NewsListFragment newsFragment = (NewsListFragment) target;
                newsButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                FirebaseAnalytics analytics = A3.a_2.a();
                Bundle params = new Bundle();
                params.putString("item_list_name", "news");
                params.putString("item_name", "static");
                analytics.a("select_item", params);

                GarberexRepository assertedInstance = GarberexRepository.instance;
                // Both lookups throw IllegalStateException when the repository instance is null,
                // so a click before initialization fails here.
                if (assertedInstance == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }

                GarberexRepository assertedInstance2 = GarberexRepository.instance;
                if (assertedInstance2 == null) {
                    throw new IllegalStateException("GarberexMatcher not initialized");
                }

                assertedInstance.showLinksDialog((ArrayList) assertedInstance2.data.links, newsFragment, false);
                return;

            case 10:
                ScanActionFragment instance = (ScanActionFragment) target;
                // Ignored while clickable is false; no haptic feedback is given either.
                if (instance.clickable) {
                    
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    h.j_2 scanActivity = instance.y();
                    // Nothing launches when the fragment has no activity.
                    if (scanActivity != null) {
                        ScanLauncher.launch(scanActivity, instance.controller);
                    }
                }
                return;

            case 11: 
            	final com.google.android.material.datepicker.l_2 left = (com.google.android.material.datepicker.l_2) target;
                left.t0();
                throw null;

            case 12:
                r3.d_2 clearDelegate = (r3.d_2) target;
                // Text is cleared and q() called only while field i is set.
                if (clearDelegate.i != null) {
                    Editable edit = clearDelegate.i.getText();
                    if (edit != null) {
                        edit.clear();
                    }
                    clearDelegate.q();
                    return;
                }
                return;

            case 13:
                ((r3.j_2) this.target).u();
                return;

            default:
                r3.u_2 passwordToggle = (r3.u_2) target;
                if (passwordToggle.f != null && passwordToggle.f != null) {
                    // Captured before the transformation change and set back afterwards so the
                    // cursor keeps its place; a negative value means no selection and is not
                    // restored.
                    int selectionEnd = passwordToggle.f.getSelectionEnd();
                    if (passwordToggle.f != null && passwordToggle.f.getTransformationMethod() instanceof PasswordTransformationMethod)
                    {
                        // Shows the text when it is masked and masks it otherwise.
                        passwordToggle.f.setTransformationMethod(null);
                    } else {
                        passwordToggle.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
    
                    if (selectionEnd >= 0) {
                        passwordToggle.f.setSelection(selectionEnd);
                    }
    
                    passwordToggle.q();
                }
                return;
        }
    


    }
}
