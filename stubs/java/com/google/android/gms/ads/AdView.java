// Stand-in for Google Mobile Ads' AdView: a plain View whose loadAd, on the main looper,
// reports onAdLoaded, onAdImpression and a paid event of AdValue.paid* (or onAdFailedToLoad
// when the ad unit id is empty). Nothing is reported after destroy().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * Here the request and ad size are ignored, and an unset ad unit id fails through
     * onAdFailedToLoad, while the real AdView throws IllegalStateException when the size or id is
     * unset.
     */
    public void loadAd(AdRequest adRequest) {
        final String unitId = adUnitId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (TextUtils.isEmpty(unitId)) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(new LoadAdError(1, "Ad unit id is empty"));
                    }
                    return;
                }
                responseInfo = new ResponseInfo(unitId);
                if (adListener != null) {
                    adListener.onAdLoaded();
                    adListener.onAdImpression();
                }
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(
                            AdValue.zza(AdValue.paidPrecision, AdValue.paidCurrency, AdValue.paidMicros));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
