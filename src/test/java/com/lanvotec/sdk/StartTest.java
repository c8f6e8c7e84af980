package com.lanvotec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.lanvotec.sdk.utils.DataUtils;
import com.lanvotec.stubserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Start rules beyond InitEntryTest's main path, and the login uid kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void getInitStateWaitsForInitAndAdNetwork() {
        SdkServer.start();
        TestSupport.resumedActivity();
        DataUtils.saveData("sdktype", "0");
        // The uid saved by a previous start. It should come back as adid.
        DataUtils.saveData("loginuid", "u-prev");
        List<String> seen = new CopyOnWriteArrayList<>();
        // Registered before init, yet it must report only after init's listener has run.
        LanvotecUnity.GetInitState((adid, organic, network, adgroup) -> seen.add("state " + adid + " " + organic));
        // Uptime is Robolectric's clock, not wall time.
        long t0 = SystemClock.uptimeMillis();
        long[] tInit = new long[1];

        LanvotecUnity.init("{}", (adid, organic, network, adgroup) -> {
            tInit[0] = SystemClock.uptimeMillis();
            seen.add("init " + adid + " " + network);
        });

        // GetInitState, asked first, reports after init's listener, with the ad network (AdMob) up
        assertTrue(TestSupport.idleUntil(() -> seen.size() == 2));
        // adid is the saved uid, and with no attribution the network is "organic".
        assertEquals("init u-prev organic", seen.get(0));
        assertEquals("state u-prev true", seen.get(1));
        assertTrue(TestSupport.logged("Lanvotec", "onInitializationComplete"));
        // no attribution arrives: organic only after 15 s (on Robolectric's clock)
        assertTrue(tInit[0] - t0 >= 15000);
        // the uid kept by the last start is reused without a login on the server
        assertNull(SdkServer.lastQuery("/api/userv3.php"));

        // no event_active_token in the manifest: events go under event_adv_token
        LanvotecUnity.Event("CUSTOM", "x", "1");
        // "demoevtadv" is the event_adv_token from the test manifest.
        assertTrue(TestSupport.logged("Adjust", "trackEvent token=demoevtadv"));
    }

    @Test
    public void metaDataValuesAreFiltered() {
        // a leading backslash and a leading quote are dropped, and the value trimmed
        assertEquals("abc", LanvotecApplication.filter_metaData("\\ 'abc "));
        assertEquals("12", LanvotecApplication.filter_metaData("\\12"));
        // null gives an empty string, not null.
        assertEquals("", LanvotecApplication.filter_metaData(null));
    }
}
