/*
 * Exercises the Tapjoy offerwall through TapjoyUnity, LanvotecUnity and TapjoyApplication, reading
 * the Tapjoy library's calls back from its log lines through TestSupport. The key and placement
 * can come from three places: TapjoyUnity.AddkeyISname, the config JSON given to
 * LanvotecUnity.init, or manifest values when TapjoyConfig holds none. Each flow is started, and
 * then the main looper is idled until the matching callback has counted.
 */
package com.lanvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvotec.sdk.LanvotecUnity;
import com.lanvotec.sdk.TestSupport;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The Tapjoy offerwall through TapjoyUnity and LanvotecUnity. */
@RunWith(RobolectricTestRunner.class)
public class TapjoyTest {

    @Test
    public void offerwallThroughTapjoyUnity() {
        TestSupport.resumedActivity();
        AtomicInteger ready = new AtomicInteger(), closed = new AtomicInteger();
        AtomicInteger credits = new AtomicInteger(-1), balance = new AtomicInteger(-1);
        TapjoyUnity.AddkeyISname("key-1", "wall-1");
        // set when the call returns, so the initSDK right after connects with them
        assertEquals("key-1", TapjoyConfig.tapjoy_KEY);
        assertEquals("wall-1", TapjoyConfig.tapjoy_NAME);

        // The second argument becomes the Tapjoy user id, seen in the TJC_OPTION_USER_ID log line.
        TapjoyUnity.initSDK(ready::incrementAndGet, "user-7");
        assertTrue(TestSupport.idleUntil(() -> ready.get() == 1));
        assertTrue(TestSupport.logged("Tapjoy", "connect sdkKey=key-1"));
        assertTrue(TestSupport.logged("Tapjoy", "TJC_OPTION_USER_ID=user-7"));
        assertTrue(TestSupport.logged("Tapjoy", "requestContent wall-1"));

        TapjoyUnity.ShowOfferwall(closed::incrementAndGet);
        assertTrue(TestSupport.idleUntil(() -> closed.get() == 1));
        // content is requested again after the dismissal, but onReady came once
        assertEquals(2, TestSupport.logs("Tapjoy").stream().filter(m -> m.equals("requestContent wall-1")).count());
        assertEquals(1, ready.get());

        // awardCurrencyForTest credits 25 units, and GetOfferwall and GetOfferwallBalance each
        // pass that amount back to their callbacks.
        Tapjoy.awardCurrencyForTest(25);
        TapjoyUnity.GetOfferwall(credits::set);
        assertTrue(TestSupport.idleUntil(() -> credits.get() == 25));
        TapjoyUnity.GetOfferwallBalance(balance::set);
        assertTrue(TestSupport.idleUntil(() -> balance.get() == 25));

        // User level and cohort settings are checked by waiting, not read back at once after the
        // calls.
        TapjoyUnity.setUserLevel(12);
        TapjoyUnity.setUserCohortVariable(3, "whale");
        assertTrue(TestSupport.idleUntil(() -> Tapjoy.getUserLevel() == 12 && "whale".equals(Tapjoy.getUserCohortVariable(3))));
    }

    @Test
    public void lanvotecUnityConfigKeyManifestFallbackAndCohortRange() {
        TestSupport.resumedActivity();
        AtomicInteger ready = new AtomicInteger(), closed = new AtomicInteger();
        AtomicInteger credits = new AtomicInteger(-1);

        // without a key set anywhere, initSDK takes the manifest's tapjoy_sdk_key / tapjoy_name
        TapjoyConfig.tapjoy_KEY = null;
        TapjoyConfig.tapjoy_NAME = null;
        // Both statics were cleared just before this call to force the manifest fallback. A null
        // user id is also accepted here.
        TapjoyUnity.initSDK(ready::incrementAndGet, null);
        assertTrue(TestSupport.idleUntil(() -> ready.get() == 1));
        assertTrue(TestSupport.logged("Tapjoy", "connect sdkKey=demo-tapjoy-sdk-key"));
        assertTrue(TestSupport.logged("Tapjoy", "requestContent demo_offerwall"));

        // the key and placement given to LanvotecUnity.init reach TapjoyUnity.initSDK
        LanvotecUnity.init("{\"tapjoy_sdkkey\":\"cfg-key\",\"tapjoy_offerwall\":\"cfg-wall\"}", null);
        // The ready count reaches 2 because this second initSDK call reports onReady again.
        TapjoyUnity.initSDK(ready::incrementAndGet, "u");
        assertTrue(TestSupport.idleUntil(() -> ready.get() == 2));
        assertTrue(TestSupport.logged("Tapjoy", "connect sdkKey=cfg-key"));
        assertTrue(TestSupport.logged("Tapjoy", "requestContent cfg-wall"));

        // LanvotecUnity's offerwall calls take a leading int argument; 0 is passed here.
        LanvotecUnity.ShowOfferwall(0, closed::incrementAndGet);
        assertTrue(TestSupport.idleUntil(() -> closed.get() == 1));
        Tapjoy.awardCurrencyForTest(4);
        LanvotecUnity.GetOfferwall(0, credits::set);
        assertTrue(TestSupport.idleUntil(() -> credits.get() >= 4));

        // cohort variables only for 1 to 5
        TapjoyApplication.setUserCohortVariable(0, "zero");
        TapjoyApplication.setUserCohortVariable(6, "six");
        TapjoyApplication.setUserCohortVariable(5, "five");
        // Only the in-range index 5 is stored. Indexes 0 and 6 leave no setUserCohortVariable log
        // line.
        assertEquals("five", Tapjoy.getUserCohortVariable(5));
        assertFalse(TestSupport.logged("Tapjoy", "setUserCohortVariable 0="));
        assertFalse(TestSupport.logged("Tapjoy", "setUserCohortVariable 6="));
    }
}
