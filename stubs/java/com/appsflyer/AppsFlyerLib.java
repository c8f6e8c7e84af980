// Stand-in for the AppsFlyer SDK's AppsFlyerLib. There is no AppsFlyer server: init, start and
// every in-app event are written to android.util.Log with tag "AppsFlyer", and the conversion
// listener hears only what a run hands to deliverConversionData. The AppsFlyer id is made once per
// install and kept in the app's SharedPreferences.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        Log.d(TAG, "init devKey=" + devKey);
        return this;
    }

    /** Plays AppsFlyer's server: hands conversion data to the listener given to init. */
    public void deliverConversionData(Map<String, Object> conversionData) {
        if (conversionListener != null) conversionListener.onConversionDataSuccess(conversionData);
    }

    public void setDebugLog(boolean debugLog) {
        Log.d(TAG, "setDebugLog " + debugLog);
    }

    public void start(Context context) {
        Log.d(TAG, "start devKey=" + devKey + " uid=" + getAppsFlyerUID(context));
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "logEvent " + eventName + " " + (eventValues == null ? "{}" : eventValues));
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Long.toUnsignedString(new SecureRandom().nextLong());
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }
}
