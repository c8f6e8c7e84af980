/*
 * Connects the Tapjoy SDK, loads one offerwall placement, shows it and reads the user's currency
 * balance, all through static state shared by the static methods. initSDK fills the key and
 * placement name from manifest meta-data when TapjoyConfig lacks them, then connects; a successful
 * connect builds the balance listener and requests the placement. Each public call stores a caller
 * callback in a static field, and the matching Tapjoy event runs it once and then sets the field
 * back to null. A second call before that event replaces the first callback, which then never
 * runs. ShowOfferwall can only show once the placement has loaded, and the balance calls pass
 * whatever listener the last connect built.
 */
package com.lanvotec;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.lanvotec.sdk.OkApplication;

import java.util.Hashtable;

public class TapjoyApplication {

    private static final String TAG = "TapjoyApplication";

    /**
     * Each of these four callbacks waits for one event; the listener code clears it right after
     * calling it, so each runs at most once per store.
     */
    private static OnInitSdkCallBack mInitSdkTapjoyListener;
    private static OnGetOfferwallCallback mGetOfferwallTapjoyListener;
    private static OnGetOfferwallBalanceCallback mGetOfferwallBalanceTapjoyListener;
    private static OnOfferwallCallback mOfferwallTapjoyListener;
    /**
     * Set by initSDK from OkApplication.get(), which is null if the reflective lookup of the
     * Application failed.
     */
    private static Application app;
    /**
     * Replaced on each getPlacement call; it stays null until a connect with a placement name
     * succeeds, so ShowOfferwall does nothing before then.
     */
    private static TJPlacement offerwallPlacement;
    /**
     * Made by GetCurrencyFun on connect; hands the balance to the waiting callbacks.
     */
    private static TJGetCurrencyBalanceListener currencyListener;

    public interface OnInitSdkCallBack
    {
        public void onReady();
    }

    public interface OnGetOfferwallCallback
    {
        public void onCredited(int credits);
    }

    public interface OnGetOfferwallBalanceCallback
    {
        public void onCredited(int credits);
    }


    public interface OnOfferwallCallback
    {
        public void onClosed();
    }

