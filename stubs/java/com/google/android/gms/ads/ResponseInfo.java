// Stand-in for Google Mobile Ads' ResponseInfo: every ad is served by the AdMob adapter, with
// the ad unit id as the ad source instance id.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private final AdapterResponseInfo loadedAdapterResponseInfo;

    public ResponseInfo(String adUnitId) {
        loadedAdapterResponseInfo = new AdapterResponseInfo(
                "com.google.ads.mediation.admob.AdMobAdapter", "AdMob Network", "1",
                "AdMob (default)", adUnitId);
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }
}
