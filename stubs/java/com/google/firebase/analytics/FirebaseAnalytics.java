// Stand-in for Firebase Analytics: each logged event is written to android.util.Log (tag
// "FirebaseAnalytics") and recorded in LOGGED_EVENTS, where a test can read it. Nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    // Test hook: every event passed to logEvent, oldest first.
    public static final List<LoggedEvent> LOGGED_EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + describe(params);
        }
    }

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Names are not checked here; Firebase rejects invalid event names, such as ones longer
        // than 40 characters.
        LoggedEvent event = new LoggedEvent(name, params == null ? null : new Bundle(params));
        LOGGED_EVENTS.add(event);
        Log.d(TAG, "logEvent " + event);
    }

    private static String describe(Bundle bundle) {
        if (bundle == null) return "{}";
        StringBuilder sb = new StringBuilder("{");
        for (String key : new TreeSet<>(bundle.keySet())) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
