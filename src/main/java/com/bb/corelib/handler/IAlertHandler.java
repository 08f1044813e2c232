package com.bb.corelib.handler;

/**
 * Told when an alert or a toast is closed.
 */
public interface IAlertHandler {
    void onClose();
}
