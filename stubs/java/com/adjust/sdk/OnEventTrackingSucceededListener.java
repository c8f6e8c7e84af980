// Stand-in for the Adjust SDK's OnEventTrackingSucceededListener. With no Adjust server to confirm
// an event it is never called.
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccess);
}
