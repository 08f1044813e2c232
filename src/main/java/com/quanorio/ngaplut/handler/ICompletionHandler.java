/*
 * Callback with no arguments that signals some work has finished.
 */
package com.quanorio.ngaplut.handler;

public interface ICompletionHandler {
    void onComplete();
}
