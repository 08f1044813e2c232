/*
 * Fragment that shows its pages as tabs with no toolbar. It builds a ViewPager, tab strip and
 * adapter from the subclass's getTabFragmentList, and it passes Back presses to the current page.
 * The pages are held by the child fragment manager, and setupTabs puts each entry's custom view on
 * the tab at the same index.
 */
package com.bb.corelib.fragment.v4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bb.corelib.R;
import com.bb.corelib.adapter.BaseOwnBackstackTabAdapter;
import com.bb.corelib.handler.IOnBackPressListener;
import com.bb.corelib.object.TabFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public abstract class BaseNoToolbarOwnBackstackTabFragment extends BaseFragment implements IOnBackPressListener {

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected BaseOwnBackstackTabAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_base_tab_own_backstack_no_toolbar, container, false);

        viewPager = view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tabs);
        // Linking to the pager creates one tab per adapter page, which setupTabs needs before it
        // can look tabs up by index.
        tabLayout.setupWithViewPager(viewPager);

        setupTabs(tabLayout);

        return view;
    }

    protected void setupViewPager(ViewPager viewPager) {
        // The pages are this fragment's children, so they live and come back with its view.
        adapter = new BaseOwnBackstackTabAdapter(getChildFragmentManager());

        // The list is fetched separately here and in setupTabs, so both calls must return entries
        // in the same order for names, pages and tab views to match.
        List<TabFragment> tabFragmentList = getTabFragmentList();
        for (TabFragment tabFragment : tabFragmentList) {
            adapter.addFragment(tabFragment.getFragment(), tabFragment.getTabName());
        }
        viewPager.setAdapter(adapter);
    }

    protected void setupTabs(TabLayout tabLayout) {
        List<TabFragment> tabFragmentList = getTabFragmentList();

        // An empty or null list leaves the default tab titles; setupViewPager has no such guard.
        if (tabFragmentList == null || tabFragmentList.size() == 0) {
            return;
        }

        for (int index = 0; index < tabFragmentList.size(); index++) {
            TabFragment tabFragment = tabFragmentList.get(index);
            View view = tabFragment.getTabView();
            tabLayout.getTabAt(index).setCustomView(view);
        }
    }

    protected abstract List<TabFragment> getTabFragmentList();

    @Override
    public boolean onBackPressed() {
        // The current page must implement IOnBackPressListener or this cast throws. A page not yet
        // instantiated gives null, and Back is then reported as not handled.
        IOnBackPressListener fragment = (IOnBackPressListener)adapter.getRegisteredFragment(viewPager.getCurrentItem());
        if (fragment != null) {
            return fragment.onBackPressed();
        }
        return false;
    }
}
