/*
 * Holds a bearer token value together with the time from which it counts as expired. It converts
 * that pair to and from a JSON object whose expire_date is text in the pattern held by the static
 * FORMAT. Only value and expireDate go through JSON; clientId, secret and sandbox stay on the
 * object alone. FORMAT is shared by every instance, so changing it with setFORMAT between saving
 * and loading makes stored dates parse with a different pattern.
 */
package com.bb.corelib.payment.util;

import com.bb.corelib.util.DateUtil;
import com.bb.corelib.util.JSONUtil;

import java.util.Date;

import org.json.JSONObject;

public class AccessToken {
    static String FORMAT = "yyyy/MM/dd HH:mm:ss";

    protected String value;
    protected Date expireDate;
    protected String clientId;
    protected String secret;
    protected boolean sandbox;

    public AccessToken() {

    }

    public AccessToken(String token, Date expireDate) {
        this.value = token;
        this.expireDate = expireDate;
    }

    /**
     * A missing expiry counts as expired. The comparison is strict, so the token is still valid at
     * the exact expiry instant.
     */
    public boolean isExpired() {
        if (expireDate == null) {
            return true;
        }
        return (new Date()).compareTo(expireDate) > 0;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String token) {
        this.value = token;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * FORMAT keeps whole seconds only, so 12:00:00.750 is saved as 12:00:00 and reloads slightly
     * earlier.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        JSONUtil.put(jsonObject, "value", this.value);
        JSONUtil.put(jsonObject, "expire_date", DateUtil.formatDate(this.expireDate, FORMAT));

        return jsonObject;
    }

    public static AccessToken fromJSONObject(JSONObject jsonObject) {
        AccessToken accessToken = new AccessToken();
        accessToken.setValue(JSONUtil.getString(jsonObject, "value"));
        accessToken.setExpireDate(DateUtil.parseDate(JSONUtil.getString(jsonObject, "expire_date"), FORMAT));

        return accessToken;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public static String getFORMAT() {
        return FORMAT;
    }

    public static void setFORMAT(String FORMAT) {
        AccessToken.FORMAT = FORMAT;
    }
}
