// Stand-in for Google Mobile Ads' AdValue: the revenue of a paid event. The stand-in ads report
// the value held in the public static paid* fields, which a test may change.
package com.google.android.gms.ads;

public final class AdValue {
    public static long paidMicros = 1500L;
    public static int paidPrecision = PrecisionType.PRECISE;
    public static String paidCurrency = "USD";

    public @interface PrecisionType {
        int UNKNOWN = 0;
        int ESTIMATED = 1;
        int PUBLISHER_PROVIDED = 2;
        int PRECISE = 3;
    }

    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    private AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public static AdValue zza(int precisionType, String currencyCode, long valueMicros) {
        return new AdValue(precisionType, currencyCode, valueMicros);
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
