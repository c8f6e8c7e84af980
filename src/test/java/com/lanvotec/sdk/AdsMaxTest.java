/*
 * Drives the SDK's AppLovin MAX path: init with a stored sdktype of 1, rewarded and interstitial
 * shows with their revenue reports, banners, and the tCPA and tROAS Firebase events. The methods
 * run in name order and share one SDK start. start() saves sdktype before LanvotecUnity.init,
 * calls InitAds, and waits for CheckEntry_Success. On every call it then waits for the MAX adapter
 * and ready ads and clears Firebase's logged events, so each method sees only its own events.
 */
package com.lanvotec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvotec.sdk.utils.DataUtils;
import com.lanvotec.stubserver.SdkServer;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Ads on AppLovin MAX: sdktype 1 stored before init. Entry settings from entry.json
 * (tCPA thresholds 0.10, 0.01, 0.05; tROAS 0.05). The methods share the SDK the first one starts.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsMaxTest {
    /**
     * Static because JUnit makes a new instance per method, and the SDK must start only once.
     */
    private static boolean started;

    private static ActivityController<Activity> start() {
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        if (!started) {
            started = true;
            SdkServer.start();
            // Saved before init so init reads 1 and takes MAX instead of the manifest default.
            DataUtils.saveData("sdktype", "1");
            LanvotecUnity.init("{}", null);
            LanvotecUnity.InitAds(); // as the game calls it; autoinitsdk may have started the network first
            // Waits up to 60 s for the entry check against SdkServer to succeed.
            assertTrue(TestSupport.idleUntil(() -> TestSupport.logged("Lanvotec", "CheckEntry_Success"), 60000));
        }
        assertTrue(TestSupport.idleUntil(() -> LanvotecApplication.max != null
                && LanvotecApplication.OriRewardIsReady() && LanvotecApplication.OriInterstitialIsReady()));
        // Cleared on every call so firebase() holds only the current method's events.
        FirebaseAnalytics.LOGGED_EVENTS.clear();
        return a;
    }

    private static long count(String tag, String part) {
        return TestSupport.logs(tag).stream().filter(m -> m.contains(part)).count();
    }

    /**
     * Names of the logged Firebase events, in logging order.
     */
    private static List<String> firebase() {
        return FirebaseAnalytics.LOGGED_EVENTS.stream().map(e -> e.name).collect(Collectors.toList());
    }

    @Test
    public void a_initWithStoredSdktype1StartsMaxOnly() {
        start();
        assertTrue(LanvotecApplication.max.isInitSuccess);
        // The missing onInitializationComplete line is how the test checks that only MAX was
        // started.
        assertFalse(TestSupport.logged("Lanvotec", "onInitializationComplete"));
    }

    @Test
    public void b_rewardedRewardsOnceAndReportsRevenue() {
        start();
        // revenueHeld sets the revenue the MAX ads report, here 0.004 USD per paid event.
        MaxAd.revenueHeld = 0.004;
        List<Double> rev = new ArrayList<>();
        double rewardRev = LanvotecApplication.rewardRev;

        assertTrue(LanvotecUnity.RewardAdIsReady("k1"));
        LanvotecUnity.ShowRewardVideoAd("k1", r -> rev.add(r));
        assertTrue(TestSupport.idleUntil(() -> TestSupport.logged("AdapterMAX", "onRewardedVideoAdClosed")));

        assertEquals(Arrays.asList(1.0), rev);
        // ad revenue on MAX: Adjust, AppsFlyer, Firebase and the AD event string
        assertTrue(TestSupport.logged("Adjust", "token=demoevtadv revenue=0.004 USD"));
        assertTrue(TestSupport.logged("AppsFlyer",
                "logAdRevenue network=applovinmax monetizationNetwork=AppLovin revenue=0.004 USD"));
        assertTrue(TestSupport.logged("EventActive",
                "type=AD&name=k1&adt=rewarded_video&value=ENTER&cn=&srcnetwork=AppLovin&am=0.004"));
        // One paid impression logs Ad_Impression_Revenue and then ad_impression, and the second
        // carries the ad unit name.
        assertEquals(Arrays.asList("Ad_Impression_Revenue", "ad_impression"), firebase());
        assertEquals("max-demo-reward", FirebaseAnalytics.LOGGED_EVENTS.get(1).params.getString("ad_unit_name"));
        assertEquals(rewardRev + 0.004, LanvotecApplication.rewardRev, 1e-9);
    }

    @Test
    public void c_interstitialClosesOnceAndAddsRevenue() {
        start();
        MaxAd.revenueHeld = 0.002;
        int[] closed = new int[1];
        double intersRev = LanvotecApplication.intersRev;

        assertTrue(LanvotecUnity.InterstitialIsReady("i1"));
        LanvotecUnity.ShowInterstitialAd("i1", () -> closed[0]++);
        assertTrue(TestSupport.idleUntil(() -> TestSupport.logged("AdapterMAX", "onInterstitialAdClosed")));

        assertEquals(1, closed[0]);
        // On MAX the interstitial event string carries PASS instead of the ENTER seen on AdMob.
        assertTrue(TestSupport.logged("EventActive", "type=AD&name=i1&adt=interstitial&value=PASS"));
        assertEquals(intersRev + 0.002, LanvotecApplication.intersRev, 1e-9);
    }

    @Test
    public void d_bannerAtTopAndBottomWithBannerHeightAndCleared() throws Exception {
        ActivityController<Activity> c = start();
        // MAX banners take their height from the banner_height dimension, not from the 50 passed
        // to CreateBanner.
        int height = c.get().getResources().getDimensionPixelSize(R.dimen.banner_height);
        Field f = com.lanvotec.sdk.adapter.AdapterMAX.class.getDeclaredField("banner");
        f.setAccessible(true);
        for (int i = 0; i < 2; i++) {
            boolean bottom = i == 1;
            long paid = i + 1;
            LanvotecUnity.CreateBanner(320, 50, bottom, 12, 7);
            assertTrue(TestSupport.idleUntil(() -> count("EventActive", "adt=banner&value=ENTER") == paid));
            MaxAdView banner = (MaxAdView) f.get(LanvotecApplication.max);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) banner.getLayoutParams();
            assertEquals(height, p.height);
            // Gravity here is combined with CENTER, where the AdMob banner uses CENTER_HORIZONTAL.
            assertEquals((bottom ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER, p.gravity);
            assertEquals(12, bottom ? p.bottomMargin : p.topMargin);
            assertEquals(7, p.leftMargin);
            ViewGroup container = (ViewGroup) banner.getParent();
            assertTrue(container.isAttachedToWindow());

            LanvotecUnity.ClearBanner();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, container.getChildCount());
        }

        // the screen left for another: the banner shows on the new one, not in the old container
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        c.pause().stop().destroy();
        LanvotecUnity.CreateBanner(320, 50, true, 0, 0);
        // A third ENTER event shows the banner was loaded again for the new screen.
        assertTrue(TestSupport.idleUntil(() -> count("EventActive", "adt=banner&value=ENTER") == 3));
        assertSame(next.getWindow().getDecorView(), ((MaxAdView) f.get(LanvotecApplication.max)).getRootView());
        LanvotecUnity.ClearBanner();
    }

    @Test
    public void e_tcpaThresholdsFireOnceInOrderAndTroasTotalIsKept() {
        start();
        // Both caches are reset to 0 so the thresholds start fresh, whatever revenue earlier
        // methods added.
        DataUtils.saveData("TaichitCPAOnedayAdRevenueCache", "0");
        DataUtils.saveData("TaichiTroasCache", "0");

        // 0.02: crosses 0.01; tROAS total 0.02 stays below 0.05 and is kept
        MaxAd.revenueHeld = 0.02;
        // The banner load serves only to produce one paid impression worth revenueHeld.
        LanvotecUnity.CreateBanner(320, 50, true, 0, 0);
        assertTrue(TestSupport.idleUntil(() -> firebase().size() == 3));
        assertEquals(Arrays.asList("Ad_Impression_Revenue", "ad_impression", "tCPA_0_01"), firebase());
        // The tROAS total of 0.02 is below the 0.05 threshold, so it stays stored.
        assertEquals(0.02, Double.parseDouble(DataUtils.getData("TaichiTroasCache")), 1e-6);

        // 0.09 more: crosses 0.05 and 0.10 in ascending order (0.01 not again); tROAS 0.11 fires and resets
        FirebaseAnalytics.LOGGED_EVENTS.clear();
        MaxAd.revenueHeld = 0.09;
        LanvotecUnity.CreateBanner(320, 50, true, 0, 0);
        assertTrue(TestSupport.idleUntil(() -> firebase().size() == 5));
        assertEquals(Arrays.asList("Ad_Impression_Revenue", "ad_impression", "tCPA_0_05", "tCPA_0_10", "tROAS_event"),
                firebase());
        // The tROAS event carries the running total 0.02 + 0.09 = 0.11, after which the cache is
        // back at 0.
        assertEquals(0.11, FirebaseAnalytics.LOGGED_EVENTS.get(4).params.getDouble("value"), 1e-6);
        assertEquals(0.0, Double.parseDouble(DataUtils.getData("TaichiTroasCache")), 0.0);
        LanvotecUnity.ClearBanner();
    }
}
