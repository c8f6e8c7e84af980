// Stand-in for AppLovin MAX (com.applovin.sdk.AppLovinSdkSettings): keeps the creative
// debugger, verbose logging and muted flags; they change nothing in the stand-in.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    private boolean creativeDebuggerEnabled;
    private boolean verboseLogging;
    private boolean muted;

    public AppLovinSdkSettings(Context context) {
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }

    public void setVerboseLogging(boolean enabled) {
        verboseLogging = enabled;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
