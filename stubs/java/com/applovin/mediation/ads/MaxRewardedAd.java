// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxRewardedAd): one instance per unit
// id, no network. loadAd() reports onAdLoaded on the main looper for a non-empty unit id
// (isReady() turns true as it is reported), or onAdLoadFailed (code -1) for an empty one.
// showAd() uses up the loaded ad and posts onAdDisplayed, onAdRevenuePaid,
// onRewardedVideoStarted, onRewardedVideoCompleted, onUserRewarded (amount 1) and onAdHidden
// to the main looper. Loading and showing are MaxFullscreenAd's; the reward steps are here.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd<MaxRewardedAdListener> {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super("MaxRewardedAd", MaxAdFormat.REWARDED, adUnitId);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, AppLovinSdk sdk, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    @Override
    void postExtraSteps(MaxAd ad) {
        postToListener(l -> l.onRewardedVideoStarted(ad));
        postToListener(l -> l.onRewardedVideoCompleted(ad));
        // Amount is fixed at 1 here; in AppLovin MAX it comes from the ad unit's setup.
        postToListener(l -> l.onUserRewarded(ad, new MaxReward(1)));
    }
}
