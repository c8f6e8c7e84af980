// Stand-in for Firebase Cloud Messaging's RemoteMessage, built from the Bundle of a delivered
// message: "gcm.notification.title" and "gcm.notification.body" make up the notification, every
// other key is a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String KEY_TITLE = "gcm.notification.title";
    private static final String KEY_BODY = "gcm.notification.body";

    private final Notification notification;
    private final Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        String title = null;
        String body = null;
        boolean hasNotification = false;
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                String text = value == null ? null : String.valueOf(value);
                if (KEY_TITLE.equals(key)) {
                    title = text;
                    hasNotification = true;
                } else if (KEY_BODY.equals(key)) {
                    body = text;
                    hasNotification = true;
                } else {
                    // Every other key, including other gcm. and google. keys, lands in the data
                    // map here; the library's getData leaves such reserved keys out.
                    map.put(key, text);
                }
            }
        }
        notification = hasNotification ? new Notification(title, body) : null;
        data = Collections.unmodifiableMap(map);
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
