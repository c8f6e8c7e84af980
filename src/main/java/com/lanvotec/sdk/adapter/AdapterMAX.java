/*
 * Wraps the AppLovin MAX SDK for one app: Init starts the SDK with the key from LanvotecConfig,
 * and its success callback creates the interstitial and rewarded ad objects and asks
 * LanvotecApplication to load the open ad. Each full-screen format keeps one ad object that
 * reloads after it is closed and retries failed loads with growing delays, while the ready and
 * show methods start a load whenever nothing is ready. Revenue, click, close and failure callbacks
 * go through AdEvent, which forwards them to LanvotecApplication's event and revenue reporting.
 * Banners go into one full-screen FrameLayout per activity, with one MaxAdView tracked at a time.
 * The Init* and CreateBanner methods do nothing until the SDK has reported success.
 */
package com.lanvotec.sdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.lanvotec.sdk.LanvotecApplication;
import com.lanvotec.sdk.LanvotecConfig;
import com.lanvotec.sdk.OkApplication;
import com.lanvotec.sdk.R;
import com.lanvotec.sdk.utils.ThreadUtils;

import java.util.concurrent.TimeUnit;

public class AdapterMAX {

    public static String TAG = "AdapterMAX";

    /**
     * SDK instance created in Init and null until then, so ShowMediationDebugger and the ad
     * constructors depend on Init having run.
     */
    public AppLovinSdk max;
    /**
     * isIniting is set once Init passes its guards, which stops a second Init call from starting
     * the SDK again; isInitSuccess turns true only in the SDK's initialization callback.
     */
    public boolean isIniting = false;
    public boolean isInitSuccess = false;
    /**
     * Stored by Init and read by the ad-unit checks; the Init* and CreateBanner methods reach it
     * only after isInitSuccess is true, by which time Init has stored it.
     */
    private LanvotecConfig config = null;

    /**
     * Most recent MaxAd delivered to a revenue callback, one per format; any of the revenue
     * listeners may overwrite any of these, depending on the format the ad reports.
     */
    private MaxAd impData_reward = null;
    private MaxAd impData_inters = null;
    private MaxAd impData_banner = null;

    // Interstitial
    private boolean isIntersLoading = false;
    /**
     * Revenue of the last loaded interstitial, logged beside intersVideo_otherPrice when one is
     * shown; the other price comes from SetIntersVideoOtherPrice and is reset to 0 after each
     * show.
     */
    private double intersVideo_amount = 0;
    private double intersVideo_otherPrice = 0;
    private String lastLoss = "";
    /**
     * Event name attached to interstitial events; ShowInterstitialVideo sets it before showing, so
     * revenue, close, click and load-failure events carry the key of the most recent show request.
     */
    private String interEventKey = "";
    /**
     * Created once by InitInterstitialVideo; while it is null the ready check reports not ready.
     */
    private MaxInterstitialAd mInterstitialAd;

    // ===============================Reward Video===========================
    private boolean isRewardLoading = false;
    /**
     * Rewarded counterparts of the interstitial price fields, set on load, by
     * SetRewardVideoOtherPrice and reset after each show.
     */
    private double rewardVideo_amount = 0;
    private double rewardVideo_otherPrice = 0;
    private String lastRewardVideoLoss = "";
    /**
     * Set by ShowRewardVideo; CreateBanner also uses it as the event name for banner revenue
     * reports.
     */
    private String rewardEventKey = "";
    private MaxRewardedAd mRewardVideoAd;

    /**
     * The banner view currently attached and its full-screen host container, managed by
     * CreateBanner and ClearBanner.
     */
    private MaxAdView banner = null;
    private FrameLayout bannerContainer = null;

