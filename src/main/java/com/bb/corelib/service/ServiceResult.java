package com.bb.corelib.service;

import java.util.ArrayList;
import java.util.List;

/**
 * What a network service call gives its IServiceResultHandler: the parsed data, the server's code,
 * the id of the service that was called, and ServiceErrors.
 */
public class ServiceResult {
    protected List<ServiceError> serviceErrors = new ArrayList<>();
    protected Object data;
    protected String code;
    protected int serviceId;

    public ServiceResult addServiceError(ServiceError serviceError) {
        serviceErrors.add(serviceError);
        return this;
    }

    /**
     * True when some ServiceError has a code other than 1, the code of success.
     */
    public boolean containsError() {
        for (ServiceError serviceError : serviceErrors) {
            if (serviceError.code != 1) {
                return true;
            }
        }
        return false;
    }

    public boolean containsNoError() {
        return !containsError();
    }

    public boolean containsErrorOrFailure() {
        return containsError();
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * The messages of the ServiceErrors, one a line, as shown to the user.
     */
    @Override
    public String toString() {
        StringBuilder messages = new StringBuilder();
        for (ServiceError serviceError : serviceErrors) {
            if (messages.length() > 0) {
                messages.append('\n');
            }
            messages.append(serviceError.message);
        }
        return messages.toString();
    }
}
