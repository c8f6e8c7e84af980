// Stand-in for AppLovin MAX (com.applovin.sdk.AppLovinSdk): one instance per SDK key, no
// network. initializeSdk always succeeds, reporting onSdkInitialized on the main looper;
// showMediationDebugger only logs.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static final Map<String, AppLovinSdk> instances = new HashMap<>();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private final String sdkKey;
    private final AppLovinSdkSettings settings;
    private String mediationProvider;

    private AppLovinSdk(String sdkKey, AppLovinSdkSettings settings) {
        this.sdkKey = sdkKey;
        this.settings = settings;
    }

    /** Returns the instance for this key, creating it with these settings on first use. */
    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = instances.get(sdkKey);
        if (sdk == null) {
            // A null settings argument gets fresh default settings; for a key already seen, the
            // settings passed are ignored and the first ones kept.
            sdk = new AppLovinSdk(sdkKey, settings != null ? settings : new AppLovinSdkSettings(context));
            instances.put(sdkKey, sdk);
        }
        return sdk;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        Log.d(TAG, "initializeSdk key=" + sdkKey + " provider=" + mediationProvider);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public void showMediationDebugger() {
        Log.d(TAG, "showMediationDebugger (stand-in: no UI)");
    }
}
