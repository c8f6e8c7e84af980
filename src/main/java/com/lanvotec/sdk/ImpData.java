package com.lanvotec.sdk;

public class ImpData {
    public String placement = "";
    public String network = "";
    public String country = "";
    public Double revenue = 0.0;
    /**
     * Holds codes 0 to 3, which getPrecisionType maps to names.
     */
    public int precisionType = 0;
    public String zoneid = "";

    @Override
    public String toString() { return "ImpData{" + "placement='" + placement + '\'' + ", network='" + network + '\'' + ", country='" + country + '\'' + ", revenue=" + revenue + ", zoneid='" + zoneid + '\'' + '}';}
    public String getPrecisionType() {
        if (precisionType == 0) return "UNKNOWN";
        if (precisionType == 1) return "ESTIMATED";
        if (precisionType == 2) return "PUBLISHER_PROVIDED";
        if (precisionType == 3) return "PRECISE";
        // Any value outside 0 to 3 is reported as UNKNOWN, the same as 0.
        return "UNKNOWN";
    }
}
