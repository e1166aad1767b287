/*
 * Reacts to page changes in a ViewPager2. When the selected page actually changes, it logs
 * "select_content" with the new tab's id, animates the new tab's icon to full size and opacity,
 * and shrinks and dims the icon of the page selected before. The fragment's currentPage is shared
 * state: it skips repeat selections and locates the previous tab, so it is updated only after both
 * animations have started.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetor.minifigscan.R;

import app.analytics.AnalyticsProvider;

import kotlin.jvm.internal.Intrinsics;

public final class TabPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final GarberexFragment pager;
    public final TabLayout tabLayout;

    public TabPageChangeListener(GarberexFragment pager, TabLayout tabLayout) {
        this.pager = pager;
        this.tabLayout = tabLayout;
    }

    @Override
    public final void onPageSelected(int index) {
        GarberexFragment pager = this.pager;
        // Reselecting the page already recorded does nothing: no event and no animation.
        if (pager.currentPage == index) {
        }
        else {
            // An index beyond tabIds skips only the event; for example, with 3 ids and index 3, no
            // event is sent but the icons still animate.
            if (index < pager.tabIds.size()) {
                FirebaseAnalytics fa = AnalyticsProvider.getAnalytics();
                Bundle b = new Bundle();
                b.putString("content_type", "garberex");
                String tabId = (String) pager.tabIds.get(index);
                Intrinsics.checkNotNullParameter(tabId, "value");
                b.putString("item_id", tabId);
                fa.logEvent("select_content", b);
            }
            TabLayout tabView = this.tabLayout;
            TabLayout.Tab selectedTab = tabView.getTabAt(index);
            View selectedTabView;
            View previousTabView;
            View previousIcon = null;
            // Highlight the newly selected tab's icon and dim the previously selected one.
            ImageView ivSelected = (selectedTab == null || (selectedTabView = selectedTab.getCustomView()) == null) ? null : (ImageView) selectedTabView.findViewById(R.id.tab_icon);
            if (ivSelected != null) {
                // Full opacity and scale 1, over 200 ms, mirroring the 0.3 alpha and 0.5 scale
                // used for the dimmed tab.
                ivSelected.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(200L);
            }
            // Uses currentPage before it is overwritten; updating it first would dim the tab that
            // was just selected.
            TabLayout.Tab prevTab = tabView.getTabAt(pager.currentPage);
            if (prevTab != null && (previousTabView = prevTab.getCustomView()) != null) {
                previousIcon = (ImageView) previousTabView.findViewById(R.id.tab_icon);
            }
            if (previousIcon != null) {
                previousIcon.animate().alpha(0.3f).scaleX(0.5f).scaleY(0.5f).setDuration(200L);
            }
            // Must come last, since the lines above read the old value to find the previous tab.
            pager.currentPage = index;
        }
    }
}
