// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxAdView): an empty banner View, no
// network. loadAd() posts onAdLoaded, onAdDisplayed and onAdRevenuePaid to the main looper for
// a non-empty unit id, or onAdLoadFailed (code -1) for an empty one. destroy() drops callbacks
// still pending.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends View {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    /**
     * The SDK argument is ignored and no ad content is ever drawn; the activity only serves as the
     * View's context.
     */
    public MaxAdView(String adUnitId, AppLovinSdk sdk, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        // After destroy(), every load is dropped without any callback.
        if (destroyed) return;
        if (TextUtils.isEmpty(adUnitId)) {
            handler.post(() -> {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(-1, "Empty ad unit id"));
            });
            return;
        }
        final MaxAd ad = new MaxAd(MaxAdFormat.BANNER, adUnitId);
        handler.post(() -> {
            if (listener != null) listener.onAdLoaded(ad);
        });
        handler.post(() -> {
            if (listener != null) listener.onAdDisplayed(ad);
        });
        handler.post(() -> {
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
