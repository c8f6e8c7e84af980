// Stand-in for Google's User Messaging Platform ConsentForm; only its dismissal callback is used.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        // formError is null when the form was shown (or not needed) without error.
        void onConsentFormDismissed(FormError formError);
    }
}
