// Stand-in for AppLovin MAX (com.applovin.mediation.MaxAdRevenueListener): told when an ad
// impression has been paid.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
