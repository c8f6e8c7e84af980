// Stand-in for Google Mobile Ads' AppOpenAd: load succeeds on the main looper for a non-empty
// ad unit id (fails for an empty one); show runs, on the main looper, showed, impression, a
// paid event of AdValue.paid* and dismissed. A second show fails to show. All of it is
// FullScreenAdStandIn's.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd extends FullScreenAdStandIn {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    private final String adUnitId;

    private AppOpenAd(String adUnitId) {
        super(adUnitId);
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
            int orientation, final AppOpenAdLoadCallback callback) {
        postLoad(adUnitId, () -> callback.onAdLoaded(new AppOpenAd(adUnitId)),
                error -> callback.onAdFailedToLoad(error));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void show(Activity activity) {
        postShow(null);
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        }
    }
}
