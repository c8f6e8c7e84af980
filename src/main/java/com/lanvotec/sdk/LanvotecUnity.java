/*
 * Static entry points that forward calls to LanvotecApplication, TapjoyApplication, FCMService and
 * Adjust, adapting their callbacks to simpler listener interfaces. Ad, banner, payment, login and
 * review calls are posted with ThreadUtils.runInUIThread and return at once, so results arrive
 * only through listeners. Calls that return a value, plus init, the event, offerwall, vibration
 * and notification calls, run on the caller's thread. init copies selected fields from a JSON
 * config into the shared LanvotecApplication.config and starts initialisation, and RevenueEvent
 * later reads its token from that same config. Every wrapped listener is null-checked, so passing
 * null just drops the result.
 */
package com.lanvotec.sdk;

import android.app.Activity;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.alibaba.fastjson.JSON;
import com.lanvotec.TapjoyApplication;
import com.lanvotec.sdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class LanvotecUnity {


    /**
     * Receives the attribution fields in this order: ad id, organic flag, network (as adsource)
     * and adgroup; LanvotecData.creative is never passed on.
     */
    public static interface LanvotecUnityListener{
        void onResult(String adid, boolean is_organic,String adsource, String adgroup);
    }

    /**
     * Posts the query to the UI thread and returns at once; the listener is fed from the
     * LanvotecData the application hands back, whenever that happens.
     */
    public static void GetInitState(final LanvotecUnityListener listener) {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                LanvotecApplication.GetInitState(new OnLanvotecInitedListener() {
                    @Override
                    public void onLanvotecInited(LanvotecData data) {
                        if (listener != null) {
                            listener.onResult(data.adid, data.is_organic, data.network, data.adgroup);
                        }
                    }
                });
            }
        });
    }

    /**
     * Parses config on the caller's thread. Any key missing from the JSON takes the LanvotecConfig
     * default: null for the copied strings, which overwrites whatever the shared config held, and
     * true for isAutoOpenAd. If parsing yields null, the first field read below throws before
     * initialisation starts.
     */
    public static void init(String config, final LanvotecUnityListener listener){
        LanvotecConfig lanvotecConfig = JSON.parseObject(config, LanvotecConfig.class);

        // Only these fields are copied; other values in the JSON, such as placement lists, never
        // reach LanvotecApplication.config.
        LanvotecApplication.config.adjust_token = lanvotecConfig.adjust_token;
        LanvotecApplication.config.event_adv_token = lanvotecConfig.event_adv_token;
        LanvotecApplication.config.event_active_token = lanvotecConfig.event_active_token;

        LanvotecApplication.config.tapjoy_sdkkey = lanvotecConfig.tapjoy_sdkkey;
        LanvotecApplication.config.tapjoy_offerwall = lanvotecConfig.tapjoy_offerwall;
        LanvotecApplication.config.secretId = lanvotecConfig.secretId;

        LanvotecApplication.config.info1 = lanvotecConfig.info1;
        LanvotecApplication.config.info2 = lanvotecConfig.info2;
        LanvotecApplication.config.info3 = lanvotecConfig.info3;
        LanvotecApplication.config.info4 = lanvotecConfig.info4;
        LanvotecApplication.config.isAutoOpenAd = lanvotecConfig.isAutoOpenAd;

        // The listener is called before the Adjust log lines, and the logs are written even when
        // listener is null.
        LanvotecApplication.onLanvotecInit(new OnLanvotecInitedListener() {
            @Override
            public void onLanvotecInited(LanvotecData data) {
                if (listener != null){
                    listener.onResult(data.adid, data.is_organic, data.network, data.adgroup);
                }
                Log.d("Adjust_LanvotecUnity", "adid:" + data.adid);
                Log.d("Adjust_LanvotecUnity", "自然量:" + data.is_organic);
                Log.d("Adjust_LanvotecUnity", "渠道:" + data.network);
                Log.d("Adjust_LanvotecUnity", "子渠道:" + data.adgroup);
            }
        });
        Log.v("Unity", "init(1)!------------");
    }

    /**
     * Looks up the current activity only when the posted task runs; if there is none then, ads are
     * not initialised and nothing retries.
     */
    public static void InitAds() {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = OkApplication.getCurrentActivity();
                if (currentActivity== null) {
                    return;
                }
                LanvotecApplication.InitIS(currentActivity);
            }
        });
    }

    /**
     * Forwarded synchronously, with no thread switch or argument check.
     */
    public static void Event(String eventtoken, String key, String value) {
        LanvotecApplication.Event(eventtoken, key, value);
    }

    /**
     * Passes an empty first argument and the ad-revenue event token read from the shared config at
     * call time, so a call before init uses whatever token the config held then.
     */
    public static void RevenueEvent(String placementid, double rev, String currency) {
        LanvotecApplication.RevenueEvent("", placementid, rev, currency, LanvotecApplication.config.event_adv_token);
    }

    /**
     * Readiness checks run synchronously on the caller's thread, unlike the Show methods, which
     * post to the UI thread.
     */
    public static boolean RewardAdIsReady(String placementid) {
        return LanvotecApplication.RewardAdIsReady(placementid);
    }

    public static boolean InterstitialIsReady(String placementid) {
        return LanvotecApplication.InterstitialIsReady(placementid);
    }
    /**
     * Same check with the extra boolean forwarded unchanged.
     */
    public static boolean InterstitialIsReady(String placementid,boolean safe) {
        return LanvotecApplication.InterstitialIsReady(placementid, safe);
    }



    /**
     * Two listener shapes for the same rewarded show: one without revenue, one with it.
     */
    public static interface OnRewardListener {
        public void onReward();
    }
    public static interface OnRewardRevListener {
        public void onReward(double rev);
    }


    /**
     * Discards the revenue value the application reports and just signals the reward. Because both
     * overloads take an interface as second argument, a literal null listener does not compile
     * without a cast.
     */
    public static void ShowRewardVideoAd(String eventkey, final OnRewardListener listener) {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // The current activity is read when the task runs and passed without a null check,
                // unlike InitAds and ShowGDRP.
                LanvotecApplication.ShowRewardVideoAd(eventkey, OkApplication.getCurrentActivity(), new LanvotecApplication.OnRewardListener() {
                    @Override
                    public void onReward(double rev) {
                        if (listener != null) {
                            listener.onReward();
                        }
                    }
                });
            }
        });
    }

    /**
     * Passes the reported revenue straight through to the caller.
     */
    public static void ShowRewardVideoAd(String eventkey, final OnRewardRevListener listener) {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                LanvotecApplication.ShowRewardVideoAd(eventkey, OkApplication.getCurrentActivity(), new LanvotecApplication.OnRewardListener() {
                    @Override
                    public void onReward(double rev) {
                        if (listener != null) {
                            listener.onReward(rev);
                        }
                    }
                });
            }
        });
    }

    public static interface OnInterstitialListener{
         void onClosed();
    }
    /**
     * The listener only hears about closing; there is no separate failure callback.
     */
    public static void ShowInterstitialAd(String eventkey,OnInterstitialListener listener){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                LanvotecApplication.ShowInterstitialAd(eventkey, OkApplication.getCurrentActivity(), new LanvotecApplication.OnInterstitialListener() {
                    @Override
                    public void onClosed() {
                        if (listener != null) {
                            listener.onClosed();
                        }
                    }
                });
            }
        });
    }
    /**
     * Like the three-argument form but also forwards the boolean, which the other overload does
     * not pass at all.
     */
    public static void ShowInterstitialAd(String eventkey,boolean safemode,OnInterstitialListener listener){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                LanvotecApplication.ShowInterstitialAd(eventkey, OkApplication.getCurrentActivity(),safemode, new LanvotecApplication.OnInterstitialListener() {
                    @Override
                    public void onClosed() {
                        if (listener != null) {
                            listener.onClosed();
                        }
                    }
                });
            }
        });
    }

    public static void ShowOpenAd(){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // Passes null, so the ad is shown on the current activity.
                LanvotecApplication.ShowOpenAd(null);
            }
        });
    }

    /**
     * Posted to the UI thread; load completion is not reported to the caller.
     */
    public static void LoadOpenAd(){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                LanvotecApplication.LoadOpenAd();
            }
        });
    }
    /**
     * Size, bottom flag and margins are forwarded unchanged; no values are checked here.
     */
    public static void CreateBanner(final int w, final int h,final boolean onbottom,final int bottomMargin,final int leftMargin){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                LanvotecApplication.CreateBanner(w,h,onbottom,bottomMargin,leftMargin);
            }
        });

    }
    public static void ClearBanner(){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                LanvotecApplication.ClearBanner();
            }
        });
    }

    public static interface OnGetOfferwallListener{
        void onCredited(int credit);
    }
    public static interface OnOfferwallListener{
        void onClosed();
    }
    /**
     * Asks the Tapjoy offerwall balance; the listener gets the credits.
     */
    public static void GetOfferwall(int placement, final OnGetOfferwallListener listener){
        // The placement argument is not forwarded, and the Tapjoy call runs on the caller's thread
        // rather than being posted.
        TapjoyApplication.GetOfferwall(new TapjoyApplication.OnGetOfferwallCallback() {
            @Override
            public void onCredited(int credits) {
                if (listener != null) {
                    listener.onCredited(credits);
                }
            }
        });
    }
    /**
     * Shows the Tapjoy offerwall; the listener hears when it closes.
     */
    public static void ShowOfferwall(int placement, final OnOfferwallListener listener){
        // As with GetOfferwall, placement is dropped and no UI-thread post is made.
        TapjoyApplication.ShowOfferwall(new TapjoyApplication.OnOfferwallCallback() {
            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
    }

    /**
     * The pattern array is passed through as given, on the caller's thread.
     */
    public static void Vibrator(long[] pattern){
        LanvotecApplication.Vibrator(pattern);
    }

    /**
     * Shared by Pay and QueryAllPurchases; errType carries the code from the application's
     * onError.
     */
    public static interface OnPayListener
    {
        public void onPayed(String devOrderCode, String productId);
        public void onError(int errType, String error);
    }

    public static void Pay(String orderJson,final OnPayListener callback){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // A parse failure throws inside the UI-thread task and the callback is not called.
                Order order = JSON.parseObject(orderJson, Order.class);
                // Both outcomes are relayed one-to-one, with code and message unchanged.
                LanvotecApplication.Pay(order, new LanvotecApplication.PayCallback() {
                    @Override
                    public void onPayed(String devOrderCode, String productId) {
                        if (callback!=null){
                            callback.onPayed(devOrderCode, productId);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback!=null){
                            callback.onError(code, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reuses OnPayListener, so purchases reported here arrive through the same onPayed callback as
     * a new payment, and the caller cannot tell them apart by callback alone.
     */
    public static void QueryAllPurchases(final OnPayListener callback){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                LanvotecApplication.QueryAllPurchases(new LanvotecApplication.PayCallback() {
                    @Override
                    public void onPayed(String devOrderCode, String productId) {
                        if (callback!=null){
                            callback.onPayed(devOrderCode, productId);
                        }

                    }

                    @Override
                    public void onError(int code, String message) {

                        if (callback!=null){
                            callback.onError(code, message);
                        }
                    }
                });
            }
        });
    }


    /**
     * Posted to the UI thread; no result is reported back.
     */
    public static void GGAppReview(){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                LanvotecApplication.GGAppReview();
            }
        });
    }

    /**
     * On success, type receives result.code, which the callers in this class only pass when it
     * equals 1.
     */
    public static interface OnLoginCallback{
        public void onSuccess(int type, String uid);
        public void onFail(int errcode, String error);
    }

    /**
     * Synchronous pass-through, as is CheckLogin.
     */
    public static boolean CanPay()
    {
        return LanvotecApplication.CanPay();
    }


    public static boolean CheckLogin(){
        return LanvotecApplication.CheckLogin();
    }

    /**
     * canclose is forwarded unchanged to ShowLogin.
     */
    public static void Login(final boolean canclose, final OnLoginCallback callback){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                LanvotecApplication.ShowLogin(canclose, new LanvotecApplication.LoginCallback() {
                    @Override
                    public void onResult(boolean isSuccess, LoginResult result) {
                        if (callback!=null){
                            // Success is decided by result.code equal to 1, not by the isSuccess
                            // flag; for example, code 0 with isSuccess true still goes to
                            // onFail(0, result.error).
                            if (result.code==1){
                                callback.onSuccess(result.code, result.uid);
                            }else{
                                callback.onFail(result.code, result.error);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Same result mapping as Login: code 1 calls onSuccess(1, uid), and any other code calls
     * onFail with that code and the error text.
     */
    public static void GGLogin( final OnLoginCallback callback){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                LanvotecApplication.GGLogin(new LanvotecApplication.LoginCallback() {
                    @Override
                    public void onResult(boolean isSuccess, LoginResult result) {
                        if (callback!=null){
                            if (result.code==1){
                                callback.onSuccess(result.code, result.uid);
                            }else{
                                callback.onFail(result.code, result.error);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * GGLogout and Logout both post and report nothing back.
     */
    public static void GGLogout(){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                LanvotecApplication.GGLoginOut();
            }
        });
    }

    /**
     * Guest login uses the same code-1 success rule.
     */
    public static void GuestLogin(final OnLoginCallback callback){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                LanvotecApplication.GuestLogin(new LanvotecApplication.LoginCallback() {
                    @Override
                    public void onResult(boolean isSuccess, LoginResult result) {
                        if (callback!=null){
                            if (result.code==1){
                                callback.onSuccess(result.code, result.uid);
                            }else{
                                callback.onFail(result.code, result.error);
                            }
                        }
                    }
                });
            }
        });
    }

    public static void Logout(){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                LanvotecApplication.LoginOut();
            }
        });
    }

    /**
     * The Adjust parameter is set on the UI thread, and this method returns before it is added.
     */
    public static void addSessionCallbackParameter(final String key,final String value){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                Adjust.addSessionCallbackParameter(key,value);
            }
        });
    }  public static interface OnGetStringListener{
        void onResult(String string);
    }

    /**
     * Unlike the other id getters, the Google ad id arrives asynchronously through the callback.
     */
    public static void GetGoogleAdid(final OnGetStringListener callback){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                LanvotecApplication.getGoogleAdid(new ActionCallback<String>() {
                    @Override
                    public void onResult(String string) {
                        if (callback!=null){
                            callback.onResult(string);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns synchronously whatever the application reports; null is not mapped to an empty
     * string the way GetFCMToken does it.
     */
    public static String GetAndroidId() {
        return LanvotecApplication.getAndroidId();
    }

    public static String GetAdjustIdFromLocal(){
        return LanvotecApplication.getAdidFromLocal();
    }


    /**
     * Passes null as the first argument and the fixed channel id "chid".
     */
    public static void CreateChannel(){
        FCMService.CreateChannel(null,"chid");
    }

    /**
     * Never returns null: a missing token becomes the empty string.
     */
    public static String GetFCMToken(){
        if(LanvotecApplication.FCMToken!=null){
            return LanvotecApplication.FCMToken;
        }
        return "";
    }

    public static boolean hasNotificationPermission(){
        return FCMService.hasNotificationPermission();
    }

    /**
     * Passes null to the permission request; the outcome is not reported here.
     */
    public static void RequestNotificationPermission(){
        FCMService.requestNotificationPermission(null);
    }

    public static interface OnqueryProductInfoListener{
        public void onQuery(String products);
    }

    /**
     * Expects pids to be a JSON object. Its keys are ignored, and each non-empty value, turned
     * into text, becomes a product id. For example, {"a":"gold","b":"","c":5} gives gold and 5, in
     * the map's iteration order.
     */
    public static void queryProductInfo(final String pids, final OnqueryProductInfoListener callback){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                List<String> skuList =new ArrayList<>();
                Map<String, Object> maps=  new HashMap<>();
                try
                {
                    maps= JSON.parseObject(pids, Map.class);
                    for(Object obj :  maps.values()){
                        String v = obj.toString();
                        if (!v.isEmpty()){
                            skuList.add(v);
                        }
                    }
                }catch(Exception e){
                    // Any failure above, including unparsable JSON, input that parses to null or a
                    // null value whose toString throws, logs a warning and returns without calling
                    // the callback.
                    Log.w("Lanvotec",e.getMessage());
                    return;
                }

                // Product details come back as one string that is relayed unchanged.
                LanvotecApplication.queryProductInfo(skuList,new LanvotecApplication.queryProductInfoCallback(){
                    @Override
                    public void onQuery(String products) {
                        if (callback!=null){
                            callback.onQuery(products);
                        }
                    }
                });
            }
        });
    }


    /**
     * Skips silently when there is no current activity; otherwise passes true as the second
     * argument.
     */
    public static void ShowGDRP(){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {

                Activity currentActivity =
                        OkApplication.getCurrentActivity();
                if (currentActivity == null) { return;}
                LanvotecApplication.ShowGDRP(currentActivity, true);
            }
        });
    }
}
