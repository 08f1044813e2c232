/*
 * Client for PayPal's REST endpoints, built on the networking in LoopJNetworkService. Each public
 * call checks its arguments and throws PaymentServiceException when a required one is empty. It
 * then builds the URL from PaymentConfig's service URL, sets the headers and a JSON parameter
 * whose body key carries the payload, and hands off to sendPost or sendDelete. Responses come back
 * through parseServiceResult, which turns token and stored-card replies into ServiceResult data
 * chosen by service id. The card and payment calls require a bearer access token, such as the one
 * getAccessToken yields.
 */
package com.bb.corelib.payment.service;

import android.content.Context;
import android.util.Base64;

import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.payment.util.AccessToken;
import com.bb.corelib.payment.util.PaymentConfig;
import com.bb.corelib.payment.util.PaymentUtil;
import com.bb.corelib.payment.util.StoredCard;
import com.bb.corelib.service.LoopJNetworkService;
import com.bb.corelib.service.ServiceError;
import com.bb.corelib.service.ServiceResult;
import com.bb.corelib.util.DateUtil;
import com.bb.corelib.util.JSONUtil;
import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoopJPayPalService extends LoopJNetworkService implements IPaymentService {
    public static final String TRUST_STORE_PASSWORD = "123456";

    /*
        Constructor
     */
    public LoopJPayPalService(Context context) {
        super(context);
    }

    public LoopJPayPalService(Context context, boolean useCache) {
        super(context, useCache);
    }

    /**
     * @param handler <code>onSucess</code> is of type {@linkplain AccessToken}
     */
    @Override
    public void getAccessToken(String clientId, String clientSecret, IServiceResultHandler handler) {
        String url = String.format("%s/v1/oauth2/token", PaymentConfig.getInstance().getPaymentServiceUrl());
        LogUtil.d(getClass(), "===> Get access token " + url);

        // The id and secret are joined with a colon, so abc and xyz give abc:xyz, which is then
        // Base64 encoded for the Basic header.
        String auth = String.format("%s:%s", clientId, clientSecret);
        LogUtil.d(getClass(), "===> Get access token with client id: " + clientId);

        String base64auth = "";
        try {
            // NO_WRAP keeps the encoded text on one line, because a line break inside a header
            // value would split the header.
            base64auth = Base64.encodeToString(auth.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String authorizationHeader = String.format("Basic %s", base64auth);

        Map<String, String> headers = new HashMap<>();
        // These headers ask the token endpoint to reply in JSON and to read the request body as a
        // form.
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Authorization", authorizationHeader);

        JSONObject param = null;
        try {
            // The form-encoded token request is carried as the plain string value of the body key,
            // not as separate JSON fields.
            param = new JSONObject("{\"body\" : \"grant_type=client_credentials\"}");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendPost(url, headers, param, handler);
    }

    /**
     * @param handler <code>onSucess</code> is of type {@linkplain StoredCard}    
     * @throws PaymentServiceException 
     */
    @Override
    public void storeCard(StoredCard storedCard, String accessToken, IServiceResultHandler handler) throws PaymentServiceException {
        // The checks run before any network work, so a missing card number or token shows up as a
        // thrown exception and not through the handler.
        if (storedCard == null || StringUtil.isNullOrEmpty(storedCard.getNumber())) {
            throw new PaymentServiceException("Card number is null");
        }
        if (StringUtil.isNullOrEmpty(accessToken)) {
            throw new PaymentServiceException("Access token is null");
        }

        String url = String.format("%s/v1/vault/credit-card", PaymentConfig.getInstance().getPaymentServiceUrl());
        LogUtil.d(getClass(), "===> Store card " + url);

        // Values are placed into the JSON text as given: the month in two digits, the year in
        // four, and the card type worked out from the number by PaymentUtil.
        String paramString = String.format("{\"body\":{\"number\":\"%s\", \"expire_month\":\"%s\", \"expire_year\":\"%s\", \"type\":\"%s\"}}",
                storedCard.getNumber(),
                storedCard.getExpMonthIn2Digits(),
                storedCard.getExpYearIn4Digits(),
                PaymentUtil.getCardType(storedCard.getNumber()));
        JSONObject param = null;
        try {
            param = new JSONObject(paramString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        String bearerAuthorization = String.format("Bearer %s", accessToken);
        headers.put("Authorization", bearerAuthorization);

        sendPost(url, headers, param, handler);
    }

    @Override
    public void deleteCard(String cardToken, String accessToken, IServiceResultHandler handler) throws PaymentServiceException {
        // Same early checks as storeCard: an empty card token or access token throws before any
        // request is made.
        if (StringUtil.isNullOrEmpty(cardToken)) {
            throw new PaymentServiceException("Card token is null");
        }
        if (StringUtil.isNullOrEmpty(accessToken)) {
            throw new PaymentServiceException("Access token is null");
        }

        // The card token becomes the last path segment, and the delete request carries no body.
        String url = String.format("%s/v1/vault/credit-cards/%s", PaymentConfig.getInstance().getPaymentServiceUrl(), cardToken);
        LogUtil.d(getClass(), "===> Delete card " + url);

        Map<String, String> headers = new HashMap<>();
        String bearerAuthorization = String.format("Bearer %s", accessToken);
        headers.put("Authorization", bearerAuthorization);

        sendDelete(url, headers, handler);
    }

    @Override
    public void pay(String amount, String currency, String description, String cardToken, String accessToken, IServiceResultHandler handler) throws PaymentServiceException {
        // Amount, currency and both tokens are required. description is not checked, and a null
        // description is written into the body as the text null; its quotes are escaped.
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
        LogUtil.d(getClass(), "===> Pay " + url);

        Map<String, String> headers = new HashMap<>();
        String bearerAuthorization = String.format("Bearer %s", accessToken);
        headers.put("Authorization", bearerAuthorization);

        // Builds a sale paid by a stored card. The token goes under credit_card_token, and amount
        // and currency go into the single transaction's amount object; amount 10.00 with currency
        // USD gives total 10.00 in USD. amount is inserted as the text given, so its formatting is
        // the caller's job.
        String paramString = String.format("{\"body\":{\"intent\":\"sale\", \"payer\":{\"payment_method\":\"credit_card\", \"funding_instruments\":[{\"credit_card_token\":{\"credit_card_id\":\"%s\"}}]}, \"transactions\":[{\"amount\":{\"total\":\"%s\", \"currency\":\"%s\"}, \"description\":%s}]}}",
                cardToken,
                amount,
                currency,
                JSONObject.quote(String.valueOf(description)));
        JSONObject param = null;
        try {
            param = new JSONObject(paramString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendPost(url, headers, param, handler);
    }

    /*
        Overrided methods
     */
    @Override
    protected ServiceResult parseServiceResult(JSONObject response, int serviceId) {
        // The result is tagged with serviceId, and only ids 1901 and 2901 are parsed; any other id
        // returns a result holding just that id.
        ServiceResult serviceResult = new ServiceResult();

        serviceResult.setServiceId(serviceId);
        switch (serviceId) {
            case 1901:
                // An error field marks a failed token request: error becomes the result code and
                // error_description the error message.
                if (response.has("error")) {
                    String error = JSONUtil.getString(response,
                                                        "error");
                    String errorDescription = JSONUtil.getString(response,
                                                                    "error_description");
                    serviceResult.setCode(error);
                    serviceResult.addServiceError(new ServiceError(0, errorDescription));
                } else {
                    // expires_in is a lifetime in seconds, counted here from the moment the
                    // response is parsed.
                    int expiresIn = JSONUtil.getInt(response,
                                                            "expires_in");
                    // Token is treated as expired 30 minutes early
                    Calendar cal = Calendar.getInstance();
                    // Example: expires_in 32400 gives 32400 - 1800 = 30600 seconds from now, while
                    // any value under 1800 yields an expiry that is already past.
                    cal.add(Calendar.SECOND, (expiresIn - 30 * 60));

                    String paypalAccessToken = JSONUtil.getString(response,
                                                                    "access_token");

                    // The result data is an AccessToken that pairs the token string with this
                    // shortened expiry date.
                    AccessToken resultData = new AccessToken(paypalAccessToken, cal.getTime());
                    serviceResult.setData(resultData);
                }
                break;
            case 2901:
                // Unlike the token branch, this branch checks for a null response first.
                if (response != null) {
                    String name = JSONUtil.getString(response,
                                                        "name");
                    // Only the name VALIDATION_ERROR counts as a failure; any other response,
                    // including one with a different name, is read as a stored card.
                    if ("VALIDATION_ERROR".equals(name)) {
                        serviceResult.setCode(name);

                        String issue = null;
                        JSONArray details = JSONUtil.getJSONArray(response,
                                                                    "details");
                        // Only the first detail's issue becomes the error message; with no details
                        // the error carries a null message.
                        if (details != null && details.length() > 0) {
                            try {
                                issue = JSONUtil.getString(details.getJSONObject(0),
                                                            "issue");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        serviceResult.addServiceError(new ServiceError(0, issue));
                    } else {
                        StoredCard resultData = new StoredCard();
                        String validUntil = JSONUtil.getString(response,
                                                                    "valid_until");
                        // The pattern expects seven fractional-second digits followed by a literal
                        // Z.
                        resultData.setValidUntil(DateUtil.parseDate(validUntil,
                                                                    "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'"));
                        resultData.setNumber(JSONUtil.getString(response,
                                                                    "number"));
                        resultData.setType(JSONUtil.getString(response,
                                                                    "type"));
                        // The id field is stored as the card token that deleteCard and pay take.
                        resultData.setToken(JSONUtil.getString(response,
                                                                    "id"));
                        resultData.setExpMonth(JSONUtil.getString(response,
                                                                    "expire_month"));
                        resultData.setExpYear(JSONUtil.getString(response,
                                                                    "expire_year"));
                        resultData.setPayerId(JSONUtil.getString(response,
                                                                    "payer_id"));
                        serviceResult.setData(resultData);
                    }
                } else {
                    // A null response gives an error result with no data.
                    serviceResult.addServiceError(new ServiceError(0, "Error store card"));
                }
                break;
            default:
                break;
        }

        return serviceResult;
    }

    /**
     * The parsed result is returned without any further processing.
     */
    @Override
    protected ServiceResult handleServiceResult(ServiceResult serviceResult) {
        return serviceResult;
    }
}
