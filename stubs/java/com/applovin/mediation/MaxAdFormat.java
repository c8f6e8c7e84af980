// Stand-in for AppLovin MAX (com.applovin.mediation.MaxAdFormat): a fixed set of ad formats,
// compared by identity (==), each with a label.
package com.applovin.mediation;

/**
 * Only three formats exist here; the SDK also has others, such as MREC and NATIVE.
 */
public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTERSTITIAL");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
