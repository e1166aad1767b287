/*
 * Inflates or wraps the main layout and checks that both required child views exist before
 * exposing them as final fields. inflate always inflates without attaching, adds the root to the
 * parent itself when asked, then hands the root to bind. bind is the only caller of the
 * constructor, so a MainBinding never holds a null view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;

import com.dorbetor.minifigscan.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * View binding of the layout main: the navigation host and the bottom navigation bar.
 */
public final class MainBinding {
    private final View rootView;
    public final FragmentContainerView navHostFragment;
    public final BottomNavigationView bottomNavigation;

    private MainBinding(View rootView, FragmentContainerView navHostFragment, BottomNavigationView bottomNavigation) {
        this.rootView = rootView;
        this.navHostFragment = navHostFragment;
        this.bottomNavigation = bottomNavigation;
    }

    public View getRoot() {
        return rootView;
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout root rather than the parent.
        // attachToParent true therefore requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainBinding bind(View rootView) {
        // id always holds the last id looked up. A failed first lookup makes the exception name
        // nav_host_fragment, and a failed second lookup names bottom_navigation.
        int id = R.id.nav_host_fragment;
        FragmentContainerView navHostFragment = rootView.findViewById(id);
        if (navHostFragment != null) {
            id = R.id.bottom_navigation;
            BottomNavigationView bottomNavigation = rootView.findViewById(id);
            if (bottomNavigation != null) {
                return new MainBinding(rootView, navHostFragment, bottomNavigation);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
