// Stand-in for Google's User Messaging Platform ConsentInformation: the consent status of this
// app (0 unknown, 1 not required, 2 required, 3 obtained). There is no consent server: a request
// carrying debug settings with the EEA debug geography makes consent required, any other request
// makes it not required, and an obtained consent is kept until reset().
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    /**
     * Held in memory only, so each run starts at UNKNOWN; the real SDK keeps consent across runs.
     */
    private volatile int consentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation() {
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener) {
        ConsentDebugSettings debug = params == null ? null : params.getConsentDebugSettings();
        boolean eea = debug != null
                && debug.getDebugGeography() == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (consentStatus != ConsentStatus.OBTAINED) {
                consentStatus = eea ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
            }
            if (successListener != null) successListener.onConsentInfoUpdateSuccess();
        });
    }

    public void reset() {
        consentStatus = ConsentStatus.UNKNOWN;
    }

    // The consent form of UserMessagingPlatform: a required consent ends obtained (true when shown).
    boolean completeFormIfRequired() {
        if (consentStatus == ConsentStatus.REQUIRED) {
            consentStatus = ConsentStatus.OBTAINED;
            return true;
        }
        return false;
    }
}
