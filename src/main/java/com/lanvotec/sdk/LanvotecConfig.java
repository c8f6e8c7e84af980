/*
 * Holds SDK settings plus per-placement ad state. Setter methods copy ids and tokens into public
 * fields, and the Add methods create the reward and interstitial lists on first use before
 * appending a placement. Each AymOpenAd, AymRewardVideo and AymIntersVideo pairs a placement id
 * with a Google Mobile Ads object, a loading flag and a retry counter. It counts as ready as soon
 * as that object is non-null.
 */
package com.lanvotec.sdk;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.ArrayList;
import java.util.Date;

/**
 * Settings for the SDK. LanvotecUnity.init parses one from JSON but copies only the Adjust, Tapjoy,
 * secretId, info1-4 and isAutoOpenAd fields into the shared config; every other field here is
 * ignored on that path.
 */
public class LanvotecConfig {
    public String adjust_token;
    public String event_adv_token;
    public String event_active_token;
    public String admob_openadid;

    public String tapjoy_sdkkey;
    public String tapjoy_offerwall;
    public String secretId;

    public String info1;
    public String info2;
    public String info3;
    public String info4;

    protected String cb_appid;
    protected String cb_appkey;


    /**
     * Stores the three Adjust values by position: app token, then the ad-revenue event token, then
     * the active event token; swapping arguments swaps the stored tokens.
     */
    public void SetAdjust(String token,String event_token_adv,String event_token_active)
    {
        adjust_token=token;
        event_adv_token=event_token_adv;
        event_active_token=event_token_active;
    }
    /**
     * The key lands in appkey, declared near the end of the class, not in applovin_sdk_key.
     */
    public void SetMAX(String sdkkey)
    {
        appkey=sdkkey;
    }
    public void AddTapjoyOfferWall(String sdkkey,String tapjoy_offer_placementId)
    {
        tapjoy_sdkkey=sdkkey;
        tapjoy_offerwall=tapjoy_offer_placementId;
    }

    public int defaultSdk=0;
    public boolean autoInitSdk = true;

    /**
     * Defaults to true, so a JSON config parsed by LanvotecUnity.init without this key still
     * switches automatic open ads on in the shared config.
     */
    public boolean isAutoOpenAd = true;
    public static class AymOpenAd{
        public String placementid;
        public ImpData impData_openad;
        /**
         * isLoading, retryAttempt and loadTime start at false, 0 and 0; this class only ever reads
         * loadTime, so callers own updating all three.
         */
        public boolean isLoading=false;
        public AppOpenAd openAd=null;
        public int retryAttempt=0;
        public long loadTime = 0;
        public AymOpenAd(String _placementid)
        {
            placementid=_placementid;
        }
        /**
         * Readiness is only openAd being non-null; isLoading and loadTime are not consulted, so an
         * expired ad still reports ready until wasOpenAdTimeout is checked separately.
         */
        public boolean OriIsReady()
        {
            return openAd!=null;
        }
        /**
         * Compares elapsed wall-clock milliseconds against loadhours whole hours. Example: checked
         * 3 h after loadTime with loadhours 4 gives 10,800,000 < 14,400,000, so false; at exactly
         * 4 h it is true. With loadTime still 0 the difference is the full epoch time, so the
         * result is true for any ordinary loadhours.
         */
        public boolean wasOpenAdTimeout(long loadhours) {
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference >= (numMilliSecondsPerHour *loadhours));
        }
    }
    /**
     * Unlike reward and inters, openad has no Add method and stays null unless assigned directly.
     */
    public ArrayList<AymOpenAd> openad;


    public static class AymRewardVideo {
        public String placementid;
        public ImpData impData_reward;
        public boolean isLoading=false;
        public RewardedAd mRewardedAd=null;
        public int retryAttempt=0;
        public AymRewardVideo(String _placementid)
        {
            placementid=_placementid;
        }
        /**
         * Same readiness rule as AymOpenAd, a non-null RewardedAd, but with no expiry check
         * available.
         */
        public boolean OriIsReady()
        {
            return mRewardedAd!=null;
        }
    }
    public ArrayList<AymRewardVideo> reward;
    /**
     * Adds a rewarded placement, making the list when there is none yet.
     */
    public void AddRewordVideo(String placementid){
        if (reward == null) reward = new ArrayList<AymRewardVideo>();
        reward.add(new AymRewardVideo(placementid));
    }
    public static class AymIntersVideo {
        public String placementid;
        public ImpData impData_inters;
        public boolean isLoading=false;
        public InterstitialAd mInterstitialAd=null;
        public int retryAttempt=0;
        public AymIntersVideo(String _placementid)
        {
            placementid=_placementid;
        }
        /**
         * Ready as soon as mInterstitialAd is non-null; there is no timeout check for
         * interstitials.
         */
        public boolean OriIsReady()
        {
            return mInterstitialAd!=null;
        }
    }

    public ArrayList<AymIntersVideo> inters;
    /**
     * Adds an interstitial placement, making the list when there is none yet.
     */
    public void AddInterstitialVideo(String placementid){
        if (inters == null) inters = new ArrayList<AymIntersVideo>();
        inters.add(new AymIntersVideo(placementid));
    }

    public String banner;


    public String mtg_appid;
    public String mtg_appkey;
    public String mtg_intersvideo_unitid;
    public String mtg_intersvideo_placement;
    public String mtg_inters_unitid;
    public String mtg_inters_placement;
    public String applovin_sdk_key;
    public String applovin_int;
    public String applovin_rew;
    public String applovin_ban;

    public String amazon_app_id;
    public String amazon_inter_slot_id;
    public String amazon_reward_slot_id;
    public String amazon_banner_slot_id;
    public String appsflyer_key;

    public String terms_uri;
    public String privacy_uri;
    /**
     * Holds the key given to SetMAX.
     */
    public String appkey;


}
