// Stand-in for AppLovin MAX (com.applovin.mediation.MaxRewardedAdListener): MaxAdListener plus
// the video start/complete and user reward callbacks of a rewarded ad.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
