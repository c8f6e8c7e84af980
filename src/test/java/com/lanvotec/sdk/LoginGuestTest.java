package com.lanvotec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lanvotec.sdk.utils.DataUtils;
import com.lanvotec.stubserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 13's guest login: failures reach onFail, a server uid is kept and reused. */
@RunWith(RobolectricTestRunner.class)
public class LoginGuestTest {

    private static long logins() {
        return SdkServer.requests().stream().filter(r -> r.startsWith("/api/userv3.php")).count();
    }

    @Test
    public void guestLoginReportsFailuresThenKeepsServerUid() {
        Activity activity = TestSupport.resumedActivity();
        List<String> got = new CopyOnWriteArrayList<>();
        LanvotecUnity.OnLoginCallback callback = new LanvotecUnity.OnLoginCallback() {
            @Override
            public void onSuccess(int type, String uid) {
                got.add(type + " " + uid);
            }

            @Override
            public void onFail(int errcode, String error) {
                got.add(errcode + " " + error);
            }
        };
        LanvotecUnity.init("{}", null);

        // no server yet: after its retries (10 s and 20 s apart) the login fails with -99, as does init's own
        LanvotecUnity.GuestLogin(callback);
        assertTrue(TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return TestSupport.logs("Lanvotec").stream().filter(m -> m.equals("UserLogin_Faile")).count() == 2;
        }));
        assertEquals(List.of("-99 network error"), got);

        // the server refuses a login without the app's name: its code and text reach onFail
        SdkServer.start();
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.packageName = null;
        LanvotecUnity.GuestLogin(callback);
        assertTrue(TestSupport.idleUntil(() -> got.size() == 2));
        assertEquals("0 missing app", got.get(1));
        info.packageName = activity.getPackageName();

        // then a uid from the server, kept in prefs; the next GuestLogin reuses it without asking
        LanvotecUnity.GuestLogin(callback);
        assertTrue(TestSupport.idleUntil(() -> got.size() == 3));
        String uid = DataUtils.getData("loginuid");
        assertEquals("1 " + uid, got.get(2));
        assertEquals("0", SdkServer.lastQuery("/api/userv3.php").get("ltype"));
        long logins = logins();
        LanvotecUnity.GuestLogin(callback);
        assertTrue(TestSupport.idleUntil(() -> got.size() == 4));
        assertEquals("1 " + uid, got.get(3));
        assertEquals(logins, logins());
    }
}
