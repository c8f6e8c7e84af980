// Stand-in for AppLovin MAX (com.applovin.mediation.MaxAdViewAdListener): MaxAdListener plus
// the expand/collapse callbacks of a banner view.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
