package com.bb.corelib.handler;

public interface IOnBackPressListener {
    /**
     * @return true when the back press was handled here
     */
    boolean onBackPressed();
}
