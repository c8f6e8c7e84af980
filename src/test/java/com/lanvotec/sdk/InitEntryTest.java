/*
 * Checks init against the local SdkServer with a configured entry response. It covers the login
 * query sent to /api/userv3.php, the four values init's callback receives once AppsFlyer
 * conversion data arrives, and where the entry JSON's fields end up: LanvotecApplication, prefs
 * and the private entrydata.
 */
package com.lanvotec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.lanvotec.sdk.utils.DataUtils;
import com.lanvotec.stubserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Start and attribution, and the remote settings from the entry check. */
@RunWith(RobolectricTestRunner.class)
public class InitEntryTest {

    /**
     * Reads the private static entrydata by reflection on each call, so every assert sees what the
     * entry check stored.
     */
    private static EntryData entry() throws Exception {
        Field f = LanvotecApplication.class.getDeclaredField("entrydata");
        f.setAccessible(true);
        return (EntryData) f.get(null);
    }

    @Test
    public void initReportsServerUidAndEntrySettingsTakeEffect() throws Exception {
        SdkServer.start();
        SdkServer.setEntry("com.vellalix.and.pipelinepuzzle", "{\"sdktype\":\"1\",\"cap\":45,\"canpay\":0,"
                + "\"admob\":{\"openadidext\":\"ca-app-pub-x/open-ext\"},"
                + "\"tCPAList\":[{\"evt\":\"b\",\"rev\":0.2},{\"evt\":\"a\",\"rev\":0.1}],"
                + "\"tROSAEvent\":\"troas\",\"tROSAThreshold\":0.5}");
        TestSupport.resumedActivity();
        AtomicReference<Object[]> got = new AtomicReference<>();

        LanvotecUnity.init("{\"isAutoOpenAd\":true}", (adid, organic, network, adgroup) ->
                got.set(new Object[]{adid, organic, network, adgroup}));
        // AppsFlyer's conversion data, here without an advertising id
        AppsFlyerLib.getInstance().deliverConversionData(
                Map.of("af_status", "Non-organic", "media_source", "fbads", "adgroup", "g1"));

        assertTrue(TestSupport.idleUntil(() -> got.get() != null));
        Map<String, String> login = SdkServer.lastQuery("/api/userv3.php");
        // ltype 0 is the value a guest login sends, and network_name is taken from the conversion
        // data's media_source.
        assertEquals("0", login.get("ltype"));
        assertEquals("fbads", login.get("network_name"));
        assertEquals(DataUtils.getData("loginuid"), got.get()[0]);
        // organic is false because af_status was Non-organic.
        assertEquals(Boolean.FALSE, got.get()[1]);
        assertEquals("fbads", got.get()[2]);
        assertEquals("g1", got.get()[3]);

        // the entry check made by init
        assertTrue(TestSupport.idleUntil(() -> TestSupport.logged("Lanvotec", "CheckEntry_Success")));
        assertEquals("ca-app-pub-x/open-ext", LanvotecApplication.openadid);
        assertEquals("1", DataUtils.getData("sdktype"));
        assertEquals(45, entry().cap);
        assertFalse(LanvotecUnity.CanPay());
        // tCPAList was sent as b then a. Reading a first shows the list was reordered, and a comes
        // first whether the order is by event name or by revenue.
        assertEquals("a", entry().tCPAList.get(0).evt);
        assertEquals(0.5, entry().tROSAThreshold, 0.0);
    }
}
