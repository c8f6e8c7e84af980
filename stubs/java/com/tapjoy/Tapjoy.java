// Stand-in for the Tapjoy SDK's entry point. There is no Tapjoy server: connecting succeeds for
// any non-empty SDK key, the virtual currency balance is kept here (a test can credit it with
// awardCurrencyForTest), and the user level and cohort variables are kept and readable.
// Callbacks run on the main looper.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

public final class Tapjoy {
    private static final String TAG = "Tapjoy";
    // Name reported with the balance.
    public static final String CURRENCY_NAME = "Coins";

    private static volatile boolean connected;
    private static volatile int balance;
    private static volatile int userLevel;
    private static final String[] cohortVariables = new String[6];

    private Tapjoy() {
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags,
            TJConnectListener listener) {
        boolean ok = sdkKey != null && !sdkKey.isEmpty();
        Log.d(TAG, "connect sdkKey=" + sdkKey + " flags=" + connectFlags + (ok ? "" : " failed: empty key"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) connected = true;
            if (listener == null) return;
            if (ok) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Does nothing here; the Tapjoy SDK keeps the activity it shows placement content on.
     */
    public static void setActivity(Activity activity) {
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        Log.d(TAG, "getCurrencyBalance " + balance);
        if (listener == null) return;
        int current = balance;
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, current));
    }

    public static void setUserLevel(int level) {
        Log.d(TAG, "setUserLevel " + level);
        userLevel = level;
    }

    public static void setUserCohortVariable(int index, String value) {
        Log.d(TAG, "setUserCohortVariable " + index + "=" + value);
        if (index < 1 || index > 5) return;
        synchronized (cohortVariables) {
            cohortVariables[index] = value;
        }
    }

    // Test hook: credits the kept currency balance (a negative amount spends).
    public static synchronized void awardCurrencyForTest(int amount) {
        balance += amount;
    }

    // Test hook: the last level given to setUserLevel (0 before any).
    public static int getUserLevel() {
        return userLevel;
    }

    // Test hook: the value given to setUserCohortVariable for index 1..5, or null.
    public static String getUserCohortVariable(int index) {
        if (index < 1 || index > 5) return null;
        synchronized (cohortVariables) {
            return cohortVariables[index];
        }
    }
}
