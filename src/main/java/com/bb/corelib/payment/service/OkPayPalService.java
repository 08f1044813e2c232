/*
 * Calls PayPal's REST API. getAccessToken trades a client id and secret for a bearer token, and
 * storeCard, deleteCard and pay each send that token as a Bearer header. Each call builds its URL
 * from PaymentConfig, so a provider with a URL must be selected there first; otherwise the URL
 * starts with "null". Each call checks its required arguments first and throws
 * PaymentServiceException before any request goes out. parseServiceResult turns a reply object
 * into a ServiceResult holding an AccessToken, a StoredCard or error details.
 */
package com.bb.corelib.payment.service;

import android.content.Context;
import android.util.Base64;

import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.payment.util.AccessToken;
import com.bb.corelib.payment.util.PaymentConfig;
import com.bb.corelib.payment.util.PaymentUtil;
import com.bb.corelib.payment.util.StoredCard;
import com.bb.corelib.service.OkNetworkService;
import com.bb.corelib.service.ServiceError;
import com.bb.corelib.service.ServiceResult;
import com.bb.corelib.util.DateUtil;
import com.bb.corelib.util.JSONUtil;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OkPayPalService extends OkNetworkService implements IPaymentService {

    public static final String TRUST_STORE_PASSWORD = "<TRUST_STORE_PASSWORD>";

    public OkPayPalService(Context context) {
        super(context);
    }

    public OkPayPalService(Context context, boolean useCache) {
        super(context, useCache);
    }

    /**
     * Sends HTTP Basic credentials built from clientId:secret; for example id abc and secret xyz
     * become "Basic YWJjOnh5eg==". A reply with access_token or error is routed to service id
     * 1901, where the expiry is computed.
     */
    @Override
    public void getAccessToken(String clientId, String secret, IServiceResultHandler serviceResultHandler) {
        String url = String.format("%s/v1/oauth2/token", PaymentConfig.getInstance().getPaymentServiceUrl());
        LogUtil.d(this.getClass(), "===> Get access token " + url);

        String auth = String.format("%s:%s", clientId, secret);
        LogUtil.d(this.getClass(), "===> Get access token for client: " + clientId);
        String credentials = "";
        try {
            // NO_WRAP keeps the encoded value on one line, since Base64.DEFAULT appends a newline
            // that would end up inside the header value. UTF-8 is a charset every Java runtime
            // must support, so the catch leaving credentials empty is not expected to run.
            credentials = Base64.encodeToString(auth.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String authorization = String.format("Basic %s", credentials);

        // The token endpoint takes grant_type=client_credentials. It goes out through the JSON
        // transport as {"grant_type":"client_credentials"}, whose body type replaces this header.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type","application/x-www-form-urlencoded");
        headers.put("Authorization", authorization);
        Map<String, String> body = new HashMap<String, String>();
        body.put("grant_type","client_credentials");

        // Goes through the Map overload below, which converts the map to a JSON object and posts
        // it; that overload does not pass on the clearCookies flag.
        sendJSONRequest(url, headers, body, false, serviceResultHandler);
    }

    @Override
    public void getAccessToken(IServiceResultHandler serviceResultHandler) throws PaymentServiceException {
    }

    /**
     * Throws before any request when the card, its number or the token is missing. StoredCard
     * normalises the expiry, so month "3" becomes "03" and year "27" becomes "2027". The type
     * comes from the number's prefix, so an unrecognised prefix sends an empty type.
     */
    @Override
    public void storeCard(StoredCard card, String accessToken, IServiceResultHandler serviceResultHandler) throws PaymentServiceException {
        if (card == null || StringUtil.isNullOrEmpty(card.getNumber())) {
            throw new PaymentServiceException("Card number is null");
        }
        if (StringUtil.isNullOrEmpty(accessToken)) {
            throw new PaymentServiceException("Access token is null");
        }

        String url = String.format("%s/v1/vault/credit-card", PaymentConfig.getInstance().getPaymentServiceUrl());
        LogUtil.d(this.getClass(), "===> Store card " + url);

        JSONObject body = new JSONObject();
        JSONUtil.put(body, "number", card.getNumber());
        JSONUtil.put(body, "expire_month", card.getExpMonthIn2Digits());
        JSONUtil.put(body, "expire_year", card.getExpYearIn4Digits());
        JSONUtil.put(body, "type", PaymentUtil.getCardType(card.getNumber()));
        JSONUtil.put(body, "payer_id", card.getPayerId());

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", String.format("Bearer %s", accessToken));

        sendJSONRequest(METHOD_POST, url, headers, body, false, serviceResultHandler);
    }

    /**
     * The card token is appended as the last path segment exactly as given, and an empty JSON
     * object is passed as the body.
     */
    @Override
    public void deleteCard(String cardToken, String accessToken, IServiceResultHandler serviceResultHandler) throws PaymentServiceException {
        if (StringUtil.isNullOrEmpty(cardToken)) {
            throw new PaymentServiceException("Card token is null");
        }
        if (StringUtil.isNullOrEmpty(accessToken)) {
            throw new PaymentServiceException("Access token is null");
        }

        String url = String.format("%s/v1/vault/credit-cards/%s", PaymentConfig.getInstance().getPaymentServiceUrl(), cardToken);
        LogUtil.d(this.getClass(), "===> Delete card " + url);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", String.format("Bearer %s", accessToken));

        sendDelete(url, headers, new JSONObject(), serviceResultHandler);
    }

    /**
     * Charges a vaulted card as a single sale. The amount is sent as the given string, for example
     * "10.00" with "USD", and is not parsed or rounded. The description is not checked, and a null
     * one is dropped because JSONObject.put with a null value removes the key.
     */
    @Override
    public void pay(String amount, String currency, String description, String cardToken, String accessToken, IServiceResultHandler serviceResultHandler) throws PaymentServiceException {
        if (StringUtil.isNullOrEmpty(amount)) {
            throw new PaymentServiceException("Amount is null");
        }
        if (StringUtil.isNullOrEmpty(currency)) {
            throw new PaymentServiceException("Currency is null");
        }
        if (StringUtil.isNullOrEmpty(cardToken)) {
            throw new PaymentServiceException("Card token is null");
        }
        if (StringUtil.isNullOrEmpty(accessToken)) {
            throw new PaymentServiceException("Access token is null");
        }

        String url = String.format("%s/v1/payments/payment", PaymentConfig.getInstance().getPaymentServiceUrl());
        LogUtil.d(this.getClass(), "===> Pay " + url);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", String.format("Bearer %s", accessToken));

        JSONObject body = null;
        // Nests one funding instrument pointing at the stored card id inside payer, and one
        // transaction holding amount and description. The finished payment is placed under a
        // "body" key of the object handed to sendPost.
        try {
            JSONObject creditCardToken = new JSONObject();
            creditCardToken.put("credit_card_id", cardToken);
            JSONObject fundingInstrument = new JSONObject();
            fundingInstrument.put("credit_card_token", creditCardToken);
            JSONArray fundingInstruments = new JSONArray();
            fundingInstruments.put(fundingInstrument);

            JSONObject payer = new JSONObject();
            payer.put("payment_method", "credit_card");
            payer.put("funding_instruments", fundingInstruments);

            JSONObject amountObject = new JSONObject();
            amountObject.put("total", amount);
            amountObject.put("currency", currency);
            JSONObject transaction = new JSONObject();
            transaction.put("amount", amountObject);
            transaction.put("description", description);
            JSONArray transactions = new JSONArray();
            transactions.put(transaction);

            JSONObject payment = new JSONObject();
            payment.put("intent", "sale");
            payment.put("payer", payer);
            payment.put("transactions", transactions);

            body = new JSONObject();
            body.put("body", payment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendPost(url, headers, body, serviceResultHandler);
    }

    @Override
    protected void sendJSONRequest(int method, String url, Map<String, String> headers, final List<JSONObject> body, boolean clearCookies, final IServiceResultHandler serviceResultHandler) {
    }

    @Override
    protected void sendJSONRequest(int method, String url, Map<String, String> headers, final List<JSONObject> params, boolean clearCookies, final JsonHttpResponseHandler handler) {
    }

    /**
     * Each entry of the string map becomes a flat JSON field, and the result is always sent with
     * sendPost.
     */
    @Override
    protected void sendJSONRequest(String url, Map<String, String> headers, Map<String, String> params, boolean clearCookies, final IServiceResultHandler serviceResultHandler) {
        sendPost(url, headers, new JSONObject(params), serviceResultHandler);
    }

    @Override
    protected String getRequestContentType() {
        return "application/json";
    }

    @Override
    protected ServiceResult parseServiceResult(JSONArray data) {
        return null;
    }

    @Override
    protected ServiceResult parseServiceResult(JSONArray data, int serviceId) {
        return null;
    }

    /**
     * Keys are tested in order, so a reply holding both access_token and number counts as 1901. A
     * reply with none of the four keys gets id 0 and comes back with only its service id set.
     */
    @Override
    protected ServiceResult parseServiceResult(JSONObject data) {
        // The answer tells its call: a token or its error is 1901, a stored card or its VALIDATION_ERROR 2901.
        return parseServiceResult(data, data.has("access_token") || data.has("error") ? 1901 : data.has("number") || data.has("name") ? 2901 : 0);
    }

    /**
     * Builds one ServiceResult per reply, tagged with serviceId. A failure fills the code plus a
     * ServiceError built from 0 and the message; a success fills data.
     */
    @Override
    protected ServiceResult parseServiceResult(JSONObject data, int serviceId) {
        ServiceResult serviceResult = new ServiceResult();
        serviceResult.setServiceId(serviceId);

        switch (serviceId) {
            case 1901: // access token
                // OAuth failures carry error and error_description; error becomes the result code
                // and the description the only service error.
                if (data.has("error")) {
                    String error = JSONUtil.getString(data, "error");
                    String errorMsg = JSONUtil.getString(data, "error_description");

                    serviceResult.setCode(error);
                    serviceResult.addServiceError(new ServiceError(0, errorMsg));
                } else {
                    // expires_in is in seconds. For example, 32400 puts the expiry 30600 seconds
                    // (8.5 hours) from now, while any value under 1800 lands in the past, so
                    // isExpired reports true at once.
                    int expiresIn = JSONUtil.getInt(data, "expires_in");

                    // Treat the token as expired 30 minutes early
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.SECOND, expiresIn - 30 * 60);

                    String token = JSONUtil.getString(data, "access_token");
                    serviceResult.setData(new AccessToken(token, cal.getTime()));
                }
                break;

            case 2901: // store card
                if (data != null) {
                    String errorName = JSONUtil.getString(data, "name");

                    // Only a name of exactly VALIDATION_ERROR counts as a failure; any other
                    // reply, including one with no name, is read as a stored card.
                    if ("VALIDATION_ERROR".equals(errorName)) {
                        serviceResult.setCode(errorName);
                        String issue = null;
                        JSONArray arrDetails = JSONUtil.getJSONArray(data, "details");
                        // Only the first details entry is read, so its issue is the sole message;
                        // with no details the error is added with a null message.
                        if (arrDetails != null && arrDetails.length() > 0) {
                            JSONObject details = null;
                            try {
                                details = arrDetails.getJSONObject(0);
                                issue = JSONUtil.getString(details, "issue");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        serviceResult.addServiceError(new ServiceError(0, issue));
                    } else {
                        StoredCard card = new StoredCard();
                        // valid_until must match seven fractional-second digits and a literal Z;
                        // what a mismatch yields depends on DateUtil.parseDate.
                        card.setValidUntil(DateUtil.parseDate(JSONUtil.getString(data, "valid_until"), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'"));
                        // The returned number fills both number and last4, so last4 holds whatever
                        // form the server sent.
                        card.setNumber(JSONUtil.getString(data, "number"));
                        card.setLast4(JSONUtil.getString(data, "number"));
                        card.setType(JSONUtil.getString(data, "type"));
                        // The vault id becomes the token that deleteCard and pay take as
                        // cardToken.
                        card.setToken(JSONUtil.getString(data, "id"));
                        card.setExpMonth(JSONUtil.getString(data, "expire_month"));
                        card.setExpYear(JSONUtil.getString(data, "expire_year"));
                        card.setPayerId(JSONUtil.getString(data, "payer_id"));

                        serviceResult.setData(card);
                    }
                } else {
                    serviceResult.addServiceError(new ServiceError(0, "Error store card"));
                }
                break;

            default:
                break;
        }

        return serviceResult;
    }

    @Override
    protected ServiceResult handleServiceResult(ServiceResult serviceResult) {
        return serviceResult;
    }
}
