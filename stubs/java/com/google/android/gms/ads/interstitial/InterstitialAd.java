// Stand-in for Google Mobile Ads' InterstitialAd: load succeeds on the main looper for a
// non-empty ad unit id (fails for an empty one); show runs, on the main looper, showed,
// impression, a paid event of AdValue.paid* and dismissed. A second show fails to show. All of
// it is FullScreenAdStandIn's.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;

public class InterstitialAd extends FullScreenAdStandIn {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
            final InterstitialAdLoadCallback callback) {
        postLoad(adUnitId, () -> callback.onAdLoaded(new InterstitialAd(adUnitId)),
                error -> callback.onAdFailedToLoad(error));
    }

    public void show(Activity activity) {
        postShow(null);
    }
}
