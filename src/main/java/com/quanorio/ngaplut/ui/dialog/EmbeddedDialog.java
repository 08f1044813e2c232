package com.quanorio.ngaplut.ui.dialog;

import com.bb.corelib.dialog.v4.BaseEmbeddedDialog;
import com.quanorio.ngaplut.R;

/**
 * The app's full-screen embedded dialog: a toolbar with the app name over the content frame where
 * the subclass's getFragment is shown.
 */
public abstract class EmbeddedDialog extends BaseEmbeddedDialog {

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_embedded;
    }

    @Override
    protected int getFragmentContentResId() {
        return R.id.embedded_content;
    }

    @Override
    protected int getToolbarResId() {
        return R.id.toolbar;
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    protected int getNavBackResId() {
        return R.drawable.dialog_back;
    }

    @Override
    protected int getCloseResId() {
        return R.drawable.dialog_close;
    }
}
