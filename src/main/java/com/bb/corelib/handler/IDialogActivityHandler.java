package com.bb.corelib.handler;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * An activity shown like a dialog (BaseDialogActivity) that stacks the fragments it is given.
 */
public interface IDialogActivityHandler {
    void addFragment(Fragment fragment);

    void addFragment(Fragment fragment, String title);

    void dismiss(boolean backToPrevious);

    Toolbar getToolbar();
}
