/*
 * Extends the library base fragment with a loadOnInit flag, an empty updateToolbar, a back() that
 * triggers the activity's back press, and an abstract loadData.
 */
package com.quanorio.ngaplut.ui.base;

public abstract class BaseFragment extends com.bb.corelib.fragment.v4.BaseFragment{

    protected boolean loadOnInit;

    public void setLoadOnInit(boolean loadOnInit) {
        this.loadOnInit = loadOnInit;
    }

    @Override
    public void updateToolbar() {

    }
    public void back(){
        getActivity().onBackPressed();
    }
    public abstract void loadData();
}
