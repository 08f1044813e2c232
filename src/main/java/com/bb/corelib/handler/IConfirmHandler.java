package com.bb.corelib.handler;

/**
 * Told which answer a confirm dialog got.
 */
public interface IConfirmHandler {
    void onConfirm();

    void onCancel();
}
