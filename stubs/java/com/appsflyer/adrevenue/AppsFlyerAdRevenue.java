// Stand-in for the AppsFlyer ad revenue connector. There is no AppsFlyer server: each ad revenue
// report is written to android.util.Log with tag "AppsFlyer".
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.Currency;
import java.util.Map;

public class AppsFlyerAdRevenue {
    private static final String TAG = "AppsFlyer";

    private AppsFlyerAdRevenue() {
    }

    /**
     * Here initialize only writes a log line and ignores its argument, while the real connector
     * starts ad revenue reporting at this call.
     */
    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        Log.d(TAG, "AppsFlyerAdRevenue initialize");
    }

    public static void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork,
            Currency currency, double revenue, Map<String, String> additionalParameters) {
        Log.d(TAG, "logAdRevenue network=" + mediationNetwork
                + " monetizationNetwork=" + monetizationNetwork
                + " revenue=" + revenue + " " + (currency == null ? null : currency.getCurrencyCode())
                + " params=" + (additionalParameters == null ? "{}" : additionalParameters));
    }

    public static class Builder {
        public Builder(Application application) {
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue();
        }
    }
}
