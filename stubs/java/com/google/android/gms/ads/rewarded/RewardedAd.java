// Stand-in for Google Mobile Ads' RewardedAd: load succeeds on the main looper for a non-empty
// ad unit id (fails for an empty one); show runs, on the main looper, showed, impression, a
// paid event of AdValue.paid*, the reward and dismissed. A second show fails to show. All but
// the reward is FullScreenAdStandIn's.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAdStandIn {
    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
            final RewardedAdLoadCallback callback) {
        postLoad(adUnitId, () -> callback.onAdLoaded(new RewardedAd(adUnitId)),
                error -> callback.onAdFailedToLoad(error));
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        postShow(() -> {
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem());
            }
        });
    }
}
