/*
 * Holds process-wide payment settings in one eagerly built instance: the selected provider and
 * whether sandbox endpoints are used. getPaymentServiceUrl looks the base URL up in a per-provider
 * table keyed "1" for sandbox and "0" for live. The defaults are service 0 and sandbox on. Setters
 * return this so calls can be chained.
 */
package com.bb.corelib.payment.util;

import com.bb.corelib.util.StringUtil;

import java.util.Hashtable;

public class PaymentConfig {

    public static final int PAYPAL = 1;
    public static final int STRIPE = 2;
    public static final int BRAINTREE = 3;

    private static PaymentConfig instance = new PaymentConfig();

    int service = 0;
    boolean sandboxMode = true;

    private Hashtable<String, String> paypalUrl = new Hashtable<String, String>();
    private Hashtable<String, String> stripeUrl;

    private PaymentConfig() {
        // The paypal.sandbox.url and paypal.live.url system properties can replace these
        // endpoints. They are read once when the instance is built, so later changes have no
        // effect.
        paypalUrl.put("1", System.getProperty("paypal.sandbox.url", "https://api.sandbox.paypal.com"));
        paypalUrl.put("0", System.getProperty("paypal.live.url", "https://api.paypal.com"));

        stripeUrl = new Hashtable<String, String>();
        stripeUrl.put("1", "https://api.sandbox.paypal.com--");
        stripeUrl.put("0", "https://api.paypal.com--");
    }

    public static PaymentConfig getInstance() {
        return instance;
    }

    public PaymentConfig setSandboxMode(boolean onOff) {
        this.sandboxMode = onOff;
        return this;
    }

    public boolean isSandboxMode() {
        return this.sandboxMode;
    }

    public PaymentConfig setService(int service) {
        this.service = service;
        return this;
    }

    public int getService() {
        return service;
    }

    /**
     * PAYPAL and BRAINTREE have names; STRIPE, the default 0 and any other value give
     * StringUtil.emptyValue.
     */
    public String getServiceName() {
        if (this.service == PAYPAL) {
            return "paypal";
        } else if (this.service == BRAINTREE) {
            return "braintree";
        }

        return StringUtil.emptyValue;
    }

    /**
     * Only PAYPAL and STRIPE have tables, so the default 0, BRAINTREE and any other value yield
     * null here.
     */
    public String getPaymentServiceUrl() {
        if (this.service == PAYPAL) {
            return paypalUrl.get(sandboxMode ? "1" : "0");
        } else if (this.service == STRIPE) {
            return stripeUrl.get(sandboxMode ? "1" : "0");
        }

        return null;
    }

}
