package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage: a push message made from a Bundle laid out as the push
 * intent's extras. The data are the entries whose keys don't start with "gcm." or "google.";
 * the notification is there when a key starts with "gcm.notification.", and its body is
 * "gcm.notification.body" (null when absent).
 */
public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!key.startsWith("gcm.") && !key.startsWith("google.") && value != null) {
                data.put(key, value.toString());
            }
        }
        return data;
    }

    /** Null for a data-only message, as in the real class. */
    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.notification.")) return new Notification(bundle.getString("gcm.notification.body"));
        }
        return null;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
