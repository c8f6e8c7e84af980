// Stand-in for AppLovin MAX (com.applovin.mediation.MaxAd): an ad of a given format and unit id.
// Network name and revenue are not real: every ad reports the static values below, read at the
// time of the call, so a test can set them.
package com.applovin.mediation;

/**
 * This is a class with a public constructor; in the AppLovin SDK, MaxAd is an interface
 * implemented by the SDK.
 */
public class MaxAd {
    /** Revenue every stand-in ad reports from getRevenue(); a test may change it. */
    public static double revenueHeld = 0.002;
    /** Network name every stand-in ad reports from getNetworkName(); a test may change it. */
    public static String networkNameHeld = "AppLovin";

    private final MaxAdFormat format;
    private final String adUnitId;

    public MaxAd(MaxAdFormat format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkNameHeld;
    }

    public double getRevenue() {
        return revenueHeld;
    }

    @Override
    public String toString() {
        return "MaxAd{format=" + format + ", adUnitId=" + adUnitId
                + ", networkName=" + getNetworkName() + ", revenue=" + getRevenue() + "}";
    }
}
