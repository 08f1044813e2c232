/*
 * An IPaymentService built on OkNetworkService. It declares application/json as the request
 * content type, and its parseServiceResult(JSONObject, int) answers with a ServiceResult holding
 * only the service id. The request-sending, token, card and payment methods have empty bodies, so
 * calling them sends nothing and never invokes the handler. The other parse overloads return null.
 */
package com.bb.corelib.payment.service;

import android.content.Context;

import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.payment.util.StoredCard;
import com.bb.corelib.service.OkNetworkService;
import com.bb.corelib.service.ServiceResult;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OkBraintreeService extends OkNetworkService implements IPaymentService {

    public OkBraintreeService(Context context) {
        super(context);
    }

    public OkBraintreeService(Context context, boolean useCache) {
        super(context, useCache);
    }

    @Override
    protected void sendJSONRequest(int method, String url, Map<String, String> headers,
                                   List<JSONObject> listParams, boolean clearCookies,
                                   IServiceResultHandler handler) {
    }

    @Override
    protected void sendJSONRequest(int method, String url, Map<String, String> headers,
                                   List<JSONObject> listParams, boolean clearCookies,
                                   JsonHttpResponseHandler handler) {
    }

    @Override
    protected void sendJSONRequest(String url, Map<String, String> headers,
                                   Map<String, String> params, boolean clearCookies,
                                   IServiceResultHandler handler) {
    }

    @Override
    public void getAccessToken(IServiceResultHandler handler) throws PaymentServiceException {
    }

    @Override
    public void getAccessToken(String clientId, String clientSecret, IServiceResultHandler handler)
            throws PaymentServiceException {
    }

    /**
     * Both parse overloads without a service id return null, so any caller of them must cope with
     * a null result.
     */
    @Override
    protected ServiceResult parseServiceResult(JSONObject response) {
        return null;
    }

    @Override
    protected ServiceResult parseServiceResult(JSONArray response) {
        return null;
    }

    @Override
    protected ServiceResult parseServiceResult(JSONArray response, int serviceId) {
        return null;
    }

    @Override
    protected ServiceResult parseServiceResult(JSONObject response, int serviceId) {
        // The result carries the service id and nothing else, so a handler receives no data and no
        // errors.
        ServiceResult serviceResult = new ServiceResult();

        serviceResult.setServiceId(serviceId);

        return serviceResult;
    }

    @Override
    protected String getRequestContentType() {
        // The base class is told the request content type, and the same value is returned on every
        // call.
        return "application/json";
    }

    @Override
    protected ServiceResult handleServiceResult(ServiceResult serviceResult) {
        // The result is passed on unchanged.
        return serviceResult;
    }

    @Override
    public void storeCard(StoredCard storedCard, String accessToken, IServiceResultHandler handler)
            throws PaymentServiceException {
    }

    @Override
    public void deleteCard(String cardToken, String accessToken, IServiceResultHandler handler)
            throws PaymentServiceException {
    }

    @Override
    public void pay(String amount, String currency, String description, String cardToken, String accessToken, IServiceResultHandler handler)
            throws PaymentServiceException {
    }
}
