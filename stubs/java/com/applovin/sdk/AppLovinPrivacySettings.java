// Stand-in for AppLovin MAX (com.applovin.sdk.AppLovinPrivacySettings): keeps the user consent
// flag in memory (default false) so it can be read back.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean userConsent = false;

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        userConsent = hasUserConsent;
    }

    public static boolean hasUserConsent(Context context) {
        return userConsent;
    }
}
