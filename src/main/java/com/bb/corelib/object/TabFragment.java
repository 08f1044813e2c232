/*
 * Each tab subclass supplies a title, a tab view and the Fragment that it shows.
 */
package com.bb.corelib.object;

import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class TabFragment {
    public abstract String getTabName();
    public abstract View getTabView();
    public abstract Fragment getFragment();
}
