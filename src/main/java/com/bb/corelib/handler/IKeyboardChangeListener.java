/*
 * Two callbacks, one told on a show, one on a hide.
 */
package com.bb.corelib.handler;

public interface IKeyboardChangeListener {
    void onShow();

    void onHide();
}
