package com.bb.corelib.handler;

/**
 * Told when a toast has been shown long enough to be gone.
 */
public interface IToastHandler {
    void onDisappear();
}
