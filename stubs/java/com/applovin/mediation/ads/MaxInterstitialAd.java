// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxInterstitialAd): no network.
// loadAd() reports onAdLoaded on the main looper for a non-empty unit id (isReady() turns true
// as it is reported), or onAdLoadFailed (code -1) for an empty one. showAd() uses up the loaded
// ad and posts onAdDisplayed, onAdRevenuePaid and onAdHidden to the main looper. All of it is
// MaxFullscreenAd's.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd extends MaxFullscreenAd<MaxAdListener> {
    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Activity activity) {
        // The sdk and activity are ignored here; the SDK shows the ad over the activity.
        super("MaxInterstitialAd", MaxAdFormat.INTERSTITIAL, adUnitId);
    }
}
