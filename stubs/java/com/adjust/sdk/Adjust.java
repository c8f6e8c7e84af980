// Stand-in for the Adjust SDK's entry point. There is no Adjust server: everything it is handed
// (start, events with revenue and callback parameters, session parameters) is written to
// android.util.Log with tag "Adjust", and no attribution ever arrives (getAttribution() is null).
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {
    private static final String TAG = "Adjust";

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        Log.d(TAG, "onCreate appToken=" + adjustConfig.appToken
                + " environment=" + adjustConfig.environment
                + " logLevel=" + adjustConfig.logLevel
                + " appSecret=" + (adjustConfig.appSecretSet ? "set" : "unset")
                + " sendInBackground=" + adjustConfig.sendInBackground);
    }

    public static void onResume() {
        Log.v(TAG, "onResume");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent " + event);
    }

    public static void addSessionCallbackParameter(String key, String value) {
        Log.d(TAG, "addSessionCallbackParameter " + key + "=" + value);
    }

    public static AdjustAttribution getAttribution() {
        return null;
    }
}
