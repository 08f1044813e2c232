package com.bb.corelib.handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Back handling for a fragment with its own back stack of child fragments: the top child, when it
 * is an IOnBackPressListener, handles the press first; otherwise the stack is popped.
 */
public class OnBackPressListener implements IOnBackPressListener {

    private final Fragment fragment;

    public OnBackPressListener(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * @return false when the back stack is empty, so the caller handles the press
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() == 0) {
            return false;
        }
        List<Fragment> children = fragmentManager.getFragments();
        Fragment top = children.isEmpty() ? null : children.get(children.size() - 1);
        if (!(top instanceof IOnBackPressListener) || !((IOnBackPressListener) top).onBackPressed()) {
            fragmentManager.popBackStack();
        }
        return true;
    }
}
