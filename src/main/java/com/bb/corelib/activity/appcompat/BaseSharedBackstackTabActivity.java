/*
 * Builds a tabbed screen in which a ViewPager is filled from getTabFragmentList, a TabLayout is
 * linked to it, and each tab then gets its custom view. The pager must get its adapter before
 * setupWithViewPager, so that one tab exists per page when setupTabs calls getTabAt.
 * getTabFragmentList is called twice and must return the same entries in the same order both
 * times.
 */
package com.bb.corelib.activity.appcompat;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bb.corelib.R;
import com.bb.corelib.adapter.BaseSharedBackstackTabAdapter;
import com.bb.corelib.object.TabFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public abstract class BaseSharedBackstackTabActivity extends BaseActivity {

    protected BaseSharedBackstackTabAdapter adapter;

    protected Toolbar toolbar;
    protected ViewPager viewPager;
    protected TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_tab_shared_backstack);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Cannot be null here, since the toolbar was just installed as the action bar; a layout
        // without R.id.toolbar would fail earlier.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabs(tabLayout);
    }

    protected void setupViewPager(ViewPager viewPager) {
        adapter = new BaseSharedBackstackTabAdapter(getSupportFragmentManager());
        List<TabFragment> tabFragmentList = getTabFragmentList();
        // Unlike setupTabs, this loop does not guard against a null list.
        for (TabFragment fragment : tabFragmentList) {
            adapter.addFragment(fragment.getFragment(), fragment.getTabName());
        }

        viewPager.setAdapter(adapter);
    }

    protected void setupTabs(TabLayout tabLayout) {
        List<TabFragment> tabFragmentList = getTabFragmentList();
        if(tabFragmentList != null) {
            if(tabFragmentList.size() != 0) {
                for (int i = 0; i < tabFragmentList.size(); i++) {
                    TabFragment tabFragment = tabFragmentList.get(i);
                    View view = tabFragment.getTabView();
                    // getTabAt(i) returns a tab only while i is below the adapter's page count, so
                    // the list size must match the number of pages added in setupViewPager.
                    tabLayout.getTabAt(i).setCustomView(view);
                }
            }
        }
    }

    protected abstract List<TabFragment> getTabFragmentList();

    @Override
    public void showBackButton(boolean visible) {

    }
}
