/*
 * Checks what the SDK logs for game events. Event and CustomEvent reach Adjust and AppsFlyer as
 * one encoded data string, RevenueEvent passes amount, currency and order id, session parameters
 * reach Adjust, and pausing reports the foreground time. A second test sets LanvotecApplication's
 * static ad counters and, by reflection, the private levelStartTime. It then checks that a level
 * PASS carries play time and ad stats, and that the next PASS finds them reset.
 */
package com.lanvotec.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvotec.stubserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Game events, revenue events, session parameters and the pause report. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /** Whether a message logged under the tag matches the regular expression. */
    private static boolean has(String tag, String regex) {
        // Unlike an exact contains check, this takes a pattern, for messages with variable parts
        // such as generated order ids or elapsed seconds.
        for (String msg : TestSupport.logs(tag)) if (msg.matches(regex)) return true;
        return false;
    }

    @Test
    public void gameEventsReachAdjustAndAppsFlyer() {
        SdkServer.start();
        ActivityController<Activity> act = Robolectric.buildActivity(Activity.class).setup();
        boolean[] inited = {false};
        LanvotecUnity.init("{}", (adid, organic, network, adgroup) -> inited[0] = true);
        assertTrue(TestSupport.idleUntil(() -> inited[0]));
        long t = System.currentTimeMillis();

        LanvotecUnity.Event("CUSTOM", "a b", "1");
        LanvotecApplication.CustomEvent("c", "2");
        // In the expected string, last holds the previous event's name, "a b" URL-encoded as a+b,
        // while name and value come from the latest call.
        assertTrue(TestSupport.logs("Adjust").contains(
                "trackEvent token=demoevtadv callbackParams={eventdata=type=CUSTOM&name=c&value=2&last=a+b}"));
        assertTrue(TestSupport.logs("AppsFlyer").contains("logEvent event {data=type=CUSTOM&name=c&value=2&last=a+b}"));

        // A null currency is sent as USD. In the next call, an empty order id is replaced by a
        // 16-digit number, which is why that check uses a pattern.
        LanvotecUnity.RevenueEvent("ord1", 1.5, null);
        assertTrue(TestSupport.logs("Adjust").contains("trackEvent token=demoevtadv revenue=1.5 USD orderId=ord1"));
        LanvotecUnity.RevenueEvent("", 2, "EUR");
        assertTrue(has("Adjust", "trackEvent token=demoevtadv revenue=2.0 EUR orderId=\\d{16}"));

        LanvotecUnity.addSessionCallbackParameter("k", "v");
        assertTrue(TestSupport.idleUntil(() -> TestSupport.logged("Adjust", "addSessionCallbackParameter k=v")));

        // the time in the foreground counts whole seconds since init
        assertTrue(TestSupport.idleUntil(() -> System.currentTimeMillis() / 1000 > t / 1000));
        // The pause comes only after at least one whole second has passed, so active must be 1 or
        // more.
        act.pause();
        assertTrue(has("EventActive", "active=[1-9]\\d*"));
    }

    @Test
    public void levelPassCarriesPlayTimeAndAdStatsThenResets() throws Exception {
        LanvotecApplication.config.inters = new ArrayList<>();
        Field start = LanvotecApplication.class.getDeclaredField("levelStartTime");
        start.setAccessible(true);
        LanvotecApplication.rewardCount = 2;
        LanvotecApplication.rewardRev = 0.5;
        LanvotecApplication.intersRev = 0.25;
        LanvotecApplication.isIntersShown = true;

        LanvotecApplication.LevelEvent("L1", LanvotecApplication.EventValue.ENTER);
        // Moving the start time back 5500 ms makes the play time about 5.5 s, so am is 5 or 6
        // depending on rounding and on the time the calls take.
        start.setLong(null, start.getLong(null) - 5500);
        LanvotecApplication.LevelEvent("L1", LanvotecApplication.EventValue.PASS);
        assertTrue(has("EventActive",
                "type=LEVEL&name=L1&value=PASS&am=[56]&isshow=1&isready=0&rew=2&rewrev=0.5&intrev=0.25&last=L1"));

        LanvotecApplication.LevelEvent("L2", LanvotecApplication.EventValue.ENTER);
        assertTrue(TestSupport.logs("EventActive").contains("type=LEVEL&name=L2&value=ENTER&last=L1"));
        LanvotecApplication.LevelEvent("L2", LanvotecApplication.EventValue.PASS);
        // The second PASS has am=0 and every ad counter at zero, which shows the first PASS reset
        // them.
        assertTrue(TestSupport.logs("EventActive").contains(
                "type=LEVEL&name=L2&value=PASS&am=0&isshow=0&isready=0&rew=0&rewrev=0.0&intrev=0.0&last=L2"));
    }
}
