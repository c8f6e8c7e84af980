/*
 * Holds the details of one ad impression: placement, network, country, revenue, precision and zone
 * id, with empty or zero defaults.
 */
package com.lanvotec.sdk;

import com.google.android.gms.ads.AdValue;

public class ImpData {
    public String placement = "";
    public String network = "";
    public String country = "";
    /**
     * Boxed Double, so code that reads this field can see null if one is assigned.
     */
    public Double revenue = 0.0;
    /**
     * Holds an AdValue.PrecisionType code, which getPrecisionType maps to its name.
     */
    public int precisionType = 0;
    public String zoneid = "";

    @Override
    public String toString() { return "ImpData{" + "placement='" + placement + '\'' + ", network='" + network + '\'' + ", country='" + country + '\'' + ", revenue=" + revenue + ", zoneid='" + zoneid + '\'' + '}';}
    public String getPrecisionType() {
        if (precisionType == AdValue.PrecisionType.UNKNOWN) return "UNKNOWN";
        if (precisionType == AdValue.PrecisionType.ESTIMATED) return "ESTIMATED";
        if (precisionType == AdValue.PrecisionType.PUBLISHER_PROVIDED) return "PUBLISHER_PROVIDED";
        if (precisionType == AdValue.PrecisionType.PRECISE) return "PRECISE";
        // Any other value is reported as UNKNOWN.
        return "UNKNOWN";
    }
}
