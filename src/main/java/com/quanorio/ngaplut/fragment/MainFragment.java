/*
 * Hosts five tabbed pages (search way, actuality, send info, flood warnings and settings) in a
 * ViewPager linked to a TabLayout with custom tab views. Each tab's icon swaps between a plain and
 * a selected drawable, and the toolbar title follows the current page. onCreateView inflates the
 * layout and links the pager to the tabs. onActivityCreated then builds the titles, sets up the
 * pager and tabs, and registers the icon listener. Creating a page's fragment records it in
 * fragmentMap so that a page change can call its loadData. tabIcon, tabIconSelected, titles and
 * the map keys are all indexed by tab position, so their orders must match.
 */
package com.quanorio.ngaplut.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bb.corelib.fragment.v4.BaseOwnBackstackTabFragment;
import com.bb.corelib.object.TabFragment;
import com.google.android.material.tabs.TabLayout;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.ui.ActualityFragment;
import com.quanorio.ngaplut.ui.FloodWarningsFragment;
import com.quanorio.ngaplut.ui.SearchWayFragment;
import com.quanorio.ngaplut.ui.SendInfoFragment;
import com.quanorio.ngaplut.ui.SettingsFragment;
import com.quanorio.ngaplut.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragment extends BaseOwnBackstackTabFragment {
    /**
     * Keys are tab positions as strings, "0" to "4", filled by each TabFragment's getFragment; a
     * page can be found here only after its fragment has been created.
     */
    Map<String, BaseFragment> fragmentMap = new HashMap<>();

    /**
     * Plain icons by tab position; getTabView starts each tab with these same drawables, and
     * onTabUnselected puts them back.
     */
    private int[] tabIcon = {
            R.drawable.tab_search_way,
            R.drawable.tab_actuality,
            R.drawable.tab_send_info,
            R.drawable.tab_flood_warning,
            R.drawable.tab_settings
    };

    /**
     * Selected icons by tab position, applied in onTabSelected; for example entry 3 pairs with
     * tab_flood_warning.
     */
    private int[] tabIconSelected = {
            R.drawable.tab_searchway_selected,
            R.drawable.tab_actuality_selected,
            R.drawable.tab_send_info_selected,
            R.drawable.tab_flood_warning_selected,
            R.drawable.tab_settings_selected
    };
    /**
     * Toolbar titles by tab position, built in onActivityCreated because it needs context; read by
     * the page listener and for the initial title.
     */
    String[] titles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view field is also what updateToolbar and setToolbarTitle search, so both depend on
        // this having run first.
        view = inflater.inflate(R.layout.fragment_tabs, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        // The tabs are linked to the pager here, before the pages are supplied in
        // onActivityCreated.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Same five strings in the same order as the tab names in getTabFragmentList, so titles[i]
        // always matches tab i.
        titles = new String[]{
                context.getString(R.string.tab_search_way),
                context.getString(R.string.tab_acttuality),
                context.getString(R.string.tab_send_info),
                context.getString(R.string.tab_flood_warnings),
                context.getString(R.string.tab_settings)
        };

        setupViewPager(viewPager);
        setupTabs(tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Relies on the tab having a custom view containing imv_icon, as getTabView builds
                // it; selecting position 2, for example, swaps in tab_send_info_selected.
                ImageView iconImageView = tab.getCustomView().findViewById(R.id.imv_icon);
                iconImageView.setImageResource(tabIconSelected[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ImageView iconImageView = tab.getCustomView().findViewById(R.id.imv_icon);
                // The tab being left goes back to its plain drawable from tabIcon at the same
                // position.
                iconImageView.setImageResource(tabIcon[tab.getPosition()]);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // onPageSelected does not fire for the page shown first, so the first title is set
        // directly here.
        setToolbarTitle(titles[0]);
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        // The base setup runs first, and this page listener is added on top of it.
        super.setupViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // String.valueOf turns position 3 into "3", the key FloodWarningsFragment was
                // stored under; the lookup assumes that page's getFragment has already run.
                fragmentMap.get(String.valueOf(position)).loadData();
                setToolbarTitle(titles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds one TabFragment per page in tab order, each giving its name, its custom tab view and
     * a factory for its page fragment.
     */
    @Override
    protected List<TabFragment> getTabFragmentList() {
        List<TabFragment> list = new ArrayList<>();
        list.add(new TabFragment() {
            @Override
            public String getTabName() {
                return getResources().getString(R.string.tab_search_way);
            }

            @Override
            public View getTabView() {
                // inflate custom tab
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with no parent and returned unattached; every tab repeats this pattern
                // and differs only in its drawable and name.
                View customTab = inflater.inflate(R.layout.custom_tab, null);

                ImageView iconImageView = customTab.findViewById(R.id.imv_icon);
                iconImageView.setImageResource(R.drawable.tab_search_way);

                TextView titleTextView = customTab.findViewById(R.id.txv_title);
                // getTabName reads the same string resource as the matching titles entry, so the
                // tab label and the toolbar title agree.
                titleTextView.setText(getTabName());

                return customTab;
            }

            @Override
            public Fragment getFragment() {
                SearchWayFragment fragment = new SearchWayFragment();
                // Each call creates a new fragment and overwrites the entry, so the map always
                // points at the last fragment created for that position.
                fragmentMap.put("0", fragment);
                return fragment;
            }
        });

        list.add(new TabFragment() {
            @Override
            public String getTabName() {
                return getResources().getString(R.string.tab_acttuality);
            }

            @Override
            public View getTabView() {
                // inflate custom tab
                LayoutInflater inflater = LayoutInflater.from(context);
                View customTab = inflater.inflate(R.layout.custom_tab, null);

                ImageView iconImageView = customTab.findViewById(R.id.imv_icon);
                iconImageView.setImageResource(R.drawable.tab_actuality);

                TextView titleTextView = customTab.findViewById(R.id.txv_title);
                titleTextView.setText(getTabName());

                return customTab;
            }

            @Override
            public Fragment getFragment() {
                ActualityFragment fragment = new ActualityFragment();
                fragmentMap.put("1", fragment);
                return fragment;
            }
        });

        list.add(new TabFragment() {
            @Override
            public String getTabName() {
                return getResources().getString(R.string.tab_send_info);
            }

            @Override
            public View getTabView() {
                // inflate custom tab
                LayoutInflater inflater = LayoutInflater.from(context);
                View customTab = inflater.inflate(R.layout.custom_tab, null);

                ImageView iconImageView = customTab.findViewById(R.id.imv_icon);
                iconImageView.setImageResource(R.drawable.tab_send_info);

                TextView titleTextView = customTab.findViewById(R.id.txv_title);
                titleTextView.setText(getTabName());

                return customTab;
            }

            @Override
            public Fragment getFragment() {
                SendInfoFragment fragment = new SendInfoFragment();
                fragmentMap.put("2", fragment);
                return fragment;
            }
        });

        list.add(new TabFragment() {
            @Override
            public String getTabName() {
                return getResources().getString(R.string.tab_flood_warnings);
            }

            @Override
            public View getTabView() {
                // inflate custom tab
                LayoutInflater inflater = LayoutInflater.from(context);
                View customTab = inflater.inflate(R.layout.custom_tab, null);

                ImageView iconImageView = customTab.findViewById(R.id.imv_icon);
                iconImageView.setImageResource(R.drawable.tab_flood_warning);

                TextView titleTextView = customTab.findViewById(R.id.txv_title);
                titleTextView.setText(getTabName());

                return customTab;
            }

            @Override
            public Fragment getFragment() {
                FloodWarningsFragment fragment = new FloodWarningsFragment();
                fragmentMap.put("3", fragment);
                return fragment;
            }
        });

        list.add(new TabFragment() {
            @Override
            public String getTabName() {
                return getResources().getString(R.string.tab_settings);
            }

            @Override
            public View getTabView() {
                // inflate custom tab
                LayoutInflater inflater = LayoutInflater.from(context);
                View customTab = inflater.inflate(R.layout.custom_tab, null);

                ImageView iconImageView = customTab.findViewById(R.id.imv_icon);
                iconImageView.setImageResource(R.drawable.tab_settings);

                TextView titleTextView = customTab.findViewById(R.id.txv_title);
                titleTextView.setText(getTabName());

                return customTab;
            }

            @Override
            public Fragment getFragment() {
                SettingsFragment fragment = new SettingsFragment();
                fragmentMap.put("4", fragment);
                return fragment;
            }
        });
        return list;
    }

    /**
     * Hides the left toolbar button with INVISIBLE, which keeps its space in the layout; the null
     * check covers a layout without that button.
     */
    @Override
    public void updateToolbar() {
        // Header Left Button
        final Button headerLeftBtn = view.findViewById(R.id.btn_toolbar_left);
        if (headerLeftBtn != null)
            headerLeftBtn.setVisibility(View.INVISIBLE);
    }


    /**
     * Sets the title text only if the inflated view contains toolbar_title, and otherwise does
     * nothing; it is called for the first page and on every page change.
     */
    public void setToolbarTitle(String title) {
        final TextView headerTitleTxv = view.findViewById(R.id.toolbar_title);
        if (headerTitleTxv != null)
            headerTitleTxv.setText(title);
    }
}
