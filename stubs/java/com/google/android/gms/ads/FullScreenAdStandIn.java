// Stand-in for what Google Mobile Ads' full-screen ads (InterstitialAd, RewardedAd, AppOpenAd)
// share; not a class of the real SDK. postLoad succeeds on the main looper for a non-empty ad
// unit id (fails for an empty one); postShow runs, as one task on the main looper, showed,
// impression, a paid event of AdValue.paid*, the ad's own extra step and dismissed. A second
// show fails to show.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Consumer;

public abstract class FullScreenAdStandIn {
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected FullScreenAdStandIn(String adUnitId) {
        responseInfo = new ResponseInfo(adUnitId);
    }

    /** Posts loaded, or failed with a LoadAdError (code 1) when adUnitId is empty. */
    protected static void postLoad(final String adUnitId, final Runnable loaded,
            final Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                failed.accept(new LoadAdError(1, "Ad unit id is empty"));
            } else {
                loaded.run();
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** Posts the show; extraStep (may be null) runs between the paid event and dismissed. */
    protected void postShow(final Runnable extraStep) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (shown) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
                }
                return;
            }
            shown = true;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(
                        AdValue.zza(AdValue.paidPrecision, AdValue.paidCurrency, AdValue.paidMicros));
            }
            if (extraStep != null) {
                extraStep.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
