/*
 * Drives the SDK's AdMob path end to end: open ads, rewarded video, interstitials and banners,
 * plus readiness asked from a thread without a Looper. The methods run in name order and share one
 * SDK start. start() starts the local SdkServer and puts an entry with sdktype 0, a 30 s cap and
 * two open-ad ids. It then calls LanvotecUnity.init once and waits until every ad kind reports
 * ready. Results are read from log lines through TestSupport, from LanvotecApplication's static
 * fields, and through reflection on its private fields. idleFor moves the looper clock to reach
 * the SDK's timed reports.
 */
package com.lanvotec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.lanvotec.sdk.LanvotecConfig.AymOpenAd;
import com.lanvotec.stubserver.SdkServer;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Ads on AdMob: no sdktype stored before init, so the manifest's defaultsdk 0 picks it.
 * The methods share the SDK that the first one starts (name order).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsAdmobTest {
    /**
     * JUnit makes a new instance for each method, so the one-time setup guard must be static.
     */
    private static boolean started;

    /** A resumed activity; the first call also starts the SDK through init (autoinitsdk). */
    private static ActivityController<Activity> start() {
        // Each call builds a fresh resumed activity, so every method has a current screen even
        // after an earlier method destroyed its own.
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        if (!started) {
            started = true;
            SdkServer.start();
            SdkServer.setEntry("com.vellalix.and.pipelinepuzzle",
                    "{\"sdktype\":\"0\",\"cap\":30,\"admob\":{\"openadidext\":\"open-a，open-b\"}}");
            LanvotecUnity.init("{\"isAutoOpenAd\":true}", null);
        }
        // Every call, not only the first, waits up to 60 s until rewarded, interstitial and both
        // open ads are loaded. A method therefore starts from loaded ads even after the method
        // before it showed some.
        assertTrue(TestSupport.idleUntil(() -> LanvotecApplication.OriRewardIsReady()
                && LanvotecApplication.OriInterstitialIsReady() && LanvotecApplication.config.openad.size() == 2
                && LanvotecApplication.config.openad.stream().allMatch(AymOpenAd::OriIsReady), 60000));
        return c;
    }

    /**
     * Counts the log lines of the tag that contain the text, for checks that something happened a
     * set number of times.
     */
    private static long count(String tag, String part) {
        return TestSupport.logs(tag).stream().filter(m -> m.contains(part)).count();
    }

    /**
     * Moves the main looper's clock and runs every post that comes due, which is how the delayed
     * NOTREADY and retry steps are reached.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Opens a private field of LanvotecApplication; callers get and set it with a null target
     * because the fields are static.
     */
    private static Field field(String name) throws Exception {
        Field f = LanvotecApplication.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void a_openAdLoadsEachIdShowsReloadsAndExpires() {
        ActivityController<Activity> c = start();
        List<AymOpenAd> open = LanvotecApplication.config.openad;
        assertEquals("open-a", open.get(0).placementid);
        assertEquals("open-b", open.get(1).placementid);
        // Keeps the first ad so the test can check that showing it led to a different, newly
        // loaded ad object.
        AppOpenAd shown = open.get(0).openAd;

        LanvotecUnity.ShowOpenAd();
        assertTrue(TestSupport.idleUntil(() -> TestSupport.logged("Lanvotec", "OpenAd_closed")
                && open.get(0).openAd != null));
        assertNotSame(shown, open.get(0).openAd);

        // back from background with isAutoOpenAd: shown again
        c.pause().stop();
        c.start().resume();
        assertTrue(TestSupport.idleUntil(() -> count("Lanvotec", "OpenAd_show") == 2));

        // an ad loaded more than an hour ago is dropped and loaded anew
        AppOpenAd old = open.get(1).openAd;
        // Moving loadTime back by 3600 × 1000 + 1 = 3 600 001 ms puts the ad one millisecond past
        // an hour old. LoadOpenAd is then expected to replace it.
        open.get(1).loadTime -= 3600 * 1000 + 1;
        LanvotecUnity.LoadOpenAd();
        assertTrue(TestSupport.idleUntil(() -> open.get(1).openAd != null && open.get(1).openAd != old));
    }

    @Test
    public void b_initStartsAdMobAndLoadsEachListedPlacement() {
        start();
        // With sdktype 0 no MAX adapter is created, so max stays null.
        assertNull(LanvotecApplication.max);
        // rewordvideo holds two ids split by a full-width comma
        assertEquals(Arrays.asList("ca-app-pub-demo/reward1", "ca-app-pub-demo/reward2"),
                LanvotecApplication.config.reward.stream().map(r -> r.placementid).collect(Collectors.toList()));
        assertTrue(LanvotecApplication.config.reward.stream().allMatch(LanvotecConfig.AymRewardVideo::OriIsReady));
        assertEquals("ca-app-pub-demo/inters1", LanvotecApplication.config.inters.get(0).placementid);
    }

    @Test
    public void c_rewardedRewardsOnceForEachListenerKindAndReportsRevenue() {
        start();
        // paidMicros 2500 makes each paid event worth 2500 / 1e6 = 0.0025 USD.
        AdValue.paidMicros = 2500;
        int[] plain = new int[1];
        List<Double> rev = new ArrayList<>();
        // Revenue totals are static and shared across methods, so only the increase is checked.
        double rewardRev = LanvotecApplication.rewardRev;

        assertTrue(LanvotecUnity.RewardAdIsReady("k1"));
        // ShowRewardVideoAd takes either a no-argument listener or one that receives a double.
        // Each kind is rewarded exactly once, and the second receives 1.0.
        LanvotecUnity.ShowRewardVideoAd("k1", () -> plain[0]++);
        assertTrue(TestSupport.idleUntil(() -> TestSupport.logged("Lanvotec", "Rew_closed")));
        assertTrue(LanvotecUnity.RewardAdIsReady("k2"));
        LanvotecUnity.ShowRewardVideoAd("k2", r -> rev.add(r));
        assertTrue(TestSupport.idleUntil(() -> count("Lanvotec", "Rew_closed") == 2));

        assertEquals(1, plain[0]);
        assertEquals(Arrays.asList(1.0), rev);
        // ad revenue: paid value (micros / 1e6) to Adjust, AppsFlyer and the AD event string
        assertEquals(2, count("Adjust", "token=demoevtadv revenue=0.0025 USD"));
        assertTrue(TestSupport.logged("AppsFlyer",
                "logAdRevenue network=googleadmob monetizationNetwork=admob revenue=0.0025 USD"));
        assertTrue(TestSupport.logged("EventActive",
                "type=AD&name=k2&adt=rewarded_video&value=ENTER&cn=&srcnetwork=admob&am=0.0025"));
        assertEquals(rewardRev + 0.005, LanvotecApplication.rewardRev, 1e-9);
    }

    @Test
    public void d_rewardedNotReadyAfter10sAndFailedLoadRetries() {
        start();
        LanvotecUnity.RewardAdIsReady("k3");
        // Asking readiness without showing leads to a NOTREADY event 10 s later: none at 9 s, and
        // it appears after one more second.
        idleFor(9);
        assertFalse(TestSupport.logged("EventActive", "name=k3&adt=rewarded_video&value=NOTREADY"));
        idleFor(1);
        assertTrue(TestSupport.logged("EventActive", "name=k3&adt=rewarded_video&value=NOTREADY"));

        // an empty id fails to load; the load after the next close retries it, the third failure is reported
        LanvotecApplication.config.AddRewordVideo("");
        LanvotecUnity.RewardAdIsReady("k4");
        LanvotecUnity.ShowRewardVideoAd("k4", () -> { });
        assertTrue(TestSupport.idleUntil(() -> TestSupport.logged("Lanvotec", "Reward FailedLoad Code 1")));
        // Load failures are counted over looper time: one at first, a second within 7 s more, and
        // a third within 9 s after that, after which a LOADFAIL event is logged.
        idleFor(7);
        assertEquals(2, count("Lanvotec", "Reward FailedLoad Code 1"));
        idleFor(9);
        assertEquals(3, count("Lanvotec", "Reward FailedLoad Code 1"));
        assertTrue(TestSupport.logged("EventActive", "adt=rewarded_video&value=LOADFAIL"));
    }

    @Test
    public void e_interstitialClosesOnceAndAddsRevenue() {
        start();
        // 1500 micros make 0.0015 USD, which shows in the event string and is added once to
        // intersRev.
        AdValue.paidMicros = 1500;
        int[] closed = new int[1];
        double intersRev = LanvotecApplication.intersRev;

        assertTrue(LanvotecUnity.InterstitialIsReady("i1"));
        LanvotecUnity.ShowInterstitialAd("i1", () -> closed[0]++);
        assertTrue(TestSupport.idleUntil(() -> TestSupport.logged("Lanvotec", "Int_closed")
                && LanvotecApplication.OriInterstitialIsReady()));

        assertEquals(1, closed[0]);
        assertTrue(TestSupport.logged("EventActive", "type=AD&name=i1&adt=interstitial&value=ENTER&cn=&srcnetwork=admob&am=0.0015"));
        assertEquals(intersRev + 0.0015, LanvotecApplication.intersRev, 1e-9);
    }

    @Test
    public void f_interstitialCapNotReadyAndSafeMode() throws Exception {
        start();
        int[] closed = new int[1];
        // Resetting the private last-play time removes any cap left from the previous method's
        // interstitial show.
        field("lastIntersPlayTime").set(null, 0L);
        // safe mode: not ready, and AdMob does not show; the caller hears onClosed at once
        assertFalse(LanvotecUnity.InterstitialIsReady("s1", true));
        // In safe mode the closed listener runs without a show, so closed reaches 1 after a single
        // idle.
        LanvotecUnity.ShowInterstitialAd("s1", true, () -> closed[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TestSupport.logged("Lanvotec", "Int_show"));
        assertEquals(1, closed[0]);
        // asked for and not shown: NOTREADY after 5 s
        idleFor(4);
        assertFalse(TestSupport.logged("EventActive", "name=s1&adt=interstitial&value=NOTREADY"));
        idleFor(1);
        assertTrue(TestSupport.logged("EventActive", "name=s1&adt=interstitial&value=NOTREADY"));

        // cap 30 s from the entry settings: a show 29 s after the last one is refused, 31 s after is not
        field("lastIntersPlayTime").set(null, System.currentTimeMillis() - 29000);
        assertFalse(LanvotecUnity.InterstitialIsReady("c1"));
        LanvotecUnity.ShowInterstitialAd("c1", () -> closed[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TestSupport.logged("Lanvotec", "Int_show"));
        field("lastIntersPlayTime").set(null, System.currentTimeMillis() - 31000);
        assertTrue(LanvotecUnity.InterstitialIsReady("c1"));
        // The refused capped show still called the listener, which brings closed to 2.
        assertEquals(2, closed[0]);
    }

    @Test
    public void g_bannerAtTopAndBottomWithMarginsAndCleared() throws Exception {
        ActivityController<Activity> c = start();
        // Two rounds, first at the top and then at the bottom. Each creation adds one banner ENTER
        // event, so round i waits for i + 1 of them.
        for (int i = 0; i < 2; i++) {
            boolean bottom = i == 1;
            long paid = i + 1;
            LanvotecUnity.CreateBanner(320, 50, bottom, 12, 7);
            assertTrue(TestSupport.idleUntil(() -> count("EventActive", "adt=banner&value=ENTER") == paid));
            AdView banner = (AdView) field("banner").get(null);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) banner.getLayoutParams();
            // Top or bottom gravity is combined with horizontal centering. The vertical margin
            // goes on the anchored side, and the horizontal margin is the left one.
            assertEquals((bottom ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL, p.gravity);
            assertEquals(12, bottom ? p.bottomMargin : p.topMargin);
            assertEquals(7, p.leftMargin);
            ViewGroup container = (ViewGroup) banner.getParent();
            assertTrue(container.isAttachedToWindow());

            LanvotecUnity.ClearBanner();
            shadowOf(Looper.getMainLooper()).idle();
            // ClearBanner empties the container once the looper runs its post.
            assertEquals(0, container.getChildCount());
        }

        // made again without ClearBanner: the one before is taken away; after a change of screen it shows on the new one
        LanvotecUnity.CreateBanner(320, 50, true, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AdView first = (AdView) field("banner").get(null);
        LanvotecUnity.CreateBanner(320, 50, false, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A second CreateBanner detaches the earlier AdView from its parent.
        assertNull(first.getParent());
        // The new activity is set up before the old one is destroyed, so the next banner attaches
        // to it, as the shared root view shows.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        c.pause().stop().destroy();
        LanvotecUnity.CreateBanner(320, 50, true, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(next.getWindow().getDecorView(), ((AdView) field("banner").get(null)).getRootView());
        LanvotecUnity.ClearBanner();
    }

    @Test
    public void h_readinessAskedOnThreadWithoutLooper() throws Exception {
        start();
        Throwable[] failed = new Throwable[1];
        // A plain Thread has no Looper; both readiness calls must return there without throwing.
        Thread t = new Thread(() -> {
            try {
                LanvotecUnity.RewardAdIsReady("bg-r");
                LanvotecUnity.InterstitialIsReady("bg-i");
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        t.start();
        t.join();
        assertNull(failed[0]);
        // Ten seconds of looper time cover both the 5 s interstitial and the 10 s rewarded
        // NOTREADY delays seen in the earlier methods.
        idleFor(10);
        assertTrue(TestSupport.logged("EventActive", "name=bg-r&adt=rewarded_video&value=NOTREADY"));
        assertTrue(TestSupport.logged("EventActive", "name=bg-i&adt=interstitial&value=NOTREADY"));
    }
}
