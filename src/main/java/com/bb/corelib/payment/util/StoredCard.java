/*
 * Plain holder for a card on its way to the vault and back. storeCard reads number, expiry and
 * payer id from it, and the store-card reply fills a new instance that includes the vault token.
 * The padding helpers turn loosely typed string fields into fixed widths, padding short values and
 * keeping the rightmost characters of long ones. Each of them treats null and empty the same.
 */
package com.bb.corelib.payment.util;

import com.bb.corelib.util.StringUtil;

import java.util.Date;

public class StoredCard {
    protected String token;
    protected String payerId;
    protected Date validUntil;
    protected String number;
    protected String type;
    protected String expMonth;
    protected String expYear;
    protected String cvc;
    protected String last4;
    protected boolean isDefault;

    public StoredCard() {

    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPayerId() {
        return payerId;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(String exp_month) {
        this.expMonth = exp_month;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setExpYear(String exp_year) {
        this.expYear = exp_year;
    }

    public String getCvc() {
        return cvc;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public String getLast4() {
        return last4;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * Pads on the right with spaces to three characters and keeps the last three of a longer
     * value. For example, "12" gives "12 " and "12345" gives "345"; null or empty gives three
     * spaces.
     */
    public String getCvcIn3Digits() {
        if (StringUtil.isNullOrEmpty(cvc)) {
            return "   ";
        }

        if (cvc.length() == 1) {
            return String.format("%s  ", cvc);
        } else if (cvc.length() == 2) {
            return String.format("%s ", cvc);
        } else if (cvc.length() == 3) {
            return cvc;
        } else {
            return cvc.substring(cvc.length() - 3, cvc.length());
        }
    }

    /**
     * Uses the same scheme at width four: "123" gives "123 ", "98765" gives "8765", and null or
     * empty gives four spaces.
     */
    public String getCvcIn4Digits() {
        if (StringUtil.isNullOrEmpty(cvc)) {
            return "    ";
        }

        if (cvc.length() == 1) {
            return String.format("%s   ", cvc);
        } else if (cvc.length() == 2) {
            return String.format("%s  ", cvc);
        } else if (cvc.length() == 3) {
            return String.format("%s ", cvc);
        } else {
            return cvc.substring(cvc.length() - 4, cvc.length());
        }
    }

    /**
     * Left-pads a single digit with zero and otherwise keeps the last two characters. For example,
     * "7" gives "07" and "012" gives "12"; null or empty gives "00".
     */
    public String getExpMonthIn2Digits() {
        if (StringUtil.isNullOrEmpty(this.expMonth)) {
            return "00";
        }

        if (this.expMonth.length() == 1) {
            return String.format("0%s", this.expMonth);
        } else {
            return expMonth.substring(expMonth.length() - 2, expMonth.length());
        }
    }

    /**
     * Keeps the last two characters of the year, so "2027" gives "27"; a single digit is
     * zero-padded.
     */
    public String getExpYearIn2Digits() {
        if (StringUtil.isNullOrEmpty(this.expYear)) {
            return "00";
        }

        if (this.expYear.length() == 1) {
            return String.format("0%s", this.expYear);
        } else {
            return expYear.substring(expYear.length() - 2, expYear.length());
        }
    }

    /**
     * Two-digit years are taken as 20xx, so "27" gives "2027", and a single digit gets "200" in
     * front, so "5" gives "2005". Three digits get one leading zero, and longer values keep their
     * last four, so "12345" gives "2345".
     */
    public String getExpYearIn4Digits() {
        if (StringUtil.isNullOrEmpty(this.expYear)) {
            return "0000";
        }

        if (this.expYear.length() == 4) {
            return this.expYear;
        } else if (this.expYear.length() == 3) {
            return String.format("0%s", this.expYear);
        } else if (this.expYear.length() == 2) {
            return String.format("20%s", this.expYear);
        } else if (this.expYear.length() == 1) {
            return String.format("200%s", this.expYear);
        } else {
            return expYear.substring(expYear.length() - 4, expYear.length());
        }
    }

    /**
     * Masks all but the last four digits behind twelve x characters, so "4111111111111111" gives
     * "xxxxxxxxxxxx1111". number must be non-null with at least four characters, or substring
     * throws.
     */
    public String calculateLast4() {
        return String.format("xxxxxxxxxxxx%s", number.substring(number.length() - 4), number.length());
    }
}
