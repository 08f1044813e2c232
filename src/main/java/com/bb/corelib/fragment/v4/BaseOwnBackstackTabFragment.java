package com.bb.corelib.fragment.v4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bb.corelib.R;

/**
 * Tab host with a toolbar above its tabs; otherwise the same as
 * BaseNoToolbarOwnBackstackTabFragment. A subclass with its own layout overrides onCreateView and
 * calls setupViewPager and setupTabs itself.
 */
public abstract class BaseOwnBackstackTabFragment extends BaseNoToolbarOwnBackstackTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_base_tab_own_backstack, container, false);

        viewPager = view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabs(tabLayout);

        return view;
    }
}
