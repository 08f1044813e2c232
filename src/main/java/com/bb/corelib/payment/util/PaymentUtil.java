/*
 * Maps a card number to the lower-case type string sent to the vault, using the Stripe library's
 * prefix detection. It also maps such a type back to a bundled card image.
 */
package com.bb.corelib.payment.util;

import com.bb.corelib.R;
import com.stripe.android.CardUtils;
import com.stripe.android.model.Card;

public class PaymentUtil {

    public static final String CC_UNKNOWN = "";
    public static final String CC_AMEX = "amex";
    public static final String CC_DISCOVER = "discover";
    public static final String CC_VISA = "visa";
    public static final String CC_MASTERCARD = "mastercard";

    /**
     * Only the four listed brands are translated; any other result yields CC_UNKNOWN, the empty
     * string.
     */
    public static String getCardType(String number) {
        String prefixType = CardUtils.getPossibleCardType(number);
        if (Card.AMERICAN_EXPRESS.equals(prefixType)) {
            return CC_AMEX;
        } else if (Card.DISCOVER.equals(prefixType)) {
            return CC_DISCOVER;
        } else if (Card.VISA.equals(prefixType)) {
            return CC_VISA;
        } else if (Card.MASTERCARD.equals(prefixType)) {
            return CC_MASTERCARD;
        }

        return CC_UNKNOWN;
    }

    /**
     * Matching ignores case, so "VISA" and "visa" give the same image. An unmatched type returns
     * 0, and a null type throws NullPointerException from toLowerCase.
     */
    public static int getCardImage(String type) {
        String t = type.toLowerCase();
        if (CC_VISA.equals(t)) {
            return R.mipmap.stp_card_visa;
        } else if (CC_MASTERCARD.equals(t)) {
            return R.mipmap.stp_card_mastercard;
        } else if (CC_DISCOVER.equals(t)) {
            return R.mipmap.stp_card_discover;
        } else if (CC_AMEX.equals(t)) {
            return R.mipmap.stp_card_amex;
        }

        return 0;
    }

}