    //初始化获取基本参数
    public static void initSDK(final OnInitSdkCallBack listener,String userId)
    {
        mInitSdkTapjoyListener = listener;
        app = OkApplication.get();
        // A key already set through TapjoyConfig wins; meta-data is read only when the key is null
        // or empty, and an empty result from get_meta_data leaves it unset.
        if(TextUtils.isEmpty(TapjoyConfig.tapjoy_KEY))
        {
            final String sdk_key = get_meta_data(app, "tapjoy_sdk_key");
            if (sdk_key.length() > 0)
            {
                TapjoyConfig.tapjoy_KEY = sdk_key;
            }
        }
        if(TextUtils.isEmpty(TapjoyConfig.tapjoy_NAME))
        {
            final String placement_name = get_meta_data(app, "tapjoy_name");
            if (placement_name.length() > 0)
            {
                TapjoyConfig.tapjoy_NAME = placement_name;
            }
        }
        Hashtable<String, String> connectFlags = new Hashtable<>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        // A null userId is sent as an empty string.
        connectFlags.put("TJC_OPTION_USER_ID",userId==null?"":userId);

        // Without a key no connect is attempted, so the init callback never runs.
        if(!TextUtils.isEmpty(TapjoyConfig.tapjoy_KEY))
        {
            Tapjoy.connect(app, TapjoyConfig.tapjoy_KEY, connectFlags, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    // With no placement name the connect still succeeds, but no balance listener
                    // or placement is made, so the init callback never runs.
                    if(!TextUtils.isEmpty(TapjoyConfig.tapjoy_NAME))
				    {
					    Log.d(TAG, "初始化成功");
					    // Built before the placement request, so balance calls made after this
					    // connect have a listener to pass.
					    GetCurrencyFun();
					    getPlacement();
				    }else{
					    Log.d(TAG, "null null null");
				    }
                }
                @Override
                public void onConnectFailure() {
                }
            });
        }else{
            Log.d(TAG, "未设置sdk key");
        }
    }

    public static void getPlacement(){
        // Looked up by reflection; null when no activity record is unpaused, in which case no
        // placement is requested.
        final Activity activity = OkApplication.getCurrentActivity();
        if (Tapjoy.isConnected()) {
            if (activity == null) {
                Log.d(TAG, "当前不存在活动窗口");
                return;
            }
            // Tapjoy is given the current activity before the placement is created.
            Tapjoy.setActivity(activity);
            final TJPlacement placement = Tapjoy.getPlacement(TapjoyConfig.tapjoy_NAME,new TJPlacementListener() {

                //当placement请求成功时调用。
                @Override
                public void onRequestSuccess(TJPlacement tjPlacement) {
                    Log.d(TAG, "积分墙请求成功回调 ");
                    Log.d(TAG , "isContentAvailable() " + tjPlacement.isContentAvailable());
                }

                //当placement请求失败时调用。
                @Override
                public void onRequestFailure(TJPlacement tjPlacement,TJError tjError) {
                    Log.d(TAG,"Tapjoy Offerwall onRequestFailure: " + tjError.message);
                    Log.d(TAG, "积分墙请求失败回调 ");
                }

                //当给定位置的内容准备好显示时调用。
                @Override
                public void onContentReady(TJPlacement tjPlacement) {
                    Log.d(TAG, "当给定位置的内容准备好显示时调用 ");

                    // onContentReady also fires after each reload started in onContentDismiss;
                    // clearing the callback keeps onReady to a single call.
                    if(mInitSdkTapjoyListener!=null)
                    {
                        mInitSdkTapjoyListener.onReady();
                        mInitSdkTapjoyListener = null;
                    }
                }

                //当显示给定位置的内容时调用。
                @Override
                public void onContentShow(TJPlacement tjPlacement) {
                    Log.d(TAG , "当显示给定位置的内容时调用 ");
                }

                //当给定位置的内容被解除时调用。
                @Override
                public void onContentDismiss(TJPlacement tjPlacement) {
                    Log.d(TAG , "当给定位置的内容被解除时调用 ");
                    // Runs the close callback stored by ShowOfferwall once; a dismiss with no
                    // stored callback only reloads.
                    if (mOfferwallTapjoyListener != null) {
				        mOfferwallTapjoyListener.onClosed();
				        mOfferwallTapjoyListener = null;
                    }

                    // Reloads the same placement so the next ShowOfferwall finds content ready.
                    tjPlacement.requestContent();
                    Log.d(TAG, "Tapjoy offerwall closed " + tjPlacement.getName() );
                }

                //在请求购买时调用。
                @Override
                public void onPurchaseRequest(TJPlacement tjPlacement,TJActionRequest tjActionRequest, String productId) {
                    Log.d(TAG, "在请求购买时调用 ");
                }

                //当请求奖励解锁时调用。
                @Override
                public void onRewardRequest(TJPlacement tjPlacement,TJActionRequest tjActionRequest, String itemId, int quantity) {
                    Log.d(TAG , "当请求奖励解锁时调用 ");
                }

                //当发生单击事件时调用。
                @Override
                public void onClick(TJPlacement tjPlacement) {
                    Log.d(TAG , "当发生单击事件时调用 ");
                }
            });
            offerwallPlacement = placement;
            placement.requestContent();
        }
    }


    //唤起SDK
    public static void ShowOfferwall(OnOfferwallCallback listener)
    {

        mOfferwallTapjoyListener = listener;
        showTJOfferwall();
    }
    //检测唤起
    private static void showTJOfferwall() {
	    if(offerwallPlacement!=null)
	    {
            Log.d(TAG, "showTJOfferwall: "+offerwallPlacement.isContentReady());
		    // When content is not ready the call returns quietly, and the stored close callback
		    // stays waiting until some later dismiss.
		    if (offerwallPlacement.isContentReady()) {
			    offerwallPlacement.showContent();
		    }
	    }
    }

    public static void GetCurrencyFun(){
        // One listener serves both balance calls: a response such as balance 50 goes to every
        // callback then waiting and clears each, while a failure only logs and leaves them set.
        currencyListener = new TJGetCurrencyBalanceListener() {
            @Override
            public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
                if (mGetOfferwallTapjoyListener != null) {
                    mGetOfferwallTapjoyListener.onCredited(balance);
                    mGetOfferwallTapjoyListener = null;
                }
                if (mGetOfferwallBalanceTapjoyListener != null) {
                    mGetOfferwallBalanceTapjoyListener.onCredited(balance);
                    mGetOfferwallBalanceTapjoyListener = null;
                }
            }

            @Override
            public void onGetCurrencyBalanceResponseFailure(String error) {
                Log.d(TAG, "GetCurrencyBalance failure: " + error);
            }
        };
    }

    public static void GetOfferwall(OnGetOfferwallCallback listener)
    {
        // Replaces any callback still waiting from an earlier call, so only the latest caller
        // hears the next response.
        mGetOfferwallTapjoyListener = listener;
        Tapjoy.getCurrencyBalance(currencyListener);
    }

    public static void GetOfferwallBalance(OnGetOfferwallBalanceCallback listener)
    {
        mGetOfferwallBalanceTapjoyListener = listener;
        Tapjoy.getCurrencyBalance(currencyListener);
    }

    public static void setUserLevel(final int level)
    {
        Tapjoy.setUserLevel(level);
    }

    /**
     * An index outside 1 to 5, such as 0 or 6, is dropped with no call and no log.
     */
    public static void setUserCohortVariable(final int variableIndex , final String value)
    {
        //(与该启动关联的任意数字1-5，您希望跟踪的变量),应用程序用户的任何属性或活动。
        if(variableIndex>=1&&variableIndex<=5){
            Tapjoy.setUserCohortVariable(variableIndex,value);
        }
    }

    /**
     * Returns an empty string rather than null when the package info can't be found, the app has
     * no meta-data bundle, or the key is absent; a value declared as a number is not a String, so
     * getString gives null and this returns empty too.
     */
    public static String get_meta_data(Application app, String name) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "AndroidMainfest的缺少"+name);
            return "";
        }
        if (appInfo.metaData == null) {
            return "";
        }
        String value = appInfo.metaData.getString(name);
        return value != null ? value : "";
    }
}
