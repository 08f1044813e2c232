package com.bb.corelib.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over the fragments of the tabs, in the order they are added, with the tab names as
 * page titles.
 */
public class BaseSharedBackstackTabAdapter extends FragmentPagerAdapter {

    protected List<Fragment> fragmentList = new ArrayList<>();
    protected List<String> tabNameList = new ArrayList<>();

    public BaseSharedBackstackTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment, String tabName) {
        fragmentList.add(fragment);
        tabNameList.add(tabName);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabNameList.get(position);
    }
}
