/*
 * Checked exception that OkPayPalService throws before sending anything when a required argument,
 * such as the card number, card token, amount, currency or access token, is null or empty.
 */
package com.bb.corelib.payment.service;

public class PaymentServiceException extends Exception {

    private static final long serialVersionUID = 3007840452663850632L;

    public PaymentServiceException() {

    }

    public PaymentServiceException(String message) {
        super(message);
    }

    public PaymentServiceException(Throwable cause) {
        super(cause);
    }

    public PaymentServiceException(String message, Throwable cause) {
        super(message, cause);
    }

}
