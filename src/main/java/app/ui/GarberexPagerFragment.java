package app.ui;

import app.billing.GarberexRepository;
import app.billing.ReportState;
import app.billing.ViewState;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.dorbetor.minifigscan.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

/**
 * Figure info sheet content: one GarberexFragment page per figure of the serie of the garberex
 * given in arg garberexId, with a tab strip of figure icons (R.id.tab_icon). It opens on that
 * garberex; TabPageChangeListener logs each page change and highlights the selected icon.
 */
public final class GarberexPagerFragment extends Fragment {
    // Page shown last, updated by TabPageChangeListener.
    public int currentPage = -1;
    // Garberex id of each page, in tab order.
    public final ArrayList tabIds = new ArrayList();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String garberexId = args != null ? args.getString("garberexId") : null;
        GarberexRepository repository = GarberexRepository.instance;
        if (repository == null) {
            throw new IllegalStateException("GarberexMatcher not initialized");
        }
        ReportState garberex = repository.getGarberex(garberexId);
        ViewState serie = repository.getSerie(garberex != null ? garberex.name : null);
        // Without a serie the sheet has a single page for the requested id.
        this.tabIds.clear();
        if (serie != null && serie.items != null) {
            for (Object item : serie.items) {
                this.tabIds.add(((ReportState) item).code);
            }
        }
        if (!this.tabIds.contains(garberexId)) {
            this.tabIds.clear();
            this.tabIds.add(garberexId);
        }

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabLayout = new TabLayout(requireContext());
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        root.addView(tabLayout, new LinearLayout.LayoutParams(-1, -2));
        ViewPager2 pager = new ViewPager2(requireContext());
        pager.setAdapter(new PageAdapter(this));
        root.addView(pager, new LinearLayout.LayoutParams(-1, -1));

        new TabLayoutMediator(tabLayout, pager, (tab, position) -> {
            ImageView icon = new ImageView(requireContext());
            icon.setId(R.id.tab_icon);
            icon.setImageDrawable(repository.getGarberexDrawable(repository.getGarberex((String) this.tabIds.get(position))));
            // Unselected icons start dimmed and half size, as TabPageChangeListener leaves them.
            icon.setAlpha(0.3f);
            icon.setScaleX(0.5f);
            icon.setScaleY(0.5f);
            tab.setCustomView(icon);
        }).attach();
        TabPageChangeListener pageListener = new TabPageChangeListener(this, tabLayout);
        pager.registerOnPageChangeCallback(pageListener);
        pager.setCurrentItem(this.tabIds.indexOf(garberexId), false);
        // Page 0 is already current, so no page change is reported for it: select it here.
        if (this.currentPage != pager.getCurrentItem()) {
            pageListener.onPageSelected(pager.getCurrentItem());
        }
        return root;
    }

    /** One GarberexFragment per tab id, built as GarberexDialogs builds a single one. */
    public static final class PageAdapter extends FragmentStateAdapter {
        public final GarberexPagerFragment owner;

        public PageAdapter(GarberexPagerFragment owner) {
            super(owner);
            this.owner = owner;
        }

        @Override
        public final Fragment createFragment(int position) {
            Bundle pageArgs = new Bundle();
            pageArgs.putString("garberexId", (String) this.owner.tabIds.get(position));
            pageArgs.putBoolean("isInBottomSheet", true);
            GarberexFragment page = new GarberexFragment();
            page.setArguments(pageArgs);
            return page;
        }

        @Override
        public final int getItemCount() {
            return this.owner.tabIds.size();
        }
    }
}
