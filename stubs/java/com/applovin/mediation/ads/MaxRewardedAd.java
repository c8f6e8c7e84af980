// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxRewardedAd): one instance per unit
// id, no network. loadAd() reports onAdLoaded on the main looper for a non-empty unit id
// (isReady() turns true as it is reported), or onAdLoadFailed (code -1) for an empty one.
// showAd() uses up the loaded ad and posts onAdDisplayed, onAdRevenuePaid,
// onRewardedVideoStarted, onRewardedVideoCompleted, onUserRewarded (amount 1) and onAdHidden
// to the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final String TAG = "MaxRewardedAd";
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, AppLovinSdk sdk, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(-1, "Empty ad unit id"));
                    return;
                }
                loadedAd = new MaxAd(MaxAdFormat.REWARDED, adUnitId);
                if (listener != null) listener.onAdLoaded(loadedAd);
            }
        });
    }

    /** Without a loaded ad this only logs. */
    public void showAd() {
        final MaxAd ad = loadedAd;
        if (ad == null) {
            Log.w(TAG, "showAd: no ad is ready for " + adUnitId);
            return;
        }
        loadedAd = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdDisplayed(ad);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRewardedVideoStarted(ad);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRewardedVideoCompleted(ad);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onUserRewarded(ad, new MaxReward(1));
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdHidden(ad);
            }
        });
    }
}
