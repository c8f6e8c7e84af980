// Stand-in for AppLovin MAX (com.applovin.mediation.MaxReward): the amount given to the user
// by a rewarded ad.
package com.applovin.mediation;

/**
 * This class holds only an amount; the SDK's MaxReward is an interface that also has getLabel().
 */
public class MaxReward {
    private final int amount;

    public MaxReward(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
