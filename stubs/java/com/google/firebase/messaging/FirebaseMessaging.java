// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the registration token is a random
// value made once per install and kept in the app's SharedPreferences. No server is contacted.
package com.google.firebase.messaging;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        Application app;
        try {
            // The application comes from ActivityThread by reflection, and a missing one fails the
            // task; the library instead takes its context from the default FirebaseApp.
            app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return Task.forException(e);
        }
        if (app == null) {
            return Task.forException(new IllegalStateException("no application to keep the token in"));
        }
        synchronized (this) {
            SharedPreferences prefs = app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "") + ":"
                        + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).commit();
            }
            return Task.forResult(token);
        }
    }
}
