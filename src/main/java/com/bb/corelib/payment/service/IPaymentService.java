package com.bb.corelib.payment.service;

import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.payment.util.StoredCard;

/**
 * A payment provider: access token, card vault and payment with a stored card. Each result reaches
 * the handler as a ServiceResult; bad arguments throw PaymentServiceException.
 */
public interface IPaymentService {
    void getAccessToken(IServiceResultHandler handler) throws PaymentServiceException;

    void getAccessToken(String clientId, String clientSecret, IServiceResultHandler handler) throws PaymentServiceException;

    void storeCard(StoredCard storedCard, String accessToken, IServiceResultHandler handler) throws PaymentServiceException;

    void deleteCard(String cardToken, String accessToken, IServiceResultHandler handler) throws PaymentServiceException;

    void pay(String amount, String currency, String description, String cardToken, String accessToken, IServiceResultHandler handler)
            throws PaymentServiceException;
}
