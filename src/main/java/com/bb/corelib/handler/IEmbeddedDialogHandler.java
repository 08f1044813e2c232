package com.bb.corelib.handler;

import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.bb.corelib.fragment.v4.BaseFragment;

/**
 * A dialog with its own fragment stack (BaseEmbeddedDialog), as the fragments shown in it see it.
 */
public interface IEmbeddedDialogHandler {
    void addFragment(BaseFragment fragment, String tag, String title);

    void addFragment(BaseFragment fragment);

    void replaceFragment(BaseFragment fragment, String tag, String title);

    void replaceFragment(BaseFragment fragment);

    /**
     * @param autoClose true goes back one fragment, closing the dialog only when none is left
     */
    void dismiss(boolean autoClose);

    void close();

    Toolbar getToolbar();

    void hideSoftKeyBoard();

    void hideSoftKeyBoardWhenLostFocusOn(EditText editText);
}
