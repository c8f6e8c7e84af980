/*
 * Connects a game to attribution (Adjust, AppsFlyer), consent, ad mediation, Play Billing and a
 * backend for login and settings, and keeps all of its state in shared static fields.
 * onLanvotecInit fills config from manifest meta-data, hooks lifecycle callbacks and starts a
 * polling thread. That thread waits for an activity, runs the consent flow, starts attribution,
 * settles organic or paid attribution, logs in as guest, calls CheckEntry and finally hands
 * lanvotecData to the listener. CheckEntry saves the server's mediation choice, which InitIS polls
 * for: sdktype 1 routes ads through the AppLovin MAX adapter and any other value through Google
 * Mobile Ads units held in config. Ad, level and custom events all end in EventActive, which
 * forwards a query-style string to Adjust and AppsFlyer. Purchases are mirrored in a persisted
 * order list so QueryAllPurchases can match Play purchases to orders, report them to the backend,
 * consume them and notify the caller.
 */
package com.lanvotec.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.Util;
import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.lanvotec.TapjoyConfig;
import com.lanvotec.sdk.LanvotecConfig.AymIntersVideo;
import com.lanvotec.sdk.LanvotecConfig.AymOpenAd;
import com.lanvotec.sdk.LanvotecConfig.AymRewardVideo;
import com.lanvotec.sdk.adapter.AdapterMAX;
import com.lanvotec.sdk.ui.DebugActivity;
import com.lanvotec.sdk.ui.GGLoginActivity;
import com.lanvotec.sdk.utils.DataUtils;
import com.lanvotec.sdk.utils.DesUtils;
import com.lanvotec.sdk.utils.HTTPSUtils;
import com.lanvotec.sdk.utils.SensorUtils;
import com.lanvotec.sdk.utils.ThreadUtils;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LanvotecApplication {

    private static String TAG = "Lanvotec";

    /**
     * Application captured in onLanvotecInit; it stays null before that call, so the AppsFlyer
     * calls in EventActive and UserLogin need init to have run, and GGLogin and GGLoginOut skip
     * their work while it is null.
     */
    private static Application app = null;
    /**
     * Assigned inside ShowGDRP's UI-thread runnable and read again by the consent callbacks, which
     * run after the request finishes.
     */
    private static ConsentInformation consentInformation = null;
    /**
     * Currency code to symbol table, rebuilt from Currency.getAvailableCurrencies() on every
     * queryProductInfo call and read by its billing callback.
     */
    private static ArrayMap<String, String> currencyArrayMap = null;
    /**
     * Holds the FirebaseAnalytics instance as a plain Object; InitIS sets it only when the
     * Firebase Analytics class can be loaded, and the Firebase methods at the end of the class
     * cast it back before logging.
     */
    private static Object mFirebaseAnalytics;
    /**
     * AppLovin MAX adapter, created by InitIS only when sdktype is 1 and an AppLovin SDK key is
     * configured; every MAX branch in this class checks it for null first.
     */
    public static AdapterMAX max;

    /**
     * Reports one ad revenue amount to both attribution SDKs, each only when its key is
     * configured. Missing values get defaults: an empty order id becomes a new 16-digit random id,
     * an empty currency becomes USD and an empty event name becomes the active-event token.
     * Example: RevenueEvent("admob", null, 0.0042, null, null) sends an Adjust event named by
     * event_active_token with revenue 0.0042 USD and a random order id, and logs 0.0042 to
     * AppsFlyer ad revenue.
     */
    public static void RevenueEvent(String network, String orderid, double am, String currency, String eventname) {
        if (TextUtils.isEmpty(orderid)) {
            orderid = getRandomIdByUUId();
        }
        if (TextUtils.isEmpty(currency)) {
            currency = "USD";
        }
        if (TextUtils.isEmpty(eventname)) {
            eventname = config.event_active_token;
        }

        //adjust
        if (!TextUtils.isEmpty(config.adjust_token)) {
            AdjustEvent adjustEvent = new AdjustEvent(eventname);
            adjustEvent.setRevenue(am, currency);
            adjustEvent.setOrderId(orderid);
            Adjust.trackEvent(adjustEvent);
        }

        //appsflyer
        if (!TextUtils.isEmpty(config.appsflyer_key)) {
            // AppsFlyer receives no extra values, the mediation source picked from sdktype (1 is
            // MAX, anything else AdMob) and the currency of Locale.US, so the currency argument
            // only reaches Adjust.
            HashMap<String, String> eventValues = new HashMap<String, String>();
            MediationNetwork source;
            if (sdktype == 1) {
                source = MediationNetwork.applovinmax;
            } else {
                source = MediationNetwork.googleadmob;
            }
            AppsFlyerAdRevenue.logAdRevenue(network, source, Currency.getInstance(Locale.US), am, eventValues);
        }
    }

    /**
     * Resolves the event name and formats an AD event. For interstitial and rewarded units the
     * name becomes the placement saved at show time (showIntersEventKey or showRewardEventKey), so
     * paid, show, click and fail callbacks are reported under the game's placement rather than the
     * ad source; NOTREADY keeps the given name because it comes from a readiness timer that fires
     * without a show. A null obj sends empty cn, srcnetwork, am and zone fields.
     */
    protected static void AdEvent(String placement, String adt, EventValue eValue, Object obj) {
        String eName = placement;
        if (adt.equals(adunit_inters) && eValue != EventValue.NOTREADY) {
            eName = showIntersEventKey;
        }
        if (adt.equals(adunit_reward) && eValue != EventValue.NOTREADY) {
            eName = showRewardEventKey;
        }
        Log.d(TAG, "AdEvent :" + eName + " adt:" + adt + " event:" + eValue.name() + " last:" + showIntersEventKey);

        // obj must be an ImpData; the cast throws for any other type.
        if (obj != null) {
            ImpData impData = (ImpData) obj;
            String cn = impData.country;
            String network = impData.network;
            double am = 0;
            // A null revenue is reported as 0.
            if (impData.revenue != null)
                am = impData.revenue;
            String zone = impData.zoneid;

            // Only paid (ENTER) events of full-screen units also go to RevenueEvent; banner
            // revenue stays in the EventActive string. Example: an interstitial paid event worth
            // 0.002 calls RevenueEvent(network, null, 0.002, null, null) and then sends
            // type=AD&name=<show key>&adt=interstitial&value=ENTER&...&am=0.002.
            if (eValue == EventValue.ENTER && !adt.equals(adunit_banner)) {
                RevenueEvent(network, null, am, null, null);
            }

            EventActive("type=" + EventType.AD.name() + "&name=" + eName + "&adt=" + adt + "&value=" + eValue.name() + "&cn=" + cn + "&srcnetwork=" + network + "&am=" + am + "&zone=" + zone);
        } else {
            EventActive("type=" + EventType.AD.name() + "&name=" + eName + "&adt=" + adt + "&value=" + eValue.name() + "&cn=&srcnetwork=&am=&zone=");
        }
    }

    /**
     * Public variant for callers holding loose impression values: it packs them into an ImpData,
     * with placementcb stored as the ImpData placement while placement stays the event name, and
     * discards any exception so the caller never sees one.
     */
    public static void AdEvent(String placement, String adt, String network, String zone, String placementcb, String cc, EventValue eValue, double am) {
        try {
            ImpData impData = new ImpData();
            impData.revenue = am;
            impData.placement = placementcb;
            impData.network = network;
            impData.zoneid = zone;
            impData.country = cc;
            AdEvent(placement, adt, eValue, impData);
        } catch (Exception e) {

        }
    }

    /**
     * Sends a LEVEL event; the values ENTER and PASS drive the per-level timing and counters kept
     * in Event.
     */
    public static void LevelEvent(String name, EventValue value) {
        Event(EventType.LEVEL.name(), name, value.name());
    }

    /**
     * Sends a CUSTOM event with a free-form value; only the name is URL-encoded.
     */
    public static void CustomEvent(String name, String value) {
        Event(EventType.CUSTOM.name(), name, value);
    }

    /**
     * Common formatter for LEVEL and CUSTOM events. The name is URL-encoded and remembered so the
     * next event reports it as last. For LEVEL, ENTER starts a timer and clears the summary, and
     * PASS drains the counters gathered since the previous PASS into a suffix. Example: ENTER,
     * then PASS 45.8 s later with one interstitial shown and two rewards worth 0.03 gives
     * &am=45&isshow=1&isready=0&rew=2&rewrev=0.03&intrev=0.0.
     */
    protected static void Event(String type, String name, String value) {
        try {
            // If encoding fails the raw name is used.
            name = URLEncoder.encode(name, "utf-8");
        } catch (Exception e) {

        }
        // last is the encoded name of the previous Event call, empty for the first one.
        String last = lastEventName;
        lastEventName = name;
        if (type.equals(EventType.LEVEL.name())) {
            if (value.equals(EventValue.ENTER.name())) {
                levelStartTime = new Date().getTime();
                passdata = "";
            }
            if (value.equals(EventValue.PASS.name())) {
                long time = 0;
                // levelStartTime is 0 when no ENTER preceded this PASS or an earlier PASS already
                // consumed it, so time stays 0.
                if (levelStartTime > 0) {
                    time = (new Date().getTime() - levelStartTime) / 1000;
                    levelStartTime = 0;
                }
                int isshow = 0;
                // Each counter is reset once read, so the next PASS only reports what happened
                // after this one.
                if (isIntersShown) {
                    isIntersShown = false;
                    isshow = 1;
                }

                int isReady = 0;
                // isready reflects whether an interstitial is loaded at the moment of PASS, not
                // whether one was shown during the level.
                if (OriInterstitialIsReady()) {
                    isReady = 1;
                }
                int rew = 0;
                if (rewardCount > 0) {
                    rew = rewardCount;
                    rewardCount = 0;
                }
                double intr = 0;
                if (intersRev > 0) {
                    intr = intersRev;
                    intersRev = 0;
                }
                double ror = 0;
                if (rewardRev > 0) {
                    ror = rewardRev;
                    rewardRev = 0;
                }

                // The suffix is built only when empty, and only ENTER clears it, so a second PASS
                // without a new ENTER resends the first summary.
                if (TextUtils.isEmpty(passdata)) {
                    passdata = "&am=" + time + "&isshow=" + isshow + "&isready=" + isReady + "&rew=" + rew + "&rewrev=" + ror + "&intrev=" + intr;
                }
            }

            // Every LEVEL value appends passdata, so a FAIL right after ENTER appends nothing
            // while any value after a PASS carries that PASS summary.
            EventActive("type=" + type + "&name=" + name + "&value=" + value + passdata + "&last=" + last);
        } else {
            EventActive("type=" + type + "&name=" + name + "&value=" + value + "&last=" + last);
        }
    }

    /**
     * Epoch milliseconds of the last level ENTER, 0 when no level is being timed.
     */
    private static long levelStartTime = 0;
    /**
     * Summary suffix built at level PASS and appended to LEVEL events until the next ENTER clears
     * it.
     */
    private static String passdata = "";
    /**
     * URL-encoded name of the previous Event call, reported as the last field.
     */
    private static String lastEventName = "";

    /**
     * Final sink for every event string. Adjust gets it as the eventdata callback parameter of an
     * event named by event_active_token, and AppsFlyer gets it as the data value of an in-app
     * event called event; each path is skipped when its key is empty, leaving only the log line.
     */
    public static void EventActive(String data) {
        Log.d("EventActive", data);

        //adjust
        if (!TextUtils.isEmpty(config.adjust_token)) {
            AdjustEvent adjustEvent = new AdjustEvent(config.event_active_token);
            adjustEvent.addCallbackParameter("eventdata", data);
            Adjust.trackEvent(adjustEvent);
        }

        //appsflyear
        if (!TextUtils.isEmpty(config.appsflyer_key)) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("data", data);
            AppsFlyerLib.getInstance().logEvent(app, "event", eventValue);
        }
    }

    /**
     * Guards InitIS so its body runs once per process.
     */
    private static boolean isInitSDK = false;
    /**
     * Set when MobileAds initialization completes; AdMob loads, banners and GetInitState wait for
     * it.
     */
    private static boolean isInitSDKSuccess = false;
    /**
     * Marks that the consent request was started, so the init loop's repeated ShowGDRP calls do
     * nothing after the first.
     */
    private static boolean isShowGDRP = false;
    /**
     * Set on the UI thread once the init loop has delivered lanvotecData; GetInitState waits for
     * it.
     */
    private static boolean isInitAdj = false;
    /**
     * Mediation choice: 1 routes ads through the MAX adapter, anything else through AdMob units.
     * Written once by InitIS from the saved server value or config.defaultSdk.
     */
    private static int sdktype = 0;
    /**
     * Opens the init loop's gate once consent no longer blocks: set when consent is not required
     * or already obtained, after the form callback, or when the request fails.
     */
    private static boolean isGDRPOK = false;
    private static boolean isInitIronSource = false;
    /**
     * Push token from FCMService, null until its callback delivers one.
     */
    public static String FCMToken = null;

    /**
     * Runs the User Messaging Platform consent flow on the UI thread. With isforce the request
     * uses EEA debug geography, forced testing and a reset of stored consent so the form shows
     * again; otherwise default parameters are used. Both the form callback and the request error
     * set isGDRPOK, so consent does not hold initialization back for good, and the form result is
     * pushed to the ad SDKs through setConsent.
     */
    public static void ShowGDRP(Activity cur_act, boolean isforce) {
        if (isShowGDRP && !isforce) {
            return;
        }
        // Set before posting so the 500 ms init loop, which calls this on every pass, starts only
        // one request.
        isShowGDRP = true;

        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // WebView may not share its data directory across processes
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String processName = Application.getProcessName();
                    if (!app.getPackageName().equals(processName)) {
                        WebView.setDataDirectorySuffix(processName);
                    }
                }

                ConsentRequestParameters params = null;
                if (isforce) {
                    ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(cur_act)
                            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                            .setForceTesting(isforce)
                            .build();

                    params = new ConsentRequestParameters
                            .Builder().setConsentDebugSettings(debugSettings)
                            .build();
                } else {
                    params = new ConsentRequestParameters
                            .Builder()
                            .build();
                }

                // A fresh ConsentInformation is fetched per call and kept in the static field for
                // the callbacks below.
                consentInformation = UserMessagingPlatform.getConsentInformation(cur_act);

                if (isforce) {
                    consentInformation.reset();
                }

                consentInformation.requestConsentInfoUpdate(
                        cur_act,
                        params,
                        () -> {
                            // The gate opens here, without waiting for the form, when the stored
                            // status already allows it.
                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                isGDRPOK = true;
                            }
                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                    cur_act,
                                    loadAndShowError -> {

                                        if (loadAndShowError != null) {
                                            // Consent gathering failed.
                                            Log.w(TAG, String.format("%s: %s",
                                                    loadAndShowError.getErrorCode(),
                                                    loadAndShowError.getMessage()));
                                        }
                                        // the user's choice: consent not required, or TCF purposes 1, 3 and 4 given on the form
                                        setConsent(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED || PreferenceManager.getDefaultSharedPreferences(cur_act)
                                                .getString("IABTCF_PurposeConsents", "").matches("1.11.*"), cur_act);
                                        // Set even when the form failed to load or show.
                                        isGDRPOK = true;

                                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {

                                        } else if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {

                                        } else if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {

                                        } else if (consentInformation.getConsentStatus() == 4) {

                                        }
                                    }
                            );
                        },
                        requestConsentError -> {
                            // Consent gathering failed.
                            Log.w(TAG, String.format("%s: %s",
                                    requestConsentError.getErrorCode(),
                                    requestConsentError.getMessage()));
                            isGDRPOK = true;
                        });
            }
        });
    }

    /**
     * Starts push, Firebase Analytics, sensors and the chosen ad SDK, once per process. A
     * background thread polls the saved sdktype every 500 ms for up to 30 s (the value CheckEntry
     * saves from the server reply), falling back to config.defaultSdk, then the UI thread starts
     * either the MAX adapter or MobileAds. Example: no saved value appears, so after 61 reads and
     * about 30 s sdktype becomes config.defaultSdk.
     */
    public static void InitIS(Activity cur_act) {
        if (!isInitSDK) {
            isInitSDK = true;
        } else {
            return;
        }

        FCMService.Init(new FCMService.OnGetTokenCallBack() {
            @Override
            public void token(String Token) {
                FCMToken = Token;
            }
        });
        try {
            // Class.forName throws when Firebase Analytics is absent; the catch leaves
            // mFirebaseAnalytics null and FirebaseAdRevEvent then logs nothing.
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(cur_act);
        } catch (Exception e) {
        }

        SensorUtils.getInstante();

        ThreadUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                int defsdk = config.defaultSdk;
                long timenow = 0;
                for (; ; ) {
                    String data = DataUtils.getData("sdktype");
                    if (!TextUtils.isEmpty(data)) {
                        // A saved value ends the wait at once; it must be an integer string.
                        defsdk = Integer.parseInt(data);
                        break;
                    }
                    if (timenow >= 30 * 1000) {
                        break;
                    }
                    timenow += 500;
                    SystemClock.sleep(500);
                }

                // From here every ad method branches on sdktype.
                sdktype = defsdk;

                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without an appkey no ad SDK is started, though sdktype is already set.
                        if (TextUtils.isEmpty(config.appkey)) {
                            return;
                        }

                        if (sdktype == 1) {
                            if (max == null) {
                                if (config != null && !TextUtils.isEmpty(config.applovin_sdk_key)) {
                                    //AppLovin
                                    max = new AdapterMAX();
                                    max.Init(config);
                                }
                            }
                        } else {
                            // MobileAds reports completion asynchronously; only then are the first
                            // interstitial and rewarded loads started, because the load methods
                            // return early until isInitSDKSuccess is true.
                            MobileAds.initialize(cur_act, new OnInitializationCompleteListener() {
                                @Override
                                public void onInitializationComplete(InitializationStatus initializationStatus) {
                                    Log.d(TAG, "onInitializationComplete");
                                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                                    for (String adapterClass : statusMap.keySet()) {
                                        Log.d(TAG, "=========================");
                                        AdapterStatus status = statusMap.get(adapterClass);
                                        Log.d(TAG, adapterClass);
                                        Log.d(TAG, status.getInitializationState().name());
                                        Log.d(TAG, status.getDescription());
                                        Log.d(TAG, "Latency=" + String.valueOf(status.getLatency()));
                                        Log.d(TAG, "=========================");
                                    }

                                    isInitSDKSuccess = true;

                                    LoadInterstitialAd();
                                    LoadRewardVideoAd();
                                }
                            });

                            RewardVideoAdInit(cur_act);
                            InterstitialAdInit(cur_act);
                        }
                    }
                });
            }
        });
    }

    /**
     * Polls every 300 ms on a background thread and calls the listener once, on that thread, when
     * initialization has finished: isInitAdj set and lanvotecData.adid known, plus, when
     * autoInitSdk is on, the chosen ad SDK ready (MAX isInitSuccess for sdktype 1,
     * isInitSDKSuccess otherwise). Callers that need the UI thread must post from the listener.
     */
    public static void GetInitState(OnLanvotecInitedListener listener) {
        ThreadUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                for (; ; ) {
                    if (isInitAdj) {
                        if (config.autoInitSdk) {
                            if (sdktype == 1) {
                                if (max != null) {
                                    if (max.isInitSuccess) {
                                        if (lanvotecData.adid != null) {
                                            if (listener != null) {
                                                listener.onLanvotecInited(lanvotecData);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (isInitSDKSuccess) {
                                    if (lanvotecData.adid != null) {
                                        if (listener != null) {
                                            listener.onLanvotecInited(lanvotecData);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (lanvotecData.adid != null) {
                                if (listener != null) {
                                    listener.onLanvotecInited(lanvotecData);
                                    break;
                                }
                            }
                        }
                    }
                    SystemClock.sleep(300);
                }
            }
        });
    }

    /**
     * Guards onLanvotecInit against a second call.
     */
    private static boolean isAymSDKInit = false;
    /**
     * True once Adjust attribution was read or Adjust is not configured; together with
     * isAppsflyerComplete it can end the init loop's 15 s wait early.
     */
    private static boolean isAdjustComplete = false;
    /**
     * True once AppsFlyer conversion data arrived or AppsFlyer is not configured; a conversion
     * failure leaves it false, so the 15 s timeout decides.
     */
    private static boolean isAppsflyerComplete = false;
    /**
     * Start-once flags for Adjust and AppsFlyer, set before the SDK start so later loop passes
     * skip it.
     */
    private static boolean isAdjustIniting = false;
    private static boolean isAppsflyerIniting = false;
    /**
     * Init listener, called once by the init loop and then cleared.
     */
    private static OnLanvotecInitedListener mlistener = null;

    /**
     * Main initialization. It fills every empty config field from manifest meta-data, so fields
     * set in code win, parses the ad unit lists, decrypts a long AppLovin key, hooks lifecycle
     * callbacks, initializes AppsFlyer and starts the background init loop. A second call only
     * logs.
     */
    public static void onLanvotecInit(OnLanvotecInitedListener listener) {
        if (isAymSDKInit) {
            Log.d(TAG, "please don't double init aymsdk");
            return;
        } else {
            isAymSDKInit = true;
        }

        mlistener = listener;
        // app must be set before the meta-data reads and the AppsFlyer calls below.
        app = OkApplication.get();

        // Starts fetching the advertising id early so UserLogin can send it as gid.
        getGoogleAdid(null);

        // appInfo stays null when the package can't be found, and the boolean and int keys below
        // are then skipped.
        ApplicationInfo appInfo = null;
        try {
            appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e1) {

        }

        if (TextUtils.isEmpty(config.appsflyer_key)) {
            config.appsflyer_key = get_meta_data(app, "afkey");
        }

        if (TextUtils.isEmpty(config.adjust_token)) {
            config.adjust_token = get_meta_data(app, "adjust_token");
        }

        if (TextUtils.isEmpty(config.event_adv_token)) {
            config.event_adv_token = get_meta_data(app, "event_adv_token");
        }

        if (TextUtils.isEmpty(config.event_active_token)) {
            config.event_active_token = get_meta_data(app, "event_active_token");
        }

        // When no active-event token is configured the ad event token is reused, so EventActive
        // and RevenueEvent still have an Adjust event name.
        if (TextUtils.isEmpty(config.event_active_token)) {
            if (!TextUtils.isEmpty(config.event_adv_token)) {
                config.event_active_token = config.event_adv_token;
            }
        }

        // Booleans and ints are read from the bundle directly because get_meta_data only returns
        // strings.
        if (appInfo != null && appInfo.metaData.containsKey("autoinitsdk")) {
            config.autoInitSdk = appInfo.metaData.getBoolean("autoinitsdk");
        }

        if (appInfo != null && appInfo.metaData.containsKey("defaultsdk")) {
            config.defaultSdk = appInfo.metaData.getInt("defaultsdk");
        }


        if (TextUtils.isEmpty(config.appkey)) {
            config.appkey = get_meta_data(app, "appkey");
        }

        if (TextUtils.isEmpty(config.amazon_app_id)) {
            config.amazon_app_id = get_meta_data(app, "amazon_app_id");
        }

        if (TextUtils.isEmpty(config.amazon_banner_slot_id)) {
            config.amazon_banner_slot_id = get_meta_data(app, "amazon_banner_slot_id");
        }

        if (TextUtils.isEmpty(config.amazon_inter_slot_id)) {
            config.amazon_inter_slot_id = get_meta_data(app, "amazon_inter_slot_id");
        }

        if (TextUtils.isEmpty(config.amazon_reward_slot_id)) {
            config.amazon_reward_slot_id = get_meta_data(app, "amazon_reward_slot_id");
        }

        // The unit lists are rebuilt here from meta-data; openad starts empty and is filled later
        // from openadid.
        config.reward = new ArrayList<AymRewardVideo>();
        config.inters = new ArrayList<AymIntersVideo>();
        config.openad = new ArrayList<AymOpenAd>();

        // The rewordvideo key holds comma-separated unit ids; full-width commas are turned into
        // ASCII commas and blank entries dropped. Example: "a，b, ,c" gives three units a, b and c.
        String res = get_meta_data(app, "rewordvideo");
        if (!TextUtils.isEmpty(res)) {
            res = res.replace("，", ",");
            String[] arr = res.split(",");
            for (String item : arr) {
                if (!TextUtils.isEmpty(item.trim())) {
                    config.reward.add(new AymRewardVideo(item.trim()));
                }
            }
        }

        // Same parsing for the interstitial unit ids.
        res = get_meta_data(app, "interstitial");
        if (!TextUtils.isEmpty(res)) {
            res = res.replace("，", ",");
            String[] arr = res.split(",");
            for (String item : arr) {
                if (!TextUtils.isEmpty(item.trim())) {
                    config.inters.add(new AymIntersVideo(item.trim()));
                }
            }
        }

        if (TextUtils.isEmpty(config.banner)) {
            config.banner = get_meta_data(app, "banner");
        }

        if (TextUtils.isEmpty(config.tapjoy_sdkkey)) {
            config.tapjoy_sdkkey = get_meta_data(app, "tapjoy_sdkkey");
        }

        if (TextUtils.isEmpty(config.tapjoy_offerwall)) {
            config.tapjoy_offerwall = get_meta_data(app, "tapjoy_offerwall");
        }

        // Tapjoy is registered only when both its key and offerwall name are present.
        if (!TextUtils.isEmpty(config.tapjoy_sdkkey) && !TextUtils.isEmpty(config.tapjoy_offerwall)) {
            TapjoyConfig.AddkeyISname(config.tapjoy_sdkkey, config.tapjoy_offerwall);
        }

        if (TextUtils.isEmpty(config.admob_openadid)) {
            config.admob_openadid = get_meta_data(app, "admob_openadid");
        }

        if (TextUtils.isEmpty(config.cb_appid)) {
            config.cb_appid = get_meta_data(app, "cb_appid");
        }

        if (TextUtils.isEmpty(config.cb_appkey)) {
            config.cb_appkey = get_meta_data(app, "cb_appkey");
        }

        if (TextUtils.isEmpty(config.secretId)) {
            config.secretId = get_meta_data(app, "secretId");
        }

        if (TextUtils.isEmpty(config.info1)) {
            config.info1 = get_meta_data(app, "info1");
        }

        if (TextUtils.isEmpty(config.info2)) {
            config.info2 = get_meta_data(app, "info2");
        }

        if (TextUtils.isEmpty(config.info3)) {
            config.info3 = get_meta_data(app, "info3");
        }

        if (TextUtils.isEmpty(config.info4)) {
            config.info4 = get_meta_data(app, "info4");
        }

        if (TextUtils.isEmpty(config.privacy_uri)) {
            config.privacy_uri = get_meta_data(app, "privacy_uri");
        }

        if (TextUtils.isEmpty(config.terms_uri)) {
            config.terms_uri = get_meta_data(app, "terms_uri");
        }

        // get_meta_data never returns null, so the length check is always defined; values longer
        // than 100 characters are decrypted, and a failed decryption keeps the raw value.
        if (TextUtils.isEmpty(config.applovin_sdk_key)) {
            String key = get_meta_data(app, "applovin_sdk_key");
            if (key.length() > 100) {
                // long values are encrypted with the first 16 chars of the package name's md5
                String findstr = DesUtils.md5(OkApplication.getPackageName()).substring(0, 16);
                try {
                    key = DesUtils.decryption(key, findstr);
                } catch (Exception e) {
                }
            }
            config.applovin_sdk_key = key;
            Log.d(TAG, "lovin sdk key loaded");
        }

        if (TextUtils.isEmpty(config.applovin_rew)) {
            config.applovin_rew = get_meta_data(app, "applovin_rew");
        }

        if (TextUtils.isEmpty(config.applovin_int)) {
            config.applovin_int = get_meta_data(app, "applovin_int");
        }

        if (TextUtils.isEmpty(config.applovin_ban)) {
            config.applovin_ban = get_meta_data(app, "applovin_ban");
        }

        // The callbacks are registered after some activities may already be started, so the
        // visible count is seeded from OkApplication, otherwise the first stop would be taken as
        // going to background. onActivityResumed(null) is then called by hand to resume Adjust and
        // stamp the start time for the activity already in front; the null activity skips the open
        // ad load.
        AdjustLifecycleCallbacks mActivityLifecycle = new AdjustLifecycleCallbacks();
        if (OkApplication.getCurrentActivity() != null) {
            mActivityLifecycle.activityCount = OkApplication.GetActivityCount();
        }

        app.registerActivityLifecycleCallbacks(mActivityLifecycle);
        mActivityLifecycle.onActivityResumed(null);

        // AppsFlyer is initialized now so its conversion listener is in place; StartAppsflyer
        // starts tracking only after consent.
        InitAppsFlyer(app);

        //检查Gdrp
        ThreadUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                // Init loop, every 500 ms: wait for a current activity and ask consent; once
                // isGDRPOK, start Adjust, AppsFlyer and, with autoInitSdk, InitIS; read Adjust
                // attribution; after 15 s or both attributions, a still-null network means
                // organic; once network is known, log in as guest once; once the login uid becomes
                // adid, call CheckEntry, deliver lanvotecData on the UI thread and stop. timenow
                // counts every pass, including those spent waiting for an activity or consent.
                long timenow = 0;
                boolean isguestlogin = false;
                for (; ; ) {
                    Activity curact = OkApplication.getCurrentActivity();
                    if (curact != null) {
                        ShowGDRP(curact, false);
                        if (isGDRPOK) {
                            InitAdjust();
                            StartAppsflyer(curact);

                            if (config.autoInitSdk) {
                                InitIS(curact);
                            }

                            // Adjust attribution counts as read once getAttribution returns
                            // non-null; non-organic values replace the lanvotecData fields, using
                            // "0" for missing ones, and overwrite anything AppsFlyer set earlier.
                            // Exceptions are swallowed, and the flag is already set when they
                            // occur.
                            if (!isAdjustComplete) {
                                //adjust attribution
                                try {
                                    AdjustAttribution attribution = Adjust.getAttribution();
                                    if (attribution != null) {
                                        isAdjustComplete = true;
                                        if (!attribution.network.equals("Organic")) {
                                            lanvotecData.is_organic = false;
                                            lanvotecData.adgroup = attribution.adgroup;
                                            if (lanvotecData.adgroup == null) {
                                                lanvotecData.adgroup = "0";
                                            }
                                            lanvotecData.creative = attribution.creative;
                                            if (lanvotecData.creative == null) {
                                                lanvotecData.creative = "0";
                                            }
                                            lanvotecData.network = attribution.network;
                                            if (lanvotecData.network == null) {
                                                lanvotecData.network = "0";
                                            }
                                        }
                                    }
                                } catch (Exception ex) {

                                }
                            }

                            // Example: both attributions are organic, so network stays null; on
                            // the pass where timenow exceeds 15000 ms, or earlier when both flags
                            // are true, network becomes organic with empty adgroup and creative.
                            if ((timenow > 15 * 1000) || (isAdjustComplete && isAppsflyerComplete)) {
                                if (lanvotecData.network == null) {
                                    lanvotecData.is_organic = true;
                                    lanvotecData.network = "organic";
                                    lanvotecData.adgroup = "";
                                    lanvotecData.creative = "";
                                }
                            }

                            if (lanvotecData.network != null) {
                                // GuestLogin is asynchronous and runs once; adid is copied from
                                // _loginResult on a later pass after the login reply arrives, or
                                // on this pass when a stored uid exists.
                                if (!isguestlogin) {
                                    isguestlogin = true;
                                    GuestLogin(null);
                                }
                                if (_loginResult != null) {
                                    lanvotecData.adid = _loginResult.uid;
                                }
                            }

                            if (lanvotecData.adid != null) {
                                if (curact != null) {
                                    DataUtils.setContext(curact);

                                    CheckEntry(curact, null);
                                    ThreadUtils.runInUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mlistener != null) {
                                                mlistener.onLanvotecInited(lanvotecData);
                                                mlistener = null;
                                            }
                                            isInitAdj = true;
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }

                    SystemClock.sleep(500);
                    timenow += 500;
                }
            }
        });
    }

    /**
     * Starts Adjust once, in the production environment. Without a token it only marks attribution
     * as complete so the init loop does not wait for it. The app secret is set only when secretId
     * and all four info values are present, and each must parse as a long.
     */
    private static void InitAdjust() {
        if (TextUtils.isEmpty(config.adjust_token)) {
            isAdjustComplete = true;
            return;
        } else {
            if (isAdjustComplete) {
                return;
            }

            if (isAdjustIniting) {
                return;
            }
            isAdjustIniting = true;
        }

        AdjustConfig adjustConfig = new AdjustConfig(app, config.adjust_token, AdjustConfig.ENVIRONMENT_PRODUCTION);

        if (!TextUtils.isEmpty(config.secretId) && !TextUtils.isEmpty(config.info1) && !TextUtils.isEmpty(config.info2) && !TextUtils.isEmpty(config.info3) && !TextUtils.isEmpty(config.info4)) {
            adjustConfig.setAppSecret(
                    Long.parseLong(config.secretId),
                    Long.parseLong(config.info1),
                    Long.parseLong(config.info2),
                    Long.parseLong(config.info3),
                    Long.parseLong(config.info4));
        }

        adjustConfig.setLogLevel(LogLevel.VERBOSE);
        adjustConfig.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.d(TAG, "onAttributionChanged");
            }
        });

        adjustConfig.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {
                Log.d(TAG, "eventSuccessResponseData");
            }
        });

        adjustConfig.setSendInBackground(true);
        Adjust.onCreate(adjustConfig);
    }

    /**
     * Registers the AppsFlyer conversion listener and the ad revenue module; tracking starts later
     * in StartAppsflyer. Non-organic conversion data fills lanvotecData (network from
     * media_source, defaulting to "0", adgroup, and af_adset as creative), which the init loop's
     * Adjust read may overwrite; organic data leaves the fields untouched so the loop's timeout
     * marks the user organic. An advertising id in the data fills GAID when it is still empty.
     */
    private static void InitAppsFlyer(Application application) {
        AppsFlyerConversionListener appsFlyerConversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                if (TextUtils.isEmpty(GAID)) {
                    String _gaid = Objects.toString(conversionData.get("advertising_id"), "");
                    if (!TextUtils.isEmpty(_gaid)) {
                        GAID = _gaid;
                    }
                }

                // af_status must be present: requireNonNull throws otherwise, before
                // isAppsflyerComplete is set.
                boolean isNonOrganic = Objects.requireNonNull(conversionData.get("af_status")).toString().equals("Non-organic");
                if (isNonOrganic) {
                    lanvotecData.is_organic = false;
                    lanvotecData.network = "0";
                    Object mediaSource = conversionData.get("media_source");
                    if (mediaSource != null) {
                        lanvotecData.network = mediaSource.toString();
                        if (lanvotecData.network == null) {
                            lanvotecData.network = "";
                        }
                    }

                    Object adgroup_name = conversionData.get("adgroup");
                    if (adgroup_name != null) {
                        lanvotecData.adgroup = adgroup_name.toString();
                        if (lanvotecData.adgroup == null) {
                            lanvotecData.adgroup = "";
                        }
                    }

                    Object af_adset = conversionData.get("af_adset"); //creative
                    if (af_adset != null) {
                        lanvotecData.creative = af_adset.toString();
                        if (lanvotecData.creative == null) {
                            lanvotecData.creative = "";
                        }
                    }
                }
                // Set for both organic and non-organic results.
                isAppsflyerComplete = true;
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Log.d(TAG, "onAppOpenAttribution: This is fake call.");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(TAG, "error onAttributionFailure : " + errorMessage);
            }
        };

        AppsFlyerLib instance = AppsFlyerLib.getInstance();

        instance.init(config.appsflyer_key, appsFlyerConversionListener, application);

        instance.setDebugLog(true);
        AppsFlyerAdRevenue.initialize(new AppsFlyerAdRevenue.Builder(application)
                .build());
    }

    /**
     * Starts AppsFlyer tracking on the UI thread, at most once; an empty key only marks AppsFlyer
     * complete for the init loop.
     */
    private static void StartAppsflyer(Activity curact) {
        if (TextUtils.isEmpty(config.appsflyer_key)) {
            isAppsflyerComplete = true;
            return;
        } else {
            if (isAppsflyerComplete) {
                return;
            }

            if (isAppsflyerIniting) {
                return;
            }
            isAppsflyerIniting = true;
        }

        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                AppsFlyerLib.getInstance().start(curact);
            }
        });
    }

    /**
     * Loads one App Open ad for every configured unit that has none. It returns early only when
     * AdMob has not finished initializing and a MAX adapter exists that is not ready. The unit
     * list is built from openadid (server or config value) while config.openad is empty; a cached
     * ad for which wasOpenAdTimeout(1) is true is dropped and loaded again.
     */
    public static void LoadOpenAd() {
        Application app = OkApplication.get();
        if (app == null) {
            return;
        } else {
            if (!isInitSDKSuccess) {
                if (max != null) {
                    if (!max.isInitSuccess) {
                        return;
                    }
                }
            }
        }

        // Once the list is non-empty, later changes to openadid do not rebuild it.
        if (config.openad.size() == 0) {
            if (!TextUtils.isEmpty(openadid)) {
                config.openad = new ArrayList<AymOpenAd>();
                for (String id : openadid.replace("，", ",").split(",")) {
                    if (!TextUtils.isEmpty(id.trim())) {
                        config.openad.add(new AymOpenAd(id.trim()));
                    }
                }
            }
        }

        for (final AymOpenAd openad : config.openad) {
            if (openad.openAd != null && openad.wasOpenAdTimeout(1)) {
                openad.openAd = null;
            }

            if (openad.openAd == null) {
                AppOpenAd.AppOpenAdLoadCallback adLoadCallback =
                        new AppOpenAd.AppOpenAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull AppOpenAd ad) {
                                Log.d(TAG, "LoadOpenAd_onAdLoaded");
                                // A zero-revenue placeholder is stored at load so failure events
                                // have network data before any paid event.
                                openad.impData_openad = ConvertFromAdValue(ad.getResponseInfo().getLoadedAdapterResponseInfo());
                                ad.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(@NonNull AdValue adValue) {
                                        // Open ad revenue is reported through AdEvent but, unlike
                                        // rewarded and interstitial revenue, is not added to the
                                        // level counters.
                                        openad.impData_openad = ConvertFromAdValue(ad.getResponseInfo().getLoadedAdapterResponseInfo(), adValue);

                                        impDataStr = openad.impData_openad.toString();

                                        AdEvent(openad.impData_openad.placement, adunit_openad, EventValue.ENTER, openad.impData_openad);
                                    }
                                });

                                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Drop the shown ad so a fresh one gets loaded.
                                        openad.openAd = null;
                                        LoadOpenAd();
                                        Log.d(TAG, "OpenAd_closed");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // A failed show also drops the ad and reloads, so the unit
                                        // does not keep an ad that could not show.
                                        openad.openAd = null;
                                        LoadOpenAd();

                                        try {
                                            impDataStr = "OpenAd FailedShow Code " + adError.getCode() + " " + adError.getMessage();
                                            Log.e(TAG, impDataStr);

                                            if (openad.impData_openad != null) {
                                                AdEvent("FailedShow_" + adError.getCode() + "_" + adError.getMessage(), adunit_openad, EventValue.FAIL, openad.impData_openad);
                                            }
                                        } catch (Exception ex) {

                                        }
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d(TAG, "OpenAd_show");
                                    }
                                });

                                // loadTime feeds the expiry check at the top of LoadOpenAd.
                                openad.openAd = ad;
                                openad.loadTime = (new Date()).getTime();
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                try {
                                    impDataStr = "OpenAd FailedLoad Code " + loadAdError.getCode() + " " + loadAdError.getMessage() + " " + openad.placementid;
                                    Log.e(TAG, impDataStr);

                                    // No retry is scheduled on load failure; the next LoadOpenAd
                                    // comes from an activity resume, ShowOpenAd or CheckEntry.
                                    AdEvent("FailedLoad_" + loadAdError.getCode() + "_" + loadAdError.getMessage(), adunit_openad, EventValue.LOADFAIL, null);
                                } catch (Exception ex) {

                                }
                            }

                        };

                AdRequest request = new AdRequest.Builder().build();
                // Only landscape and portrait load an ad; any other orientation value loads
                // nothing on this pass.
                int orientation = app.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Load a landscape ad
                    AppOpenAd.load(app, openad.placementid, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE, adLoadCallback);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Load a portrait ad
                    AppOpenAd.load(app, openad.placementid, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, adLoadCallback);
                }
            }
        }
    }

    /**
     * Posts to the UI thread, uses the given activity or the current one, shows the first unit
     * whose ad is ready and then calls LoadOpenAd to refill any unit without an ad. With no
     * activity nothing shows but loading still runs.
     */
    public static void ShowOpenAd(Activity activity) {
        Log.d(TAG, "ShowOpenAd: " + activity);
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                Activity curact = activity;
                if (curact == null) {
                    curact = OkApplication.getCurrentActivity();
                }

                if (curact != null) {
                    for (AymOpenAd openad : config.openad) {
                        if (openad.OriIsReady()) {
                            openad.openAd.show(curact);
                            break;
                        }
                    }
                }

                LoadOpenAd();
            }
        });
    }

    /**
     * Readiness without side effects: MAX asks the adapter, AdMob succeeds when any configured
     * rewarded unit has a ready ad. Unlike RewardAdIsReady it neither records a placement nor
     * starts loads.
     */
    public static boolean OriRewardIsReady() {
        if (sdktype == 1) {
            if (max != null && max.RewardIsReady()) {
                return true;
            }
        } else {
            for (AymRewardVideo reward : config.reward) {
                if (reward.OriIsReady()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Requests a rewarded ad for each AdMob unit that is neither loading nor ready. It needs a
     * current activity and, on the AdMob path, completed MobileAds initialization; with sdktype 1
     * it only queries the MAX adapter. isLoading blocks a second request for a unit until its load
     * finishes or its retry timer fires.
     */
    private static void LoadRewardVideoAd() {
        Activity curact = OkApplication.getCurrentActivity();
        if (curact == null) {
            return;
        }
        if (sdktype == 1) {
            OriRewardIsReady();
            return;
        } else {
            if (!isInitSDKSuccess)
                return;
        }

        for (final AymRewardVideo reward : config.reward) {
            if (!reward.isLoading && !reward.OriIsReady()) {
                reward.isLoading = true;
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(curact, reward.placementid, adRequest,
                        new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Failures back off: the delay is 2^min(6, attempts) + 5 seconds,
                                // so attempts 1, 2 and 3 wait 7, 9 and 13 s and the sixth onward
                                // 69 s. A LOADFAIL event is sent only when the streak reaches
                                // exactly 3, so once per streak.
                                reward.retryAttempt++;
                                if (reward.retryAttempt == 3) {
                                    if (loadAdError != null) {
                                        try {
                                            AdEvent("FailedLoad_" + loadAdError.getCode() + "_" + loadAdError.getMessage(), adunit_reward, EventValue.LOADFAIL, null);
                                        } catch (Exception ex) {

                                        }
                                    }
                                }
                                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math
                                        .pow(2.0, Math.min(6, reward.retryAttempt)) + 5);
                                ThreadUtils.runInUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // isLoading stays true during the wait, so other load
                                        // calls skip this unit until the retry runs.
                                        reward.isLoading = false;
                                        LoadRewardVideoAd();
                                    }
                                }, delayMillis);

                                reward.mRewardedAd = null;
                                if (loadAdError != null) {
                                    try {
                                        impDataStr = "Reward FailedLoad Code " + loadAdError.getCode() + " " + loadAdError.getMessage();
                                        Log.e(TAG, impDataStr);
                                    } catch (Exception ex) {

                                    }
                                }
                            }

                            @Override
                            public void onAdLoaded(@NonNull RewardedAd ad) {
                                // A success ends the failure streak.
                                reward.retryAttempt = 0;
                                reward.isLoading = false;
                                reward.mRewardedAd = ad;
                                Log.d(TAG, "Rew_onAdLoaded");

                                // Placeholder data with zero revenue so impression, click and fail
                                // events can be sent before the paid event.
                                reward.impData_reward = ConvertFromAdValue(reward.mRewardedAd.getResponseInfo().getLoadedAdapterResponseInfo());
                                reward.mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(@NonNull AdValue adValue) {
                                        reward.impData_reward = ConvertFromAdValue(reward.mRewardedAd.getResponseInfo().getLoadedAdapterResponseInfo(), adValue);
                                        // Paid revenue is added to rewardRev, which the next level
                                        // PASS drains, and handed to the MAX adapter when one
                                        // exists.
                                        rewardRev += reward.impData_reward.revenue;
                                        if (max != null) {
                                            max.SetRewardVideoOtherPrice(reward.impData_reward.revenue);
                                        }

                                        impDataStr = reward.impData_reward.toString();
                                        AdEvent(reward.impData_reward.placement, adunit_reward, EventValue.ENTER, reward.impData_reward);
                                    }
                                });

                                reward.mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    // Show time for this ad, used to decide whether the close path
                                    // grants the reward.
                                    public long openTime = 0;

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        openTime = System.currentTimeMillis();
                                        Log.d(TAG, "Rew_show:" + reward.placementid);
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.

                                        Log.d(TAG, "Rew_closed");
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        reward.mRewardedAd = null;
                                        reward.isLoading = false;
                                        LoadRewardVideoAd();

                                        // A close within 25 s of the show returns without calling
                                        // the listener; a later close calls it if
                                        // onUserEarnedReward has not already done so. The listener
                                        // is cleared after its first call, so one show rewards at
                                        // most once. Example: shown at 0 s, closed at 30 s without
                                        // an earned-reward callback, so onReward(1) runs here.
                                        if (System.currentTimeMillis() - openTime < 25 * 1000) {
                                            return;
                                        } else {
                                            openTime = System.currentTimeMillis();
                                        }

                                        if (mRewardListener != null) {
                                            mRewardListener.onReward(1);
                                            mRewardListener = null;
                                        }
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d(TAG, "Rew_imp");
                                        // For rewarded ads the impression, not the show, is
                                        // reported as PASS.
                                        if (reward.impData_reward != null) {
                                            AdEvent(reward.impData_reward.placement, adunit_reward, EventValue.PASS, reward.impData_reward);
                                        }
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        // Called when ad is clicked.
                                        Log.d(TAG, "Rew_clicked");

                                        if (reward.impData_reward != null) {
                                            AdEvent(reward.impData_reward.placement, adunit_reward, EventValue.CLICK, reward.impData_reward);
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        reward.mRewardedAd = null;

                                        // The ad is dropped and isLoading is false, so the next
                                        // RewardAdIsReady or load call requests a new one; no
                                        // reload starts here.
                                        try {
                                            impDataStr = "Reward FailedShow Code " + adError.getCode() + " " + adError.getMessage();
                                            Log.e(TAG, impDataStr);

                                            if (reward.impData_reward != null) {
                                                AdEvent("FailedShow_" + adError.getCode() + "_" + adError.getMessage(), adunit_reward, EventValue.FAIL, reward.impData_reward);
                                            }
                                        } catch (Exception ex) {

                                        }
                                    }
                                });
                            }
                        });
            }
        }
    }

    /**
     * Shows a rewarded ad and later calls listener.onReward(1) once. showRewardEventKey takes the
     * placement recorded by the last RewardAdIsReady so the ad callbacks report under it, and the
     * pending NOTREADY timer is cancelled. When no ad is ready a FAIL event named
     * DefaultRewardedVideo is sent and the listener is kept but not called.
     */
    public static void ShowRewardVideoAd(String placement, Activity activity, OnRewardListener listener) {
        mRewardListener = listener;
        if (sdktype == 1) {
            if (max != null && max.RewardIsReady()) {
                showRewardEventKey = lastRewardEventKey;
                max.ShowRewardVideo(showRewardEventKey);
                lastRewardEventKey = "";
                if (lastRewardHandler != null) {
                    lastRewardHandler.removeCallbacksAndMessages(null);
                    lastRewardHandler = null;
                }

                return;
            } else {
                AdEvent("DefaultRewardedVideo", adunit_reward, EventValue.FAIL, null);
            }
        } else {
            if (OriRewardIsReady()) {
                showRewardEventKey = lastRewardEventKey;

                // The ad is shown on the current activity.
                Activity curact = OkApplication.getCurrentActivity();
                for (AymRewardVideo reward : config.reward) {
                    if (reward.OriIsReady()) {
                        reward.mRewardedAd.show(curact, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                Log.d(TAG, "Rew_reward");
                                // Counts earned rewards for the next level PASS summary.
                                rewardCount++;

                                if (mRewardListener != null) {
                                    mRewardListener.onReward(1);
                                    mRewardListener = null;
                                }
                            }
                        });
                        break;
                    }
                }

                lastRewardEventKey = "";
                if (lastRewardHandler != null) {
                    lastRewardHandler.removeCallbacksAndMessages(null);
                    lastRewardHandler = null;
                }

                return;
            } else {
                AdEvent("DefaultRewardedVideo", adunit_reward, EventValue.FAIL, null);
            }
        }
    }

    /**
     * Reward callback; every call in this class passes 1.
     */
    public interface OnRewardListener {
        void onReward(double amount);
    }

    /**
     * Level counters drained by the next level PASS: reward revenue and earned reward count.
     */
    public static double rewardRev = 0;
    public static int rewardCount = 0;
    /**
     * Listener of the current rewarded show, cleared after the first reward.
     */
    public static OnRewardListener mRewardListener = null;
    /**
     * Placement from the latest RewardAdIsReady, cleared on show or by its 10 s timer.
     */
    private static String lastRewardEventKey = "";
    private static Handler lastRewardHandler = null;
    /**
     * Placement of the rewarded ad being shown, used as event name by AdEvent.
     */
    private static String showRewardEventKey = "";

    /**
     * Records the placement and arms a 10 s main-thread timer. If no show cancels it first, the
     * timer clears the key when it still refers to this placement and sends NOTREADY for it.
     * Example: RewardAdIsReady("shop") with no ShowRewardVideoAd within 10 s sends a NOTREADY
     * event named shop.
     */
    private static void setLastRewardEventKey(final String curRewardEventKey) {
        lastRewardEventKey = curRewardEventKey;
        //赋值后，10s 超时调用
        long delayMillis = TimeUnit.SECONDS.toMillis(10);
        lastRewardHandler = new Handler(Looper.getMainLooper());

        lastRewardHandler.postDelayed(new Runnable() {
            public void run() {
                if (lastRewardEventKey == curRewardEventKey)
                    lastRewardEventKey = "";
                AdEvent(curRewardEventKey, adunit_reward, EventValue.NOTREADY, null);
            }
        }, delayMillis);
    }

    /**
     * Checks rewarded readiness for a placement. A new timer starts unless the same placement is
     * already pending (compared ignoring case), so repeated checks from one button don't stack
     * timers. On the AdMob path a missing ad triggers LoadRewardVideoAd on the UI thread. Returns
     * OriRewardIsReady's result.
     */
    public static boolean RewardAdIsReady(final String placement) {
        if (!lastRewardEventKey.equalsIgnoreCase("")) {
            if (!lastRewardEventKey.equalsIgnoreCase(placement)) {
                setLastRewardEventKey(placement);
            }
        } else {
            setLastRewardEventKey(placement);
        }

        boolean isready = OriRewardIsReady();
        if (sdktype == 0 && !isready) {
            if (ThreadUtils.isMainThread())
                LoadRewardVideoAd();
            else {
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadRewardVideoAd();
                    }
                });
            }
        }
        return isready;
    }

    /**
     * Interstitial revenue and shown flag, drained by the next level PASS.
     */
    public static double intersRev = 0;
    public static boolean isIntersShown = false;
    /**
     * Pending placement from InterstitialIsReady with its 5 s timer, and the placement of the
     * current show.
     */
    private static String lastIntersEventKey = "";
    private static Handler lastIntersHandler = null;
    private static String showIntersEventKey = "";
    /**
     * Time of the last interstitial show in epoch ms, used by the cap check; 0 before the first
     * show.
     */
    private static long lastIntersPlayTime = 0;
    /**
     * intersSucc counts MAX shows; intersFail counts readiness checks that started a new placement
     * timer with no ad available, and is reset on each show.
     */
    public static int intersSucc = 0;
    public static int intersFail = 0;

    /**
     * Same as setLastRewardEventKey, with a 5 s timeout for interstitials.
     */
    private static void setLastInterEventKey(final String curIntersEventKey) {
        lastIntersEventKey = curIntersEventKey;
        //赋值后，5s 超时调用
        long delayMillis = TimeUnit.SECONDS.toMillis(5);
        lastIntersHandler = new Handler(Looper.getMainLooper());

        lastIntersHandler.postDelayed(new Runnable() {
            public void run() {
                if (lastIntersEventKey == curIntersEventKey)
                    lastIntersEventKey = "";
                AdEvent(curIntersEventKey, adunit_inters, EventValue.NOTREADY, null);
            }
        }, delayMillis);
    }

    /**
     * Side-effect-free interstitial readiness; the MAX adapter is asked with forbidAdjust false.
     */
    public static boolean OriInterstitialIsReady() {
        if (sdktype == 1) {
            if (max != null && max.InterstitialIsReady(false)) {
                return true;
            }
        } else {
            for (AymIntersVideo inter : config.inters) {
                if (inter.OriIsReady()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean InterstitialIsReady(final String placement) {
        return InterstitialIsReady(placement, false);
    }

    /**
     * Checks interstitial readiness for a placement, including the play cap. isready is true only
     * when a new placement timer was started and is used just to count intersFail; isready2 is the
     * real result. forbidAdjust forces false after any needed load is triggered. Example: cap 30
     * s, last show 20 s ago, ad loaded: returns false.
     */
    public static boolean InterstitialIsReady(final String placement, boolean forbidAdjust) {
        boolean isready = false;
        if (!lastIntersEventKey.equalsIgnoreCase("")) {
            if (!lastIntersEventKey.equalsIgnoreCase(placement)) {
                setLastInterEventKey(placement);
                isready = true;
            }
        } else {
            setLastInterEventKey(placement);
            isready = true;
        }

        boolean isready2 = OriInterstitialIsReady();
        if (sdktype == 0 && !isready2) {
            if (ThreadUtils.isMainThread())
                LoadInterstitialAd();
            else {
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadInterstitialAd();
                    }
                });
            }
        }

        if (forbidAdjust) {
            isready2 = false;
        }

        if (isready && !isready2)
            intersFail++;

        if (isready2) {
            if (!wasInterPlayCap()) {
                isready2 = false;
            }
        }
        return isready2;
    }

    /**
     * True when a new interstitial may be shown: no cap from the server, no previous show, or at
     * least cap seconds since the last one. A last-show time in the future, after a clock change,
     * is pulled back to now, which starts a full cap period. Example: cap 60, last show at 100000
     * ms, now 130000 ms: 30000 < 60000, so false.
     */
    private static boolean wasInterPlayCap() {
        if (entrydata != null && entrydata.cap > 0) {
            if (lastIntersPlayTime > 0) {
                if (lastIntersPlayTime > new Date().getTime()) {
                    lastIntersPlayTime = new Date().getTime();
                }

                //当前时间 - 前次插屏播放时间 < 限制时间  为false
                if (new Date().getTime() - lastIntersPlayTime < entrydata.cap * 1000)
                    return false;
            }
        }
        return true;
    }

    public static void ShowInterstitialAd(String placement, Activity activity, OnInterstitialListener callback) {
        ShowInterstitialAd(placement, activity, false, callback);
    }

    /**
     * Shows an interstitial when the cap allows and an ad is ready, and calls callback.onClosed
     * when an AdMob ad closes or fails to show, or at once when nothing shows. The pending
     * placement is rechecked first, then becomes showIntersEventKey. A show records
     * lastIntersPlayTime for the cap, clears the pending key and timer and resets intersFail.
     * forbidAdjust is passed to the MAX adapter; on the AdMob path it prevents any show.
     */
    public static void ShowInterstitialAd(String placement, Activity activity, boolean forbidAdjust, OnInterstitialListener callback) {
        mInterstitialListener = callback;

        //检查cap
        if (wasInterPlayCap()) {
            // The result is not used; the call triggers loads and updates intersFail for the
            // pending placement.
            if (!TextUtils.isEmpty(lastIntersEventKey))
                InterstitialIsReady(lastIntersEventKey, forbidAdjust);

            if (sdktype == 1) {
                if (max != null && max.InterstitialIsReady(forbidAdjust)) {
                    showIntersEventKey = lastIntersEventKey;
                    max.ShowInterstitialVideo(showIntersEventKey,forbidAdjust);

                    lastIntersPlayTime = new Date().getTime();

                    lastIntersEventKey = "";
                    if (lastIntersHandler != null) {
                        lastIntersHandler.removeCallbacksAndMessages(null);
                        lastIntersHandler = null;
                    }

                    intersFail = 0;
                    intersSucc++;
                    return;
                }
            } else {
                if (!forbidAdjust && OriInterstitialIsReady()) {
                    showIntersEventKey = lastIntersEventKey;
                    // The ad is shown on the current activity.
                    Activity curact = OkApplication.getCurrentActivity();
                    for (AymIntersVideo inter : config.inters) {
                        if (inter.OriIsReady()) {
                            inter.mInterstitialAd.show(curact);
                            break;
                        }
                    }

                    lastIntersPlayTime = new Date().getTime();

                    lastIntersEventKey = "";
                    if (lastIntersHandler != null) {
                        lastIntersHandler.removeCallbacksAndMessages(null);
                        lastIntersHandler = null;
                    }
                    intersFail = 0;

                    return;
                }
            }
        }

        // not shown (capped, safe mode or no ad ready): the caller hears at once that nothing is on screen
        mInterstitialListener = null;
        if (callback != null) {
            callback.onClosed();
        }
    }

    public interface OnInterstitialListener {
        void onClosed();
    }

    /**
     * Callback of the current AdMob interstitial show, cleared after onClosed.
     */
    public static OnInterstitialListener mInterstitialListener = null;

    /**
     * Loads AdMob interstitials the same way LoadRewardVideoAd loads rewarded ads, with the same
     * isLoading guard, the same 7 to 69 s backoff and one LOADFAIL event per failure streak.
     */
    private static void LoadInterstitialAd() {
        Activity curact = OkApplication.getCurrentActivity();
        if (curact == null) {
            return;
        }

        if (sdktype == 1) {
            OriInterstitialIsReady();
            return;
        } else {
            if (!isInitSDKSuccess)
                return;
        }

        for (final AymIntersVideo inters : config.inters) {
            if (!inters.isLoading && !inters.OriIsReady()) {
                inters.isLoading = true;
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(curact, inters.placementid, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                inters.retryAttempt = 0;
                                inters.isLoading = false;
                                inters.mInterstitialAd = ad;
                                Log.i(TAG, "Int_onAdLoaded");

                                inters.impData_inters = ConvertFromAdValue(inters.mInterstitialAd.getResponseInfo().getLoadedAdapterResponseInfo());
                                inters.mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(@NonNull AdValue adValue) {
                                        inters.impData_inters = ConvertFromAdValue(inters.mInterstitialAd.getResponseInfo().getLoadedAdapterResponseInfo(), adValue);
                                        // Revenue goes to intersRev for the level summary and to
                                        // the MAX adapter when present.
                                        intersRev += inters.impData_inters.revenue;
                                        if (max != null) {
                                            max.SetIntersVideoOtherPrice(inters.impData_inters.revenue);
                                        }

                                        impDataStr = inters.impData_inters.toString();

                                        AdEvent(inters.impData_inters.placement, adunit_inters, EventValue.ENTER, inters.impData_inters);
                                    }
                                });
                                inters.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // For interstitials the show itself is reported as PASS
                                        // and marks isIntersShown for the level summary.
                                        isIntersShown = true;
                                        Log.d(TAG, "Int_show:" + inters.placementid);
                                        if (inters.impData_inters != null) {
                                            AdEvent(inters.impData_inters.placement, adunit_inters, EventValue.PASS, inters.impData_inters);
                                        }
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        //    Load Next Interstitial Ad.
                                        Log.d(TAG, "Int_closed");
                                        // Cleanup the reference to the interstitial ad.
                                        inters.mInterstitialAd = null;
                                        inters.isLoading = false;
                                        LoadInterstitialAd();

                                        if (mInterstitialListener != null) {
                                            mInterstitialListener.onClosed();
                                            mInterstitialListener = null;
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Unlike a dismissal, a failed show does not start a new
                                        // load here.
                                        inters.mInterstitialAd = null;

                                        if (mInterstitialListener != null) {
                                            mInterstitialListener.onClosed();
                                            mInterstitialListener = null;
                                        }

                                        try {
                                            impDataStr = "Inter FailedShow Code " + adError.getCode() + " " + adError.getMessage();
                                            Log.e(TAG, impDataStr);
                                            if (inters.impData_inters != null) {
                                                AdEvent("FailedShow_" + adError.getCode() + "_" + adError.getMessage(), adunit_inters, EventValue.FAIL, inters.impData_inters);
                                            }
                                        } catch (Exception ex) {

                                        }
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d(TAG, "Int_imp");
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        // Called when ad is clicked.
                                        Log.d(TAG, "Int_clicked.");
                                        if (inters.impData_inters != null) {
                                            AdEvent(inters.impData_inters.placement, adunit_inters, EventValue.CLICK, inters.impData_inters);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                inters.retryAttempt++;
                                if (inters.retryAttempt == 3) {
                                    if (loadAdError != null) {
                                        try {
                                            AdEvent("FailedLoad_" + loadAdError.getCode() + "_" + loadAdError.getMessage(), adunit_inters, EventValue.LOADFAIL, null);
                                        } catch (Exception ex) {

                                        }
                                    }
                                }
                                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math
                                        .pow(2.0, Math.min(6, inters.retryAttempt)) + 5);
                                ThreadUtils.runInUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        inters.isLoading = false;
                                        LoadInterstitialAd();
                                    }
                                }, delayMillis);

                                inters.mInterstitialAd = null;
                                if (loadAdError != null) {
                                    try {
                                        impDataStr = "Inter FailedLoad Code " + loadAdError.getCode() + " " + loadAdError.getMessage();
                                        Log.e(TAG, impDataStr);
                                    } catch (Exception ex) {

                                    }
                                }
                            }
                        });
            }
        }
    }

    private static void InterstitialAdInit(Context context) {

    }

    private static void RewardVideoAdInit(Context context) {

    }

    /**
     * Current display width in pixels from the default display.
     */
    private static int getScreenWidth(Activity context) {
        WindowManager wm = context.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Rounds to the nearest pixel. Example: density 2.75 and 50 dp give 137.5 + 0.5 = 138 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }


    /**
     * Inverse of dip2px. Example: 138 px at density 2.75 is 50.18, and adding 0.5 then truncating
     * gives 50 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }

    /**
     * Latest impression data or error text, overwritten by the ad, login and sign-out paths.
     */
    public static String impDataStr = null;
    private static ImpData impData_banner = null;
    private static AdView banner = null;
    /**
     * Full-screen overlay holding the AdMob banner; recreated only when the current activity
     * changes.
     */
    private static FrameLayout bannerContainer = null;

    //bottomMargin：在底部时为距底边距，在顶部时为距顶边距；leftMargin：距左边距
    public static void CreateBanner(int w, int h, boolean onbottom, int bottomMargin, int leftMargin) {
        // w and h only reach the MAX adapter; AdMob always uses the fixed BANNER size. Any
        // previous AdMob banner is cleared first. Example: onbottom true with margins 20 and 0
        // places the banner centered at the bottom, 20 px above the edge.
        Activity cur_activity = OkApplication.getCurrentActivity();
        if (cur_activity == null) {
            return;
        }

        if (sdktype == 1) {
            if (max != null) {
                max.CreateBanner(w, h, onbottom, bottomMargin, leftMargin);
            }
        } else {
            if (!isInitSDKSuccess)
                return;

            ClearBanner();
            AdView adView = new AdView(cur_activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(config.banner);

            // The overlay is added with addContentView, matches the parent and is kept across
            // banners of the same activity.
            if (bannerContainer == null || bannerContainer.getContext() != cur_activity) {
                bannerContainer = new FrameLayout(cur_activity);  //建立布局
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                cur_activity.addContentView(bannerContainer, p);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (onbottom) {
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params.bottomMargin = bottomMargin;
                params.leftMargin = leftMargin;
            } else {
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                params.topMargin = bottomMargin;
                params.leftMargin = leftMargin;
            }

            bannerContainer.addView(adView, params);
            adView.setVisibility(View.VISIBLE);
            adView.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    // Banner revenue is sent only as an AdEvent; AdEvent does not forward banner
                    // revenue to RevenueEvent.
                    impData_banner = ConvertFromAdValue(adView.getResponseInfo().getLoadedAdapterResponseInfo(), adValue);

                    impDataStr = impData_banner.toString();

                    AdEvent(impData_banner.placement, adunit_banner, EventValue.ENTER, impData_banner);
                }
            });
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (loadAdError != null) {
                        try {
                            impDataStr = " Banner FailedLoad Code " + loadAdError.getCode() + " " + loadAdError.getMessage();
                            Log.e(TAG, impDataStr);

                            AdEvent("FailedLoad_" + loadAdError.getCode() + "_" + loadAdError.getMessage(), adunit_banner, EventValue.LOADFAIL, null);
                        } catch (Exception ex) {

                        }
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    ThreadUtils.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            adView.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }
            });
            banner = adView;
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Removes the current banner. The AdMob overlay is emptied but kept, so the next CreateBanner
     * on the same activity reuses it.
     */
    public static void ClearBanner() {
        if (sdktype == 1) {
            if (max != null) {
                max.ClearBanner();
            }
        } else {
            if (banner != null && bannerContainer != null) {
                banner.destroy();
                banner = null;
                bannerContainer.removeAllViews();
            }
        }
    }

    /**
     * True when the app is built debuggable; any exception yields false.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Country code of the current configuration locale, or an empty string on any failure.
     */
    private static String getLocal(Activity context) {
        try {
            Configuration c = context.getResources().getConfiguration();
            return c.locale.getCountry();
        } catch (Exception ex) {
            return "";
        }
    }

    private interface CheckStateCallback {
        void onResult(boolean isSuccess, EntryData data);
    }

    /**
     * Fetches the server entry data for this install. The query carries package, locale country,
     * adid, attribution network, version, a random value and the default sdk. On success the reply
     * replaces entrydata and its sdktype is saved for InitIS, the open ad id from the server
     * overrides the config one, and the tCPA list is sorted. Whatever the result, an open ad load
     * starts when an id is known.
     */
    private static void CheckEntry(Activity curact, CheckStateCallback callback) {
        String random = getRandomIdByUUId();
        String version = getAPPVersionName();
        String app = OkApplication.getPackageName();

        StringBuffer url = new StringBuffer();
        url.append("https://" + sdk_domain + "/api/checkv2.php?act=entry");
        url.append("&app=" + app);
        url.append("&sdk=3.2.0");
        url.append("&cn=" + getLocal(curact));
        if (lanvotecData.adid != null) {
            url.append("&adid=" + lanvotecData.adid);
        }

        if (lanvotecData.network != null) {
            url.append("&network=" + URLEncoder.encode(lanvotecData.network));
        }
        url.append("&ver=" + URLEncoder.encode("" + version));
        url.append("&random=" + random);
        url.append("&def=" + config.defaultSdk);

        HTTPSUtils.HttpGet(url.toString(), new HTTPSUtils.OnResponseListener() {
            @Override
            public void OnResponse(boolean isSuccess, String result) {
                // The config id is applied first as a fallback, so a server value set below wins.
                if (!TextUtils.isEmpty(config.admob_openadid)) {
                    openadid = config.admob_openadid;
                }

                if (isSuccess) {
                    try {
                        // A JSON error leaves the previous entrydata in place, and the callback
                        // below still reports success.
                        entrydata = JSON.parseObject(result, EntryData.class);
                        if (!TextUtils.isEmpty(entrydata.sdktype)) {
                            DataUtils.saveData("sdktype", String.valueOf(entrydata.sdktype));
                        }

                        //开屏广告 id 由服务器的 openadidext 字段下发
                        if (entrydata.admob != null) {
                            entrydata.admob.openadid = entrydata.admob.openadidext;
                        }
                        if (entrydata.admob != null && !TextUtils.isEmpty(entrydata.admob.openadid)) {
                            openadid = entrydata.admob.openadid;
                        }

                        // Ascending order lets FirebaseTCPA walk thresholds from lowest to
                        // highest.
                        if (entrydata.tCPAList != null)
                            Collections.sort(entrydata.tCPAList, new Comparator<EntryData.TCPAData>() {
                                @Override
                                public int compare(EntryData.TCPAData o1, EntryData.TCPAData o2) {
                                    if (o1.rev > o2.rev) {
                                        return 1;
                                    }
                                    if (o1.rev < o2.rev) {
                                        return -1;
                                    }
                                    return 0;
                                }
                            });
                    } catch (Exception e) {
                        Log.d(TAG, "CheckEntry_error json format");
                    }

                    if (callback != null) {
                        callback.onResult(isSuccess, entrydata);
                    }
                    Log.d(TAG, "CheckEntry_Success");
                } else {
                    if (callback != null) {
                        callback.onResult(isSuccess, null);
                    }
                    Log.d(TAG, "CheckEntry_Faile");
                }

                if (!TextUtils.isEmpty(openadid)) {
                    ThreadUtils.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadOpenAd();
                        }
                    });
                }
            }
        }, 9999999);
    }

    /**
     * Server settings; starts as a default EntryData so readers have an object before the first
     * reply.
     */
    private static EntryData entrydata = new EntryData();

    private static void is_child_directed() {

    }


    /**
     * Concatenates the prefix with the package name.
     */
    private static String getUserId(String prefix) {
        return prefix + OkApplication.get().getPackageName();
    }


    /**
     * Requests a Play in-app review and launches it on the current activity when the request
     * succeeds; failures are dropped.
     */
    public static void GGAppReview() {
        Activity cur_act = OkApplication.getCurrentActivity();
        ReviewManager manager = ReviewManagerFactory.create(cur_act);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task != null && task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();

                    Task<Void> flow = manager.launchReviewFlow(cur_act, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The flow has finished; the result is not used.
                        }
                    });
                }
            }
        });
    }


    /**
     * Payments are allowed only when the server's canpay is 1; a null entrydata allows them.
     */
    public static boolean CanPay() {
        if (entrydata != null) {
            return (entrydata.canpay == 1);
        }
        return true;
    }

    public interface PayCallback {
        void onError(int code, String message);

        void onPayed(String devordercode, String pid);
    }

    public interface GDPRAuthCallback {
        void onAuthResult(boolean isAuth);
    }

    public static GDPRAuthCallback mGDPRAuthCallback = null;

    private interface AddOrderCallback {
        void onResult(boolean isSuccess, OrderResult data);
    }

    /**
     * Registers a purchase with the backend. It needs a logged-in user: without _loginResult it
     * logs and returns without calling the callback. The query sends product, purchase token,
     * attribution fields, developer order code, server name, user and URL-encoded devParams; a
     * successful reply reaches the callback only when it parses into an OrderResult.
     */
    private static void AddOrder(Order item, AddOrderCallback callback) {
        String adid = (_loginResult != null) ? _loginResult.uid : null;


        if (_loginResult == null) {
            Log.d(TAG, "AddOrder_NotLogin");
            return;
        } else {
            adid = _loginResult.uid;
        }

        // When the login uid is empty, lanvotecData.adid is sent instead.
        String adid2 = (TextUtils.isEmpty(adid)) ? lanvotecData.adid : adid;
        String random = getRandomIdByUUId();
        String app = OkApplication.getPackageName();

        StringBuffer url = new StringBuffer();
        url.append("https://" + sdk_domain + "/api/ggorder.php?act=add");
        url.append("&app=" + app);
        url.append("&adid=" + adid2);
        url.append("&pid=" + item.productId);
        url.append("&token=" + item.token);

        // network, adgroup and creative must be non-null here, since URLEncoder.encode throws on
        // null.
        url.append("&network_name=" + URLEncoder.encode(lanvotecData.network));
        url.append("&adgroup_name=" + URLEncoder.encode(lanvotecData.adgroup));
        url.append("&creative_name=" + URLEncoder.encode(lanvotecData.creative));
        url.append("&devOrderCode" + "=" + item.devOrderCode);
        url.append("&serverName" + "=" + item.serverName);
        url.append("&uid" + "=" + item.user);
        url.append("&devParams" + "=" + URLEncoder.encode(item.devParams));

        if (_loginResult != null) {
            url.append("&sdkuser=" + _loginResult.uid);
        }

        url.append("&random=" + random);

        HTTPSUtils.HttpGet(url.toString(), new HTTPSUtils.OnResponseListener() {
            @Override
            public void OnResponse(boolean isSuccess, String result) {
                if (isSuccess) {
                    OrderResult orderResult = JSON.parseObject(result, OrderResult.class);
                    if (orderResult != null) {
                        if (callback != null) {
                            callback.onResult(isSuccess, orderResult);
                        }
                        Log.d(TAG, "AddOrder_Success");
                    }

                } else {
                    if (callback != null) {
                        callback.onResult(isSuccess, null);
                    }
                    Log.d(TAG, "AddOrder_Faile");
                }
            }
        }, 10);
    }

    /**
     * Monitor for the read-modify-write cycles on the persisted order list.
     */
    private static String purchsyn = "";

    /**
     * Saves an order in the JSON list stored under order, after pruning expired orders of the same
     * product. If an order with the same devOrderCode already has a token the new one is ignored;
     * otherwise it replaces the old one. Example: Pay saves order A without a token;
     * QueryAllPurchases later saves A with its token, replacing the untokened copy; saving A
     * untokened again is then ignored.
     */
    private static void AddLocalOrder(Order order) {
        synchronized (purchsyn) {
            List<Order> localOrders = JSON.parseArray(DataUtils.getData("order"), Order.class);
            if (localOrders == null) localOrders = new ArrayList<Order>();

            // 清理同商品的过期订单：无 token 超过 1 小时，有 token 超过 2 天
            for (int i = localOrders.size() - 1; i >= 0; i--) {
                Order localitem = localOrders.get(i);
                if (localitem.productId.equals(order.productId)) {
                    if (localitem.token.equals("")) {
                        if (System.currentTimeMillis() - localitem.addtime >= 1 * 60 * 60 * 1000) {
                            localOrders.remove(i);
                        }
                    } else {
                        if (System.currentTimeMillis() - localitem.addtime >= 2 * 24 * 60 * 60 * 1000) {
                            localOrders.remove(i);
                        }
                    }
                }
            }

            // Only the first order with this devOrderCode is considered.
            for (int i = 0; i < localOrders.size(); i++) {
                Order localitem = localOrders.get(i);
                if (localitem.devOrderCode.equals(order.devOrderCode)) {
                    if (!localitem.token.equals("")) {
                        return;
                    }
                    localOrders.remove(i);
                    break;
                }
            }

            // addtime is kept when already set, so re-saving an order with its token does not
            // reset its age for pruning.
            if (order.addtime == 0) order.addtime = System.currentTimeMillis();
            localOrders.add(order);
            DataUtils.saveData("order", JSON.toJSONString(localOrders));
        }
    }

    /**
     * Removes and returns the first order with this token, or null; the list is rewritten either
     * way. A null return is what keeps onPayed from firing twice for the same token.
     */
    private static Order RemoveLocalOrder(String token) {
        synchronized (purchsyn) {
            List<Order> localOrders = JSON.parseArray(DataUtils.getData("order"), Order.class);
            if (localOrders == null) localOrders = new ArrayList<Order>();

            Order localitem = null;
            for (int i = 0; i < localOrders.size(); i++) {
                Order item = localOrders.get(i);
                if (item.token.equals(token)) {
                    localitem = item;
                    localOrders.remove(i);
                    break;
                }
            }
            DataUtils.saveData("order", JSON.toJSONString(localOrders));
            return localitem;
        }
    }

    /**
     * First order for the product still waiting for a purchase token, which is what Pay saved
     * before the billing flow.
     */
    private static Order GetLocalOrderByPid(String pid) {
        synchronized (purchsyn) {
            List<Order> localOrders = JSON.parseArray(DataUtils.getData("order"), Order.class);
            if (localOrders == null) localOrders = new ArrayList<Order>();
            for (int i = 0; i < localOrders.size(); i++) {
                Order localitem = localOrders.get(i);
                if (localitem.productId.equals(pid) && localitem.token.equals("")) {
                    return localitem;
                }
            }
            return null;
        }
    }

    /**
     * First stored order with this purchase token, or null.
     */
    private static Order GetLocalOrderByToken(String token) {
        synchronized (purchsyn) {
            List<Order> localOrders = JSON.parseArray(DataUtils.getData("order"), Order.class);
            if (localOrders == null) localOrders = new ArrayList<Order>();
            for (int i = 0; i < localOrders.size(); i++) {
                Order localitem = localOrders.get(i);
                if (localitem.token.equals(token)) {
                    return localitem;
                }
            }
            return null;
        }
    }

    public interface BillingReadyCallback {
        void onReady();
    }

    /**
     * Shared billing client, built once and reconnected on demand.
     */
    private static BillingClient billingClient = null;

    /**
     * Returns the shared client, building it with the current activity's application context on
     * first use; with no current activity it returns null without calling back. The callback runs
     * at once when connected, otherwise after a successful setup; a failed setup never calls it.
     * Purchase updates with OK or ITEM_ALREADY_OWNED reconcile through QueryAllPurchases with
     * mPayCallback, cancellation reports onError with cancel, and other codes pass the code and
     * debug message to onError.
     */
    private static BillingClient getBillingClient(BillingReadyCallback callback) {
        if (billingClient == null) {
            Activity curact = OkApplication.getCurrentActivity();
            if (curact == null)
                return null;

            billingClient = BillingClient.newBuilder(curact.getApplicationContext())
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                            int responseCode = billingResult.getResponseCode();
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                Log.d(TAG, "购买成功/已购买");
                                Log.d(TAG, "purchase:" + purchases);
                                QueryAllPurchases(mPayCallback);
                            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                Log.d(TAG, "用户取消购买");
                                if (mPayCallback != null) {
                                    mPayCallback.onError(billingResult.getResponseCode(), "cancel");
                                }
                            } else {
                                Log.d(TAG, "onPurchasesUpdated :" + billingResult.getResponseCode());
                                Log.d(TAG, "onPurchasesUpdated :" + billingResult.getDebugMessage());

                                if (mPayCallback != null) {
                                    mPayCallback.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                                }
                            }
                        }
                    }).enablePendingPurchases()
                    .build();
        }

        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {

                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    Log.e(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode() + "onBillingSetupFinished: " + BillingClient.BillingResponseCode.OK);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (callback != null) {
                            callback.onReady();
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onReady();
            }
        }

        return billingClient;
    }

    /**
     * Callback of the latest Pay, used by the purchase listener and the reconciliation it starts.
     */
    private static PayCallback mPayCallback = null;

    /**
     * Starts a Play purchase for order.productId. When CanPay is false it returns without calling
     * back. The order is stored locally without a token so QueryAllPurchases can later match it by
     * product; the billing flow carries order.user as account id and devOrderCode as profile id.
     * If the product details lack the id, no flow starts and nothing is reported.
     */
    public static void Pay(Order order, PayCallback payCallback) {
        mPayCallback = payCallback;
        if (!CanPay()) return;

        AddLocalOrder(order);

        Activity cur_act = OkApplication.getCurrentActivity();
        billingClient = getBillingClient(new BillingReadyCallback() {
            @Override
            public void onReady() {
                String skuId = order.productId;
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(skuId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                );
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for (ProductDetails skuDetails : list) {
                                if (skuId.equals(skuDetails.getProductId())) {
                                    Log.d(TAG, "商品信息:" + skuDetails);

                                    ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                    productDetailsParamsList.add(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(skuDetails)
                                                    .build()
                                    );

                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(productDetailsParamsList)
                                            .setObfuscatedAccountId(order.user) //user uid
                                            .setObfuscatedProfileId(order.devOrderCode) //devordercode
                                            .build();

                                    BillingResult launchResult = billingClient.launchBillingFlow(cur_act, billingFlowParams);
                                    Log.d(TAG, "launchBilling:" + launchResult.getResponseCode());
                                    Log.d(TAG, "launchBilling:" + launchResult.getDebugMessage());
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Reconciles every purchased in-app item with local orders: match by token, else bind the
     * token to an untokened order of the same product, else create a new order with a random
     * devOrderCode. Acknowledged purchases are consumed at once; unacknowledged ones are first
     * sent to the backend with AddOrder. onPayed fires after the local order is removed, with its
     * devOrderCode and product. Purchases in any other state are skipped.
     */
    public static void QueryAllPurchases(PayCallback payCallback) {
        getBillingClient(new BillingReadyCallback() {
            @Override
            public void onReady() {
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build(), new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                                for (Purchase purchase : list) {
                                    Log.d(TAG, purchase.toString());
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        Order order = GetLocalOrderByToken(purchase.getPurchaseToken());
                                        if (order == null) {
                                            // Only the first product of a purchase is matched.
                                            String pid = purchase.getProducts().get(0);
                                            order = GetLocalOrderByPid(pid);
                                            if (order == null) {
                                                //补单
                                                order = new Order();
                                                order.token = purchase.getPurchaseToken();
                                                order.productId = pid;
                                                order.devOrderCode = getRandomIdByUUId();
                                                AddLocalOrder(order);
                                            } else {
                                                order.token = purchase.getPurchaseToken();
                                                AddLocalOrder(order);
                                            }
                                        }

                                        if (purchase.isAcknowledged()) {
                                            ConsumeParams params = ConsumeParams.newBuilder()
                                                    .setPurchaseToken(order.token)
                                                    .build();
                                            Order finalOrder = order;
                                            billingClient.consumeAsync(params, new ConsumeResponseListener() {
                                                @Override
                                                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                                                    Log.d(TAG, "consumeAsync:" + billingResult.getDebugMessage());
                                                    Log.d(TAG, "consumeAsync:" + billingResult.getResponseCode());
                                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        Order cur_order = RemoveLocalOrder(finalOrder.token);
                                                        if (payCallback != null && cur_order != null) {
                                                            payCallback.onPayed(cur_order.devOrderCode, cur_order.productId);
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            Order finalOrder = order;
                                            AddOrder(order, new AddOrderCallback() {
                                                @Override
                                                public void onResult(boolean isSuccess, OrderResult data) {
                                                    if (isSuccess) {
                                                        // With consume 0 the purchase is consumed before it
                                                        // is reported; any other value skips consumption and
                                                        // reports at once.
                                                        if (data.consume == 0) {
                                                            ConsumeParams params = ConsumeParams.newBuilder()
                                                                    .setPurchaseToken(finalOrder.token)
                                                                    .build();
                                                            billingClient.consumeAsync(params, new ConsumeResponseListener() {
                                                                @Override
                                                                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                                                                    Log.d(TAG, "consumeAsync:" + billingResult.getDebugMessage());
                                                                    Log.d(TAG, "consumeAsync:" + billingResult.getResponseCode());
                                                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                                        Order cur_order = RemoveLocalOrder(finalOrder.token);
                                                                        if (payCallback != null && cur_order != null) {
                                                                            payCallback.onPayed(cur_order.devOrderCode, cur_order.productId);
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            Order cur_order = RemoveLocalOrder(finalOrder.token);
                                                            if (payCallback != null && cur_order != null) {
                                                                payCallback.onPayed(cur_order.devOrderCode, cur_order.productId);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                );
            }
        });
    }


    /**
     * Current login, set by a successful UserLogin or restored by GuestLogin from the stored uid;
     * AddOrder and the init loop read its uid.
     */
    private static LoginResult _loginResult = null;

    /**
     * Logs in with the backend. For ltype 1 and 2 the given id moves to aid and uid becomes the
     * local uid. The query also carries the Adjust adid, AppsFlyer id, advertising id, Android id,
     * token and attribution. A reply with code 1 becomes _loginResult and its uid is saved as
     * loginuid. The callback gets isSuccess true for any reply, even a rejected one, and a
     * synthetic code -99 on network failure.
     */
    public static void UserLogin(String uid, String token, int ltype, LoginCallback callback) {
        String aid = "";
        String gid = GAID;

        if (ltype == 1 || ltype == 2) {
            aid = uid;
            uid = GetUidFromLocal();
        }

        String random = getRandomIdByUUId();
        String did = getAndroidId();
        if (TextUtils.isEmpty(did)) {
            did = "";
        }

        // Reads the static Application field; the local app declared below shadows it for the rest
        // of the method.
        String afid = AppsFlyerLib.getInstance().getAppsFlyerUID(app);

        AdjustAttribution attribution = null;
        if (!TextUtils.isEmpty(config.adjust_token)) {
            attribution = Adjust.getAttribution();
        }

        String app = OkApplication.getPackageName();

        StringBuffer url = new StringBuffer();
        url.append("https://" + sdk_domain + "/api/userv3.php?act=login");
        url.append("&app=" + app);
        if (attribution != null) {
            url.append("&adid=" + attribution.adid);
        }

        if (afid != null) {
            url.append("&afid=" + afid);
        }

        url.append("&uid=" + uid);
        url.append("&gid=" + gid);
        url.append("&did=" + did);
        url.append("&aid=" + aid);
        url.append("&token=" + token);

        if (lanvotecData.network != null) {
            url.append("&network_name=" + URLEncoder.encode(lanvotecData.network));
        }

        if (lanvotecData.adgroup != null) {
            url.append("&adgroup_name=" + URLEncoder.encode(lanvotecData.adgroup));
        }

        if (lanvotecData.creative != null) {
            url.append("&creative_name=" + URLEncoder.encode(lanvotecData.creative));
        }

        url.append("&random=" + random);
        //ltype 0 GuestLogin 1 FBLogin 2 GGLogin
        url.append("&ltype=" + ltype);

        HTTPSUtils.HttpGet(url.toString(), new HTTPSUtils.OnResponseListener() {
            @Override
            public void OnResponse(boolean isSuccess, String result) {
                if (isSuccess) {
                    LoginResult loginResult = JSON.parseObject(result, LoginResult.class);
                    if (loginResult.code != 1) {
                        Log.e(TAG, " UserLogin faile : " + loginResult.code + "  " + loginResult.error);
                    } else {
                        _loginResult = loginResult;
                        DataUtils.saveData("loginuid", _loginResult.uid);
                        Log.d(TAG, "UserLogin_Success");
                    }

                    if (callback != null) {
                        callback.onResult(isSuccess, loginResult);
                    }
                } else {
                    if (callback != null) {
                        LoginResult failloginresult = new LoginResult();
                        failloginresult.code = -99;
                        failloginresult.error = "network error";
                        callback.onResult(isSuccess, failloginresult);
                    }
                    Log.d(TAG, "UserLogin_Faile");
                }
            }
        });
    }

    /**
     * True when Google has a last signed-in account or Facebook holds a current access token.
     */
    public static boolean CheckLogin() {
        Activity cur_activity = OkApplication.getCurrentActivity();
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(cur_activity);
        if (acct != null) {
            return true;
        } else {
            AccessToken token = AccessToken.getCurrentAccessToken();
            return token != null;
        }
    }

    public interface LoginCallback {
        void onResult(boolean isSuccess, LoginResult loginResult);
    }

    /**
     * Stored before GGLoginActivity is started, together with _loginCanClose.
     */
    public static LoginCallback _loginCallback = null;
    public static boolean _loginCanClose = false;

    /**
     * Reuses an existing Google account (ltype 2) or Facebook token (ltype 1) to log in with the
     * backend; with neither, it stores the callback and opens GGLoginActivity. When the server
     * rejects the login, both accounts are signed out and ShowLogin runs again; network failures
     * go straight to the callback.
     */
    public static void ShowLogin(boolean canClose, LoginCallback callback) {
        _loginCanClose = canClose;
        Activity cur_activity = OkApplication.getCurrentActivity();
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(cur_activity);
        if (acct != null) {
            UserLogin(acct.getId(), acct.getIdToken(), 2, new LoginCallback() {
                @Override
                public void onResult(boolean isSuccess, LoginResult loginResult) {
                    if (loginResult.code != 1 && isSuccess) {
                        LoginOut();
                        ShowLogin(canClose, callback);
                        return;
                    }
                    if (callback != null) {
                        callback.onResult(isSuccess, loginResult);
                    }
                    //登录结果
                }
            });
        } else {
            // The Facebook SDK may throw here; the token then stays null and the login screen
            // opens.
            AccessToken token = null;
            try {
                token = AccessToken.getCurrentAccessToken();
            } catch (Exception
                    ex) {
            }
            if (token != null) {
                UserLogin(token.getUserId(), token.getToken(), 1, new LoginCallback() {
                    @Override
                    public void onResult(boolean isSuccess, LoginResult loginResult) {
                        if (loginResult.code != 1 && isSuccess) {
                            LoginOut();
                            ShowLogin(canClose, callback);
                            return;
                        }
                        if (callback != null) {
                            callback.onResult(isSuccess, loginResult);
                        }
                        //登录结果
                    }
                });
            } else {
                //如果没有登录
                _loginCallback = callback;
                Intent intent = new Intent(cur_activity, GGLoginActivity.class);
                cur_activity.startActivity(intent);
            }
        }
    }

    //ui显示使用
    public static void GGLogin(LoginCallback callback) {
        // An expired Google account is signed out first; a valid one only writes its id, email and
        // name to impDataStr without calling the callback; with none, the callback is stored and
        // GGLoginActivity opens.
        Activity cur_activity = OkApplication.getCurrentActivity();
        if (cur_activity == null) {
            return;
        }

        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(cur_activity);
        if (acct != null) {
            if (acct.isExpired()) {
                GGLoginOut();
                acct = null;
            }
        }

        if (acct != null) {
            String id = acct.getId();

            String personName = acct.getDisplayName();
            String personEmail = acct.getEmail();
            impDataStr = "已登陆帐号: " + id + "\r\n" + "EMail: " + personEmail + "\n" + "Name: " + personName;
        } else {
            if (app != null) {
                _loginCallback = callback;
                Intent intent = new Intent(cur_activity, GGLoginActivity.class);
                cur_activity.startActivity(intent);
            }
        }
    }

    /**
     * Signs out of Google when an account exists and records the result text; does nothing before
     * init sets app.
     */
    public static void GGLoginOut() {
        if (app != null) {
            if (GoogleSignIn.getLastSignedInAccount(app) != null) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .build();
                GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(app, gso);
                mGoogleSignInClient.signOut();
                impDataStr = "已成功登出谷歌帐号";
            }
        }
    }

    /**
     * Local user id for login: the saved login uid, else the Adjust adid from its stored
     * attribution, else an empty string.
     */
    public static String GetUidFromLocal() {
        String guid = "";
        String loginuid = DataUtils.getData("loginuid", "");
        if (!TextUtils.isEmpty(loginuid)) {
            guid = loginuid;
        } else {
            String adid = getAdidFromLocal();
            if (!TextUtils.isEmpty(adid)) {
                guid = adid;
            }
        }
        return guid;
    }

    /**
     * A stored login uid is turned into _loginResult without a network call; otherwise UserLogin
     * runs with ltype 0, the local uid and an empty token. The init loop calls this once with a
     * null callback.
     */
    public static void GuestLogin(LoginCallback callback) {
        if (_loginResult == null) {
            String loginuid = DataUtils.getData("loginuid", "");
            if (!TextUtils.isEmpty(loginuid)) {
                _loginResult = new LoginResult();
                _loginResult.code = 1;
                _loginResult.uid = loginuid;
            }
        }

        if (_loginResult != null) {
            if (callback != null) {
                callback.onResult(true, _loginResult);
            }
        } else {
            String token = "";
            UserLogin(GetUidFromLocal(), token, 0, new LoginCallback() {
                @Override
                public void onResult(boolean isSuccess, LoginResult loginResult) {
                    if (callback != null) {
                        callback.onResult(isSuccess, loginResult);
                    }
                }
            });
        }
    }

    /**
     * Signs out of Google and Facebook when either is signed in; Facebook errors are ignored.
     */
    public static void LoginOut() {
        Activity cur_activity = OkApplication.getCurrentActivity();

        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(cur_activity);
        if (acct != null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(cur_activity, gso);
            mGoogleSignInClient.signOut();
        }

        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null) {
                LoginManager.getInstance().logOut();
            }
        } catch (Exception ef) {
        }
    }


    public static String getAndroidId() {
        return Util.getAndroidId(OkApplication.get());
    }

    /**
     * Builds a 16-character numeric id: a random digit 0 to 9 followed by the absolute hash of a
     * random UUID, zero-padded to 15 digits. Example: digit 7 and hash -123456789 give
     * 7000000123456789.
     */
    public static String getRandomIdByUUId() {
        int firstDigit = (int) (Math.random() * 10);

        int hash = UUID.randomUUID().toString().hashCode();
        hash = hash < 0 ? -hash : hash;
        String randomid = String.valueOf(firstDigit) + String.format("%015d", hash);

        return randomid;
    }

    /**
     * Advertising id, filled by the first source that delivers one: Adjust's reader,
     * AdvertisingIdClient or AppsFlyer conversion data; later sources do not replace it.
     */
    private static String GAID = "";
    private static String testid = null;

    //GoogleAdid
    public static void setTestMode() {
        // Copies the advertising id into testid, fetching it first when still unknown.
        testid = GAID;
        if (TextUtils.isEmpty(testid)) {
            getGAID(new ActionCallback<String>() {
                @Override
                public void onResult(String adid) {
                    testid = GAID;
                }
            });
        }
    }

    /**
     * Reads a string meta-data value from the manifest, cleaned by filter_metaData. An unknown
     * package or a missing or non-string key yields an empty string, so callers can test with
     * TextUtils.isEmpty.
     */
    public static String get_meta_data(Application app, String name) {
        try {
            ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);

            String tempstr = appInfo.metaData.getString(name);
            return filter_metaData(tempstr);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "AndroidMainfest的缺少" + name);
            return "";
        }
    }

    /**
     * Removes one leading backslash, trims, then removes one leading single quote; null becomes
     * empty. Example: "\ 12345" becomes "12345".
     */
    public static String filter_metaData(String tempstr) {
        if (tempstr != null) {
            if (tempstr.startsWith("\\")) {
                tempstr = tempstr.substring(1);
            }
            tempstr = tempstr.trim();
            if (tempstr.startsWith("'")) {
                tempstr = tempstr.substring(1);
            }
        } else {
            tempstr = "";
        }
        return tempstr;
    }

    /**
     * Comma-separated open ad unit ids, set from the config or the server in CheckEntry and read
     * by LoadOpenAd and the resume callback.
     */
    protected static String openadid = null;

    /**
     * 在后台线程读取 Google 广告 id
     */
    public static void getGAID(ActionCallback<String> callback) {
        // Runs on an AsyncTask thread, and the callback runs there too. GAID is set only if still
        // empty, and the callback gets this read's id. When the id can't be read, the exception is
        // printed and the callback is not called; when GAID is already known nothing runs at all.
        if (TextUtils.isEmpty(GAID)) {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... voids) {
                    AdvertisingIdClient.Info info = null;
                    try {
                        info = AdvertisingIdClient.getAdvertisingIdInfo(app);
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String adId = null;
                    try {
                        adId = info.getId();
                        if (TextUtils.isEmpty(GAID))
                            GAID = adId;

                        if (callback != null) {
                            callback.onResult(adId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return adId;
                }

                protected void onPostExecute(String result) {
                    return;
                }

            }.execute();
        }
    }

    /**
     * Asks Adjust's utility for the advertising id when unknown, otherwise answers at once with
     * the cached GAID; either way the callback receives GAID, not necessarily the value just read.
     */
    public static void getGoogleAdid(ActionCallback<String> callback) {
        if (TextUtils.isEmpty(GAID))
            Util.getGoogleAdId(OkApplication.get(), new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String adid) {
                    if (TextUtils.isEmpty(GAID))
                        GAID = adid;

                    if (callback != null) {
                        callback.onResult(GAID);
                    }
                }
            });
        else {
            if (callback != null) {
                callback.onResult(GAID);
            }
        }
    }

    /**
     * Version name of this package, or empty on failure; the version code is only printed.
     */
    public static String getAPPVersionName() {
        String versionName = "";
        int versionCode = 0;
        Context ctx = OkApplication.get();
        PackageManager manager = ctx.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
            System.out.println(versionCode + " " + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Plays a vibration pattern once; -1 means no repeat.
     */
    public static void Vibrator(long[] pattern) {
        Context ctx = OkApplication.get();
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, -1);
    }

    public static void ShowDebugger() {
        Activity cur_act = OkApplication.getCurrentActivity();
        Intent intent = new Intent(cur_act, DebugActivity.class);
        cur_act.startActivity(intent);
    }

    /**
     * Logs the Base64 SHA-1 of every signing certificate, the key hash form Facebook login uses;
     * errors are ignored.
     */
    public static void GetFBSHA1Key() {
        try {
            Context ctx = OkApplication.get();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    private static String getApkInfo(Context context) {
        return context.getApplicationInfo().sourceDir;
    }


    /**
     * Pushes the consent decision to Google's com.google.ads.consent library (personalized or
     * non-personalized) and to AppLovin's privacy settings.
     */
    public static void setConsent(Boolean consent, Context context) {
        if (consent) {
            com.google.ads.consent.ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
            AppLovinPrivacySettings.setHasUserConsent(true, context);
        } else {
            com.google.ads.consent.ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
            AppLovinPrivacySettings.setHasUserConsent(false, context);
        }
    }

    /**
     * Reads the adid from Adjust's persisted attribution; empty when nothing was saved or reading
     * fails.
     */
    public static String getAdidFromLocal() {
        Application context = OkApplication.get();
        String uadid = "";
        try {
            AdjustAttribution adjustAttribution = Util.readObject(context, "AdjustAttribution", "Attribution", AdjustAttribution.class);
            if (adjustAttribution != null) {
                uadid = adjustAttribution.adid;
            }
        } catch (Exception ex) {

        }
        return uadid;
    }

    /**
     * Maps an adapter class name to a short network key by lowercase substring, checked in this
     * order so the first match wins; an unknown name comes back lowercased. Example:
     * com.google.ads.mediation.vungle.VungleMediationAdapter gives vungle.
     */
    public static String ConvertToNetwork(String adapterClassName) {
        String name = adapterClassName.toLowerCase();
        if (name.contains("admob")) {
            return "admob";
        }
        if (name.contains("adcolony")) {
            return "adcolony";
        }
        if (name.contains("applovin")) {
            return "applovin";
        }
        if (name.contains("chartboost")) {
            return "chartboost";
        }
        if (name.contains("facebook")) {
            return "facebook";
        }
        if (name.contains("fyber")) {
            return "fyber";
        }
        if (name.contains("inmobi")) {
            return "inmobi";
        }
        if (name.contains("ironsource")) {
            return "ironsource";
        }
        if (name.contains("pangle")) {
            return "pangle";
        }
        if (name.contains("tapjoy")) {
            return "tapjoy";
        }
        if (name.contains("unity")) {
            return "unity";
        }
        if (name.contains("vungle")) {
            return "vungle";
        }
        if (name.contains("mintegral")) {
            return "mintegral";
        }
        return name;
    }

    public static ImpData ConvertFromAdValue(AdapterResponseInfo info) {
        // zero-value placeholder until a paid event arrives
        return ConvertFromAdValue(info, AdValue.zza(AdValue.PrecisionType.UNKNOWN, "", 0L));
    }

    /**
     * Converts Google impression data to ImpData: revenue is micros divided by one million,
     * placement is the ad source name, and zoneid joins instance id, source id and instance name
     * with a vertical bar. Example: 12345 micros gives 0.012345.
     */
    public static ImpData ConvertFromAdValue(AdapterResponseInfo info, AdValue adValue) {
        double revenue = adValue.getValueMicros() / 1E06;
        String adSourceName = info.getAdSourceName();
        String adSourceId = info.getAdSourceId();
        String adSourceInstanceName = info.getAdSourceInstanceName();
        String adSourceInstanceId = info.getAdSourceInstanceId();
        String network = ConvertToNetwork(info.getAdapterClassName());

        ImpData impData = new ImpData();
        impData.placement = adSourceName;
        impData.network = network;
        impData.zoneid = adSourceInstanceId + "|" + adSourceId + "|" + adSourceInstanceName;
        impData.revenue = revenue;
        impData.precisionType = adValue.getPrecisionType();
        return impData;
    }

    /**
     * Adds revenue to the stored running total and logs a Firebase event for each tCPA threshold
     * this amount crosses, so each threshold fires once as the total passes it. Example:
     * thresholds 0.01 and 0.05, stored 0.008, revenue 0.045: the total 0.053 crosses both and two
     * events fire.
     */
    public static void FirebaseTCPA(double revenue) {
        if (entrydata.tCPAList != null) {
            double previous = Float.parseFloat(DataUtils.getData("TaichitCPAOnedayAdRevenueCache", "0"));
            float total = (float) (revenue + previous);
            DataUtils.saveData("TaichitCPAOnedayAdRevenueCache", String.valueOf(total));
            // fire every threshold crossed by this revenue
            for (int i = 0; i < entrydata.tCPAList.size(); i++) {
                EntryData.TCPAData tcpa = entrydata.tCPAList.get(i);
                if (previous < tcpa.rev && total >= tcpa.rev) {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("value", tcpa.rev);
                    bundle.putString("currency", "USD");
                    ((FirebaseAnalytics) mFirebaseAnalytics).logEvent(tcpa.evt, bundle);
                }
            }
        }
    }

    /**
     * Accumulates revenue until it reaches the server's threshold, then logs the accumulated total
     * under the server's event name and resets the store to 0. Example: threshold 0.1 and amounts
     * 0.04, 0.04, 0.03: totals 0.04 and 0.08 are saved, 0.11 is logged and the store resets.
     */
    public static void FirebaseTROSA(double revenue) {
        if (entrydata.tROSAEvent != null) {
            float total = (float) (Float.parseFloat(DataUtils.getData("TaichiTroasCache", "0")) + revenue);
            if (total >= entrydata.tROSAThreshold) {
                Bundle bundle = new Bundle();
                bundle.putDouble("value", total);
                bundle.putString("currency", "USD");
                ((FirebaseAnalytics) mFirebaseAnalytics).logEvent(entrydata.tROSAEvent, bundle);
                DataUtils.saveData("TaichiTroasCache", String.valueOf(0));
            } else {
                DataUtils.saveData("TaichiTroasCache", String.valueOf(total));
            }
        }
    }

    /**
     * Logs revenue twice, as Ad_Impression_Revenue and as the ad_impression event, then feeds the
     * two threshold trackers; nothing happens without Firebase Analytics, and exceptions are
     * swallowed. Amounts are tagged USD.
     */
    public static void FirebaseAdRevEvent(double revenue, String network, String precisionType, String adUnitName, String adPlatform, String adFormat) {
        if (mFirebaseAnalytics != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("currency", "USD");
                bundle.putDouble("value", revenue);
                if (precisionType != null) {
                    bundle.putString("precisionType", precisionType);
                }
                bundle.putString("adNetwork", network);
                if (adFormat != null) {
                    bundle.putString("adFormat", adFormat);
                }
                ((FirebaseAnalytics) mFirebaseAnalytics).logEvent("Ad_Impression_Revenue", bundle);

                Bundle impBundle = new Bundle();
                impBundle.putString("currency", "USD");
                impBundle.putDouble("value", revenue);
                impBundle.putString("ad_source", network);
                impBundle.putString("ad_platform", adPlatform);
                if (adUnitName != null) {
                    impBundle.putString("ad_unit_name", adUnitName);
                }
                if (adFormat != null) {
                    impBundle.putString("ad_format", adFormat);
                }
                ((FirebaseAnalytics) mFirebaseAnalytics).logEvent("ad_impression", impBundle);

                FirebaseTCPA(revenue);
                FirebaseTROSA(revenue);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Adjusts a formatted price only when it starts with $. If symbol equals currencyCode, which
     * queryProductInfo passes when no symbol is known, the code is prefixed: $4.99 with CAD gives
     * CAD$4.99. Otherwise $ becomes the symbol unless the price already starts with it: $4.99 with
     * € gives €4.99.
     */
    public static String replaceCurrencySymbol(String price, String currencyCode, String symbol) {
        if (price.startsWith("$") && symbol != null) {
            if (symbol.equals(currencyCode)) {
                price = symbol + price;
            } else if (!price.startsWith(symbol)) {
                price = price.replace("$", symbol);
            }
        }
        return price;
    }

    public interface queryProductInfoCallback {
        void onQuery(String result);
    }

    private static queryProductInfoCallback mqueryProductInfoCallback = null;

    /**
     * Fetches one-time product prices and returns them as one string. CanPay false, a failed
     * currency scan or a failed query end without calling back. Symbols come from
     * Currency.getSymbol for the default locale. The callback fires once and is cleared, and a
     * newer call replaces it, so only the latest caller hears back.
     */
    public static void queryProductInfo(List<String> arr, queryProductInfoCallback callback) {
        mqueryProductInfoCallback = callback;
        if (!CanPay()) return;

        currencyArrayMap = new ArrayMap<>();
        try {
            for (Currency currency : Currency.getAvailableCurrencies()) {
                currencyArrayMap.put(currency.getCurrencyCode(), currency.getSymbol());
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            return;
        }

        billingClient = getBillingClient(new BillingReadyCallback() {
            @Override
            public void onReady() {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                for (String pid : arr) {
                    productList.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(pid)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build()
                    );
                }
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            // result format: pid|currency|price& per product
                            StringBuilder builder = new StringBuilder();
                            for (ProductDetails details : list) {
                                if (BillingClient.ProductType.INAPP.equals(details.getProductType()) && details.getOneTimePurchaseOfferDetails() != null) {
                                    String formattedPrice = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                    String currencyCode = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                    String symbol = currencyArrayMap.get(currencyCode);
                                    String replacedPrice = replaceCurrencySymbol(formattedPrice, currencyCode, symbol == null ? currencyCode : symbol);
                                    Log.d(TAG, "replacePrice+InAPP: " + replacedPrice);
                                    builder.append(details.getProductId());
                                    builder.append("|");
                                    builder.append(currencyCode);
                                    builder.append("|");
                                    builder.append(replacedPrice);
                                    builder.append("&");
                                }
                            }
                            if (mqueryProductInfoCallback != null) {
                                mqueryProductInfoCallback.onQuery(builder.toString());
                                mqueryProductInfoCallback = null;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Tracks foreground state by counting started and stopped activities. A return from background
     * can show an open ad (when config.isAutoOpenAd) and restarts sensors; each resume resumes
     * Adjust, stamps the start time and preloads open ads; each pause reports foreground seconds
     * through EventActive; the last stop marks background and stops sensors.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        Boolean isRunInBackground = false;
        private long start_time = 0;

        /**
         * Started minus stopped activities; seeded in onLanvotecInit for activities started before
         * registration.
         */
        public int activityCount;

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            activityCount++;
            // Only the first start after the app went to background counts as a return.
            if(isRunInBackground) {
                isRunInBackground = false;
                if (activity != null && config.isAutoOpenAd) {
                    ShowOpenAd(activity);
                }
                SensorUtils.onComeBack();
                SensorUtils.register();
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            if (!TextUtils.isEmpty(config.adjust_token)) {
                Adjust.onResume();
            }
            start_time = System.currentTimeMillis() / 1000;
            // The manual call from onLanvotecInit passes null, so only real resumes preload open
            // ads.
            if (activity != null && !TextUtils.isEmpty(openadid)) {
                LoadOpenAd();
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            long pause_time = System.currentTimeMillis() / 1000;
            // Example: resumed at 1000 s and paused at 1042 s sends active=42; a pause within the
            // same second sends nothing.
            long seconds = pause_time - start_time;
            start_time = 0;

            Log.d(TAG, "onActivityPaused: " + seconds);

            if (seconds > 0) {
                //上报本次前台停留秒数
                EventActive("active="+seconds);
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Clamped at zero so an unmatched stop can't drive the count negative.
            if (--activityCount <= 0) {
                activityCount = 0;
                isRunInBackground = true;
                SensorUtils.unregister();
                SensorUtils.onHomeOut();
            }
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }

    /**
     * Shared configuration; values set in code before onLanvotecInit win over manifest meta-data.
     */
    protected static LanvotecConfig config = new LanvotecConfig();

    /**
     * Names go into the type field of event strings.
     */
    public enum EventType {
        AD,
        CUSTOM,
        LEVEL,
        OW
    }

    /**
     * Ad unit kinds used as the adt field and matched in AdEvent; banner and mrec share the same
     * value.
     */
    public static final String adunit_banner = "banner";
    public static final String adunit_inters = "interstitial";
    public static final String adunit_intimg = "interstitialimg";
    public static final String adunit_openad = "OpenAd";
    public static final String adunit_reward = "rewarded_video";
    public static final String adunit_mrec = "banner";

    /**
     * ENTER marks paid events and level starts, PASS shows, impressions and level completion, FAIL
     * show failures or shows with no ad, CLICK clicks, NOTREADY readiness timers that ran out
     * without a show, LOADFAIL load failures.
     */
    public enum EventValue {
        ENTER,
        PASS,
        FAIL,
        CLICK,
        NOTREADY,
        LOADFAIL,
    }

    /**
     * Attribution fields and adid for this install; adid stays null until login, and its arrival
     * ends the init loop.
     */
    private static LanvotecData lanvotecData = new LanvotecData();
    /**
     * Host used to build every backend request URL.
     */
    private static String sdk_domain = "sdk.adservice.example";

    public static String gdpr_url = "https://sdk.adservice.example/gdpr.html";
}
