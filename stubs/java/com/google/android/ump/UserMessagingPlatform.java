// Stand-in for Google's User Messaging Platform entry point: one shared ConsentInformation, and a
// consent form that, when consent is required, ends with consent obtained (no UI is shown).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            CONSENT_INFORMATION.completeFormIfRequired();
            if (listener != null) listener.onConsentFormDismissed(null);
        });
    }
}
