package com.bb.corelib.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Tab pager adapter that also keeps the fragment placed at each page, so that a tab host can hand
 * a back press to the fragment of the current tab.
 */
public class BaseOwnBackstackTabAdapter extends BaseSharedBackstackTabAdapter {

    protected SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public BaseOwnBackstackTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The fragment placed at the page, or null while the page is not instantiated.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
