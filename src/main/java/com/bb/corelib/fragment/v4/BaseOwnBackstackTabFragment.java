package com.bb.corelib.fragment.v4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bb.corelib.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Tab host with a toolbar above its tabs; otherwise the same as
 * BaseNoToolbarOwnBackstackTabFragment. A subclass with its own layout overrides onCreateView and
 * calls setupViewPager and setupTabs itself.
 */
public abstract class BaseOwnBackstackTabFragment extends BaseNoToolbarOwnBackstackTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_base_tab_own_backstack, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabs(tabLayout);

        return view;
    }
}
