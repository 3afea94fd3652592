// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging, not served here):
// a push built from a Bundle of string extras. Keys starting with "google." or "gcm." are not
// data; the notification body comes from "gcm.notification.body" or "gcm.n.body".
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        String body = null;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (key.equals("gcm.notification.body") || key.equals("gcm.n.body")) {
                body = String.valueOf(value);
            } else if (!key.startsWith("google.") && !key.startsWith("gcm.") && value != null) {
                data.put(key, String.valueOf(value));
            }
        }
        notification = body == null ? null : new Notification(body);
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    public Notification getNotification() {
        return notification;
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
