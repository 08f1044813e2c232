package com.bb.corelib.service;

/**
 * One entry of a ServiceResult: code 1 marks success, any other code an error.
 */
public class ServiceError {
    protected int code;
    protected String message;

    public ServiceError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