    /**
     * Stops at the first failing guard: empty SDK key, an Init already under way, an earlier
     * success, or no current activity. The activity captured here is the one both full-screen ad
     * objects are built with once the SDK calls back.
     */
    public void Init(final LanvotecConfig config) {
        if (TextUtils.isEmpty(config.applovin_sdk_key)) return;
        if (isIniting) return;
        if (isInitSuccess) return;

        final Activity cur_act = OkApplication.getCurrentActivity();
        if (cur_act == null) return;

        isIniting = true;
        this.config = config;
        final AppLovinSdkSettings settings = new AppLovinSdkSettings(cur_act);
        if (!TextUtils.isEmpty(this.config.amazon_app_id)) {
        }

        max = AppLovinSdk.getInstance(config.applovin_sdk_key, settings, cur_act);
        max.getSettings().setCreativeDebuggerEnabled(false);
        max.getSettings().setVerboseLogging(true);
        max.getSettings().setMuted(true);
        max.setMediationProvider("max");
        max.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration appLovinSdkConfiguration) {
                //AppLovin SDK is initialized, start loading ads
                isInitSuccess = true;
                // isInitSuccess must be set before these two calls, since both return immediately
                // while it is false.
                InitInterstitialVideo(cur_act);
                InitRewardVideo(cur_act);

                // Open-ad loading starts only once the SDK is ready, and is handed to the UI
                // thread instead of running inside the SDK callback.
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        LanvotecApplication.LoadOpenAd();
                    }
                });

                Log.d(TAG, "onInitSuccess");
            }
        });

    }

    private void AdEvent(String name, String adType, LanvotecApplication.EventValue value, Object o) {
        // Shorthand for the full AdEvent with an empty ext field.
        AdEvent(name, adType, value, o, "");
    }

    /**
     * Builds one ad event as a query string of type, name, ad type, value, network, amount, zone
     * and ext, then passes it to EventActive. When o is present it is cast to MaxAd without a
     * check, so it must be a MaxAd or null; network and revenue come from it, and an ENTER event
     * also reports revenue to RevenueEvent (not for banners) and to FirebaseAdRevEvent with the
     * format label. With o null, network, amount and zone stay empty, e.g. name lvl, CLICK gives
     * type=AD&name=lvl&adt=interstitial&value=CLICK&cn=&srcnetwork=&am=&zone=&ext=.
     */
    private void AdEvent(String name, String adType, LanvotecApplication.EventValue value, Object o, String ext) {
        // A null ext would otherwise be appended as the text null.
        if (ext == null) ext = "";
        if (o != null) {
            MaxAd ad = (MaxAd) o;
            String networkName = ad.getNetworkName();
            double revenue = ad.getRevenue();
            if (value == LanvotecApplication.EventValue.ENTER) {
                if (!adType.equals("banner")) {
                    LanvotecApplication.RevenueEvent(networkName, null, revenue, null, null);
                }
                String adFormat = ad.getFormat().getLabel();
                LanvotecApplication.FirebaseAdRevEvent(revenue, networkName, null, ad.getAdUnitId(), "appLovin", adFormat);
            }
            LanvotecApplication.EventActive("type=" + LanvotecApplication.EventType.AD.name() + "&name=" + name + "&adt=" + adType + "&value=" + value.name() + "&cn=&srcnetwork=" + networkName + "&am=" + revenue + "&zone=" + adType + "&ext=" + ext);
        } else {
            LanvotecApplication.EventActive("type=" + LanvotecApplication.EventType.AD.name() + "&name=" + name + "&adt=" + adType + "&value=" + value.name() + "&cn=&srcnetwork=&am=&zone=&ext=" + ext);
        }
    }


    /**
     * Builds the single interstitial object and starts its first load. Returns early until the SDK
     * is initialized, when an interstitial already exists, or when no interstitial unit id is
     * configured; a null activity falls back to the current one.
     */
    public void InitInterstitialVideo(Activity cur_act) {
        if (!isInitSuccess) {
            Log.e(TAG, "InitInterstitialVideo fail : sdk is not init.");
            return;
        }

        if (cur_act == null)
            cur_act = OkApplication.getCurrentActivity();

        if (mInterstitialAd != null)
            return;

        if (TextUtils.isEmpty(config.applovin_int))
            return;

        mInterstitialAd = new MaxInterstitialAd(config.applovin_int, max, cur_act);
        // The format decides which impData field is updated and which ad type the ENTER event
        // uses. Only the interstitial branch adds to LanvotecApplication.intersRev; a format
        // matching none of the three leaves adType empty but still sends the event.
        mInterstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                MaxAdFormat adFormat = ad.getFormat();
                String adType = "";

                if (adFormat == MaxAdFormat.BANNER) {
                    impData_banner = ad;
                    adType = "banner";
                }

                if (adFormat == MaxAdFormat.REWARDED) {
                    impData_reward = ad;
                    adType = "rewarded_video";
                }

                if (adFormat == MaxAdFormat.INTERSTITIAL) {
                    impData_inters = ad;
                    LanvotecApplication.intersRev += ad.getRevenue();
                    adType = "interstitial";
                }

                LanvotecApplication.impDataStr = ad.toString();
                AdEvent(interEventKey, adType, LanvotecApplication.EventValue.ENTER, ad);
            }
        });

        mInterstitialAd.setListener(new MaxAdListener() {
            // Counts consecutive load failures for this listener; a successful load resets it to
            // 0.
            private int retryAttempt;
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d(TAG, "onInterstitialAdLoaded Network: " + ad.getNetworkName());
                retryAttempt = 0;
                isIntersLoading = false;
                intersVideo_amount = ad.getRevenue();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d(TAG, "onInterstitialAdFailed " + "adUnitId: " + adUnitId + " error:" + String.valueOf(error.getCode()));

                // Retries only when no ad is ready. LOADFAIL is sent on the third failure only,
                // not on later ones. The delay is 2^min(6, attempt) seconds: attempt 1 waits 2 s,
                // attempt 3 waits 8 s, attempt 6 and beyond wait 64 s.
                if (!mInterstitialAd.isReady()) {
                    retryAttempt++;
                    if (retryAttempt == 3)
                        AdEvent(interEventKey, "interstitial", LanvotecApplication.EventValue.LOADFAIL, null, String.valueOf(error.getCode()));
                    // exponential backoff, capped at 2^6 seconds
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, Math.min(6, retryAttempt)));
                    // new Handler() uses the looper of the thread running this callback; the
                    // runnable checks readiness again because a ready check or a close may have
                    // loaded an ad during the delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mInterstitialAd.isReady()) {
                                isIntersLoading = true;
                                mInterstitialAd.loadAd();
                            }
                        }
                    }, delayMillis);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d(TAG, "onInterstitialAdDisplayed Network: " + ad.getNetworkName());
                // isIntersShown is only ever set to true in this class.
                LanvotecApplication.isIntersShown = true;
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d(TAG, "onInterstitialAdClosed Network: " + ad.getNetworkName());

                // After a close the ad reloads at once so the next show can find one ready, and
                // the interstitial listener is called once and then cleared so a later close does
                // not notify it again.
                AdEvent(interEventKey, "interstitial", LanvotecApplication.EventValue.PASS, ad);
                isIntersLoading = true;
                mInterstitialAd.loadAd();
                if (LanvotecApplication.mInterstitialListener != null) {
                    LanvotecApplication.mInterstitialListener.onClosed();
                    LanvotecApplication.mInterstitialListener = null;
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d(TAG, "onInterstitialAdClicked Network: " + ad.getNetworkName());
                AdEvent(interEventKey, "interstitial", LanvotecApplication.EventValue.CLICK, ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d(TAG, "onInterstitialAdFailed Network: " + ad.getNetworkName()+" error:"+String.valueOf(error.getCode()));
                AdEvent(interEventKey, "interstitial", LanvotecApplication.EventValue.FAIL, ad, String.valueOf(error.getCode()));
                // A display failure also releases the caller: onClosed is called as on a normal
                // close and the listener is cleared.
                if (LanvotecApplication.mInterstitialListener != null) {
                    LanvotecApplication.mInterstitialListener.onClosed();
                    LanvotecApplication.mInterstitialListener = null;
                }
            }
        });

        if (!TextUtils.isEmpty(config.amazon_inter_slot_id)) {
        }

        // Load the first ad
        isIntersLoading = true;
        mInterstitialAd.loadAd();
    }

    /**
     * The price is only logged at the next show and then reset to 0.
     */
    public void SetIntersVideoOtherPrice(double otherPrice) {
        Log.d(TAG, "SetIntersVideoOtherPrice: " + otherPrice);
        intersVideo_otherPrice = otherPrice;
    }

    /**
     * Reports whether an ad is ready and, when it is not, starts a load as a side effect, so
     * polling this method keeps loads going. Returns false when InitInterstitialVideo never
     * created the ad object.
     */
    public boolean InterstitialIsReady(boolean forbidAdjust) {
        boolean ready = false;
        if (mInterstitialAd != null) {
            ready = mInterstitialAd.isReady();
            if (!ready) {
                isIntersLoading = true;
                mInterstitialAd.loadAd();
            }
        }
        return ready;
    }

    public void ShowInterstitialVideo(String eventKey, boolean forbidAdjust) {
        // The key is stored before the ready check so every event from this show, including its
        // close, is tagged with it. When nothing is ready the call only starts a load; the
        // caller's interstitial listener is not notified in that case.
        interEventKey = eventKey;

        boolean ready = InterstitialIsReady(forbidAdjust);
        if (ready) {
            Log.d(TAG, "BidingWinMAX_" + intersVideo_amount + "_" + intersVideo_otherPrice);
            intersVideo_otherPrice = 0;
            mInterstitialAd.showAd();
        }
    }

    //---------------------------------------------Reward Video-----------------------------------------------------------------------
    public void InitRewardVideo(Activity cur_act) {
        // Same guards and flow as InitInterstitialVideo, using MaxRewardedAd.getInstance for the
        // configured rewarded unit.
        if (!isInitSuccess) {
            Log.e(TAG, "InitRewardVideo fail : sdk is not init.");
            return;
        }

        if (cur_act == null) cur_act = OkApplication.getCurrentActivity();


        if (mRewardVideoAd != null) return;
        if (TextUtils.isEmpty(config.applovin_rew)) return;

        mRewardVideoAd = MaxRewardedAd.getInstance(config.applovin_rew, max, cur_act);
        // Same format dispatch as the interstitial revenue callback, but only rewarded revenue is
        // added, to LanvotecApplication.rewardRev, and the event carries rewardEventKey.
        mRewardVideoAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                MaxAdFormat adFormat = ad.getFormat();
                String adType = "";
                if (adFormat == MaxAdFormat.BANNER) {
                    impData_banner = ad;
                    adType = "banner";
                }

                if (adFormat == MaxAdFormat.REWARDED) {
                    impData_reward = ad;
                    LanvotecApplication.rewardRev += ad.getRevenue();
                    adType = "rewarded_video";
                }

                if (adFormat == MaxAdFormat.INTERSTITIAL) {
                    impData_inters = ad;
                    adType = "interstitial";
                }

                LanvotecApplication.impDataStr = ad.toString();
                AdEvent(rewardEventKey, adType, LanvotecApplication.EventValue.ENTER, ad);
            }
        });

        mRewardVideoAd.setListener(new MaxRewardedAdListener() {
            private int retryAttempt;
            // Time the current ad was displayed, compared on close to decide the fallback reward;
            // it starts at 0.
            public long openTime = 0;

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                Log.d(TAG, "onRewardedVideoStarted Network: " + ad.getNetworkName());
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                Log.d(TAG, "onRewardedVideoCompleted Network: " + ad.getNetworkName());
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Counts the reward and pays the SDK's amount to the pending listener once;
                // clearing the listener also keeps onAdHidden from paying the 0.001 fallback for
                // the same show.
                LanvotecApplication.rewardCount++;
                int r = reward.getAmount();
                Log.d(TAG, "onReward Network: " + ad.getNetworkName());
                if (LanvotecApplication.mRewardListener != null) {
                    LanvotecApplication.mRewardListener.onReward(r);
                    LanvotecApplication.mRewardListener = null;
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d(TAG, "onRewardedVideoAdLoaded Network: " + ad.getNetworkName());
                retryAttempt = 0;
                isRewardLoading = false;
                rewardVideo_amount = ad.getRevenue();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d(TAG, "onRewardedVideoAdFailed " + "adUnitId: " + adUnitId + " error:" + String.valueOf(error.getCode()));
                // Same retry scheme as interstitials: rewarded LOADFAIL on the third failure,
                // delays of 2, 4, 8, 16, 32, then 64 seconds.
                if (!mRewardVideoAd.isReady()) {
                    retryAttempt++;
                    if (retryAttempt == 3)
                        AdEvent(rewardEventKey, "rewarded_video", LanvotecApplication.EventValue.LOADFAIL, null, String.valueOf(error.getCode()));
                    // exponential backoff, capped at 2^6 seconds
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, Math.min(6, retryAttempt)));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mRewardVideoAd.isReady()) {
                                isRewardLoading = true;
                                mRewardVideoAd.loadAd();
                            }
                        }
                    }, delayMillis);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d(TAG, "onRewardAdDisplayed Network: " + ad.getNetworkName());
                openTime = System.currentTimeMillis();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d(TAG, "onRewardedVideoAdClosed Network: " + ad.getNetworkName());

                // The fallback pays only while the listener is still set, i.e. when onUserRewarded
                // did not fire. Example: displayed at t, closed at t+30 s gives 30000 >= 25000 and
                // pays 0.001; closed at t+10 s pays nothing and the listener stays pending. With
                // openTime still 0, a close passes the time check.
                AdEvent(rewardEventKey, "rewarded_video", LanvotecApplication.EventValue.PASS, ad);
                isRewardLoading = true;
                mRewardVideoAd.loadAd();
                // closed after at least 25 seconds: give a 0.001 reward
                if (System.currentTimeMillis() - openTime >= 25 * 1000) {
                    // Resetting openTime makes a further close within 25 s, without a new display,
                    // pay nothing.
                    openTime = System.currentTimeMillis();

                    if (LanvotecApplication.mRewardListener != null) {
                        LanvotecApplication.mRewardListener.onReward(0.001);
                        LanvotecApplication.mRewardListener = null;
                    }
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d(TAG, "onRewardedVideoAdPlayClicked Network: " + ad.getNetworkName());
                AdEvent(rewardEventKey, "rewarded_video", LanvotecApplication.EventValue.CLICK, ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d(TAG, "onRewardedVideoAdPlayFailed Network: " + ad.getNetworkName() + " error:"+String.valueOf(error.getCode()));
                AdEvent(rewardEventKey, "rewarded_video", LanvotecApplication.EventValue.FAIL, ad, String.valueOf(error.getCode()));
                // Reloads at once; the reward listener is left set, so it stays pending for a
                // later show.
                mRewardVideoAd.loadAd();
            }
        });


        if (!TextUtils.isEmpty(config.amazon_reward_slot_id)) {
        }

        // Load the first ad
        isRewardLoading = true;
        mRewardVideoAd.loadAd();
    }

    /**
     * Stored only for the log line of the next rewarded show, then reset to 0.
     */
    public void SetRewardVideoOtherPrice(double otherPrice) {
        Log.d(TAG, "SetRewardVideoOtherPrice: " + otherPrice);
        rewardVideo_otherPrice = otherPrice;
    }

    /**
     * Same ready check and side-effect load as InterstitialIsReady, for the rewarded ad.
     */
    public boolean RewardIsReady() {
        boolean isReady = false;
        if (mRewardVideoAd != null) {
            isReady = mRewardVideoAd.isReady();
            if (!isReady) {
                isRewardLoading = true;
                mRewardVideoAd.loadAd();
            }
        }
        return isReady;
    }

    public void ShowRewardVideo(String eventkey) {
        // Tags later rewarded events with eventkey and shows only when ready; otherwise a load is
        // started and nothing is shown.
        rewardEventKey = eventkey;
        boolean isReady = RewardIsReady();
        if (isReady) {
            Log.d(TAG, "RewBidingWinMAX_" + rewardVideo_amount + "_" + rewardVideo_otherPrice);
            rewardVideo_otherPrice = 0;
            mRewardVideoAd.showAd();
        }
    }

    /**
     * Replaces any existing banner with a new MaxAdView for the configured banner unit and starts
     * its load. Returns without change when there is no current activity, the SDK is not
     * initialized or no banner unit is set. The view spans the container width, and its height
     * comes from the banner_height dimension.
     */
    public void CreateBanner(int w, int h, boolean onbottom, int bottomMargin, int leftMargin) {
        Activity cur_act = OkApplication.getCurrentActivity();

        if (cur_act == null) return;
        if (!isInitSuccess) return;
        if (TextUtils.isEmpty(config.applovin_ban)) return;

        // Clearing first keeps one banner at a time, because banner is overwritten further down.
        ClearBanner();
        MaxAdView adView = new MaxAdView(config.applovin_ban, max, cur_act);
        int height = cur_act.getResources().getDimensionPixelSize(R.dimen.banner_height);
        adView.setBackgroundColor(cur_act.getResources().getColor(R.color.transparent));

        // The full-screen container is added to the activity that creates a banner and is reused
        // while that activity stays current; the banner made before is cleared first.
        if (bannerContainer == null || bannerContainer.getContext() != cur_act) {
            // getContext() is compared by identity, so a new activity instance gets its own
            // container even for the same screen.
            bannerContainer = new FrameLayout(cur_act);
            FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            cur_act.addContentView(bannerContainer, containerLayoutParams);
        }

        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);

        // onbottom selects bottom placement. Otherwise the banner sits at the top, and
        // bottomMargin is used as the top margin.
        if (onbottom) {
            bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            bannerLayoutParams.bottomMargin = bottomMargin;
            bannerLayoutParams.leftMargin = leftMargin;
        } else {
            bannerLayoutParams.gravity = Gravity.TOP | Gravity.CENTER;
            bannerLayoutParams.topMargin = bottomMargin;
            bannerLayoutParams.leftMargin = leftMargin;
        }

        bannerContainer.addView(adView, bannerLayoutParams);

        // Only BANNER-format revenue is handled; it is reported under rewardEventKey, the key of
        // the latest rewarded show, which is empty before any.
        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                MaxAdFormat adFormat = ad.getFormat();
                if (adFormat == MaxAdFormat.BANNER) {
                    impData_banner = ad;
                    LanvotecApplication.impDataStr = ad.toString();
                    AdEvent(rewardEventKey, "banner", LanvotecApplication.EventValue.ENTER, ad);
                }
            }
        });

        // Report banner load failures
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // The failure code and message become both impDataStr and the event name; any
                // exception while building or sending the event is discarded.
                if (error != null) {
                    try {
                        LanvotecApplication.impDataStr = " Banner FailedLoad Code " + error.getCode() + " " + error.getMessage();
                        Log.e(TAG, LanvotecApplication.impDataStr);
                        String failmsg = "FailedLoad_" + error.getCode() + "_" + error.getMessage();
                        AdEvent(failmsg, "banner", LanvotecApplication.EventValue.LOADFAIL, null);
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });


        // One banner at a time: the one shown is tracked, and ClearBanner destroys it.
        banner = adView;
        // Load the ad
        adView.loadAd();
    }

    /**
     * The banner is destroyed before the container is emptied. The container itself stays attached
     * and is reused by the next CreateBanner on the same activity.
     */
    public void ClearBanner() {
        // Nothing happens unless both a banner and its container exist.
        if (banner != null) {
            if (bannerContainer != null) {
                banner.destroy();
                banner = null;
                bannerContainer.removeAllViews();
            }
        }
    }

    public void ShowMediationDebugger() {
        // max is null until Init has run, so this call needs Init first.
        max.showMediationDebugger();
    }
}
