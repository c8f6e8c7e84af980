// Stand-in for Google's User Messaging Platform entry point: one shared ConsentInformation, and a
// consent form that, when consent is required, ends with consent obtained (no UI is shown) and
// stores the person's answer as the IAB TCF purpose consents in the default SharedPreferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public final class UserMessagingPlatform {
    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();

    /** The person's answer on the form, one '1' (given) or '0' per TCF purpose; a run may change it. */
    public static volatile String purposeConsents = "1111111111";

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (CONSENT_INFORMATION.completeFormIfRequired()) {
                // Only this one TCF key is written here; the real consent form writes the full set
                // of IABTCF keys.
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putString("IABTCF_PurposeConsents", purposeConsents).commit();
            }
            if (listener != null) listener.onConsentFormDismissed(null);
        });
    }
}
