package com.bb.corelib.handler;

import com.bb.corelib.service.ServiceResult;

/**
 * Receives the outcome of a network service call, on the main thread.
 */
public interface IServiceResultHandler {
    void onReceiveResult(ServiceResult result);
}
