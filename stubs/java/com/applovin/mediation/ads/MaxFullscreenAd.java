// Stand-in for what AppLovin MAX's full-screen ads (MaxInterstitialAd, MaxRewardedAd) share; not
// a class of the real SDK. No network. loadAd() reports onAdLoaded on the main looper for a
// non-empty unit id (isReady() turns true as it is reported), or onAdLoadFailed (code -1) for
// an empty one. showAd() uses up the loaded ad and posts onAdDisplayed, onAdRevenuePaid, the
// steps of postExtraSteps and onAdHidden to the main looper, each as a task of its own.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.function.Consumer;

abstract class MaxFullscreenAd<L extends MaxAdListener> {
    private final String tag;
    private final MaxAdFormat format;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private L listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    MaxFullscreenAd(String tag, MaxAdFormat format, String adUnitId) {
        this.tag = tag;
        this.format = format;
        this.adUnitId = adUnitId;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(-1, "Empty ad unit id"));
                return;
            }
            loadedAd = new MaxAd(format, adUnitId);
            if (listener != null) listener.onAdLoaded(loadedAd);
        });
    }

    /** Without a loaded ad this only logs. */
    public void showAd() {
        final MaxAd ad = loadedAd;
        if (ad == null) {
            Log.w(tag, "showAd: no ad is ready for " + adUnitId);
            return;
        }
        loadedAd = null;
        postToListener(l -> l.onAdDisplayed(ad));
        handler.post(() -> {
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
        postExtraSteps(ad);
        postToListener(l -> l.onAdHidden(ad));
    }

    /** Posts, between onAdRevenuePaid and onAdHidden, what a kind of ad adds; nothing here. */
    void postExtraSteps(MaxAd ad) {
    }

    /** Posts a task that calls the listener set by the time it runs, if there is one. */
    void postToListener(final Consumer<L> call) {
        handler.post(() -> {
            if (listener != null) call.accept(listener);
        });
    }
}
