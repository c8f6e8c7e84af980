/*
 * Drives the SDK's pay, restore and price calls against the local Play Billing store and the stub
 * SDK server. It checks what reaches the pay listener, the server's order list and the order book
 * stored under the "order" key. Each test starts from a fresh catalog of two in-app products and
 * one subscription and an empty order book. Server start and SDK init run only in the first test
 * of the class. Outcomes collect in one list as "devOrderCode/productId" for a delivery or
 * "code:error" for a failure, and TestSupport.idleUntil pumps the main looper until the expected
 * count arrives.
 */
package com.lanvotec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.lanvotec.sdk.utils.DataUtils;
import com.lanvotec.stubserver.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Purchase, restore and prices on the Play Billing and SDK server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Static so it survives between this class's tests: the server start and SDK init below happen
     * in the first test only, while the catalog and order book are reset every time.
     */
    private static boolean started;
    /**
     * A copy-on-write list can be appended to from any thread while the test polls its size.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    private final LanvotecUnity.OnPayListener listener = new LanvotecUnity.OnPayListener() {
        @Override
        public void onPayed(String devOrderCode, String productId) {
            got.add(devOrderCode + "/" + productId);
        }

        @Override
        public void onError(int code, String error) {
            got.add(code + ":" + error);
        }
    };

    @Before
    public void start() {
        TestSupport.resumedActivity();
        // Clears the catalog, owned purchases and any leftover payNextFlow before the products are
        // added again, for example the one the canpay-0 case leaves unspent.
        BillingClient.resetForTest();
        BillingClient.addProduct("gems", "inapp", "$0.99", "USD");
        BillingClient.addProduct("coins", "inapp", "$1.99", "CAD");
        BillingClient.addProduct("vip", "subs", "$5.00", "USD");
        if (!started) {
            started = true;
            SdkServer.start();
            boolean[] inited = {false};
            LanvotecUnity.init("{}", (adid, organic, network, adgroup) -> inited[0] = true);
            // Waits for both the init listener and the "CheckEntry_Success" log, so the entry
            // check has finished before any test pays.
            assertTrue(TestSupport.idleUntil(() -> inited[0] && TestSupport.logged("Lanvotec", "CheckEntry_Success")));
        }
        // Every test starts with an empty order book, and "[]" parses to an empty list in book().
        DataUtils.saveData("order", "[]");
    }

    private static List<Order> book() {
        return JSON.parseArray(DataUtils.getData("order"), Order.class);
    }

    private static Order order(String pid, String dev, String token, long age) {
        Order o = new Order();
        o.productId = pid;
        o.devOrderCode = dev;
        o.token = token;
        // addtime is in milliseconds before now, so an age of 2 * h gives an order two hours old.
        o.addtime = System.currentTimeMillis() - age;
        return o;
    }

    @Test
    public void paidOrderGoesToServerIsConsumedAndDeliveredOnce() {
        // Only the next launched flow is paid, and the stub then clears the flag, so the d2 flow
        // below ends USER_CANCELED, code 1.
        BillingClient.payNextFlow();
        LanvotecUnity.Pay("{\"productId\":\"gems\",\"devOrderCode\":\"d1\",\"user\":\"u1\"}", listener);

        // Waiting for d1's outcome before starting d2 fixes the order of entries in got.
        assertTrue(TestSupport.idleUntil(() -> !got.isEmpty()));
        LanvotecUnity.Pay("{\"productId\":\"gems\",\"devOrderCode\":\"d2\"}", listener);
        assertTrue(TestSupport.idleUntil(() -> got.size() > 1));
        assertEquals(Arrays.asList("d1/gems", "1:cancel"), got);
        // The newest order the stub server received is the one for d1 with product gems.
        Map<String, String> sent = SdkServer.orders().get(SdkServer.orders().size() - 1);
        assertEquals("gems", sent.get("pid"));
        assertEquals("d1", sent.get("devOrderCode"));
        // d1 leaves the book after delivery while the cancelled d2 stays, so exactly one entry
        // remains.
        assertEquals("d2", book().get(0).devOrderCode);
        assertEquals(1, book().size());
    }

    @Test
    public void orderBookKeepsRecentOrdersAndUnpaidFlowEndsInCancel() throws Exception {
        // One hour in milliseconds, 3,600,000.
        long h = 3600 * 1000L;
        // Seven stored orders. The assertion below expects old (unpaid, 2 h) and oldpaid (token,
        // 49 h) to be dropped, and recent (0.5 h), paid (47 h) and the coins order to be kept. It
        // also expects d3 to stay in place since it has a token, and d2 to move to the end with
        // the new user.
        DataUtils.saveData("order", JSON.toJSONString(Arrays.asList(
                order("gems", "old", "", 2 * h), order("gems", "recent", "", h / 2),
                order("gems", "oldpaid", "t1", 49 * h), order("gems", "paid", "t2", 47 * h),
                order("coins", "other", "", 2 * h), order("gems", "d2", "", 0), order("gems", "d3", "t3", 0))));

        LanvotecUnity.Pay("{\"productId\":\"gems\",\"devOrderCode\":\"d2\",\"user\":\"new\"}", listener);
        LanvotecUnity.Pay("{\"productId\":\"gems\",\"devOrderCode\":\"d3\",\"user\":\"new\"}", listener);
        assertTrue(TestSupport.idleUntil(() -> got.size() == 2));
        // No payNextFlow here, so both flows end cancelled.
        assertEquals(Arrays.asList("1:cancel", "1:cancel"), got);
        List<String> left = new ArrayList<>();
        for (Order o : book()) left.add(o.devOrderCode + ":" + o.user);
        assertEquals(Arrays.asList("recent:", "paid:", "other:", "d3:", "d2:new"), left);

        // canpay 0 from the entry settings: no order kept, no flow
        Field f = LanvotecApplication.class.getDeclaredField("entrydata");
        f.setAccessible(true);
        EntryData entry = (EntryData) f.get(null);
        entry.canpay = 0;
        try {
            BillingClient.payNextFlow();
            LanvotecUnity.Pay("{\"productId\":\"gems\",\"devOrderCode\":\"d4\"}", listener);
            // A condition that is already true pumps the main looper once and returns.
            TestSupport.idleUntil(() -> true);
        } finally {
            entry.canpay = 1;
        }
        // Still five orders and two callbacks: with canpay 0 the d4 call keeps no order and
        // reports nothing.
        assertEquals(5, book().size());
        assertEquals(2, got.size());
    }

    @Test
    public void restoreDeliversEachOwnedPurchaseOnce() throws Exception {
        // Three owned purchases: an unacknowledged gems, an acknowledged coins, and a second gems
        // whose token the server is told about first.
        Purchase plain = BillingClient.addOwnedPurchase("gems", false);
        Purchase acked = BillingClient.addOwnedPurchase("coins", true);
        Purchase known = BillingClient.addOwnedPurchase("gems", false);
        // Registers the known token with the stub server directly over HTTP before restore runs.
        new OkHttpClient().newCall(new Request.Builder().url("https://" + SdkServer.HOST
                + "/api/ggorder.php?act=add&token=" + known.getPurchaseToken()).build()).execute().close();
        // Server order count before restore, so only orders sent by QueryAllPurchases are counted
        // below.
        int atServer = SdkServer.orders().size();

        LanvotecUnity.QueryAllPurchases(listener);
        // All three purchases reach onPayed, yet only the plain one is sent to the server as a new
        // order, at index atServer.
        assertTrue(TestSupport.idleUntil(() -> got.size() == 3));
        List<String> pids = new ArrayList<>();
        // Keeps the product id after '/' and sorts, since the delivery order is not fixed.
        for (String g : got) pids.add(g.substring(g.indexOf('/') + 1));
        pids.sort(null);
        assertEquals(Arrays.asList("coins", "gems", "gems"), pids);
        assertEquals(atServer + 1, SdkServer.orders().size());
        assertEquals(plain.getPurchaseToken(), SdkServer.orders().get(atServer).get("token"));

        // consumed: the plain and the acknowledged one; the one the server knew stays owned
        List<String> owned = new CopyOnWriteArrayList<>();
        // A second client sees the same static store, so consuming again shows what the SDK left:
        // code 8 (ITEM_NOT_OWNED) means already consumed, and 0 means it was still owned.
        BillingClient client = BillingClient.newBuilder(null).setListener((r, p) -> { }).build();
        for (Purchase p : Arrays.asList(plain, acked, known)) {
            client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(),
                    (r, token) -> owned.add(token + r.getResponseCode()));
        }
        assertTrue(TestSupport.idleUntil(() -> owned.size() == 3));
        assertEquals(new HashSet<>(Arrays.asList(plain.getPurchaseToken() + 8, acked.getPurchaseToken() + 8,
                known.getPurchaseToken() + 0)), new HashSet<>(owned));
        // The extra consumes bring no further deliveries.
        assertEquals(3, got.size());
    }

    @Test
    public void pricesListEachInAppProduct() {
        // Of the five values, "" is empty, vip is a subscription and none is not in the catalog,
        // so only gems and coins are listed. Each appears as "pid|currency|price" followed by '&',
        // and coins' "$1.99" in CAD is expected as "CA$1.99".
        LanvotecUnity.queryProductInfo("{\"a\":\"gems\",\"b\":\"\",\"c\":\"coins\",\"d\":\"vip\",\"e\":\"none\"}",
                got::add);
        assertTrue(TestSupport.idleUntil(() -> !got.isEmpty()));
        assertEquals(new HashSet<>(Arrays.asList("gems|USD|$0.99", "coins|CAD|CA$1.99")),
                new HashSet<>(Arrays.asList(got.get(0).split("&"))));
        assertTrue(got.get(0).endsWith("&"));
    }

    @Test
    public void currencySymbolRulesAndBadJsonGivesNoCall() {
        // Expected: with code and symbol both XTS, "$1" gets the symbol put in front, giving
        // "XTS$1"; a price already holding its € symbol comes back unchanged.
        assertEquals("XTS$1", LanvotecApplication.replaceCurrencySymbol("$1", "XTS", "XTS"));
        assertEquals("€1", LanvotecApplication.replaceCurrencySymbol("€1", "EUR", "€"));

        // An unterminated object and a JSON array both give no callback at all, not even an empty
        // string.
        LanvotecUnity.queryProductInfo("{\"a\":\"gems\"", got::add);
        LanvotecUnity.queryProductInfo("[\"gems\"]", got::add);
        TestSupport.idleUntil(() -> true);
        assertTrue(got.isEmpty());
    }
}
