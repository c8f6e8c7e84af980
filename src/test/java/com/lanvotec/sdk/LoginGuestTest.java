package com.lanvotec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lanvotec.sdk.utils.DataUtils;
import com.lanvotec.stubserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Logins without a server or refused reach onFail; a server uid is kept, reused and ends init. */
@RunWith(RobolectricTestRunner.class)
public class LoginGuestTest {

    private static long logins() {
        // Counts only login requests made to the stub server.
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
        String[] initUid = new String[1];
        LanvotecUnity.init("{}", (adid, organic, network, adgroup) -> initUid[0] = adid);

        // no server yet: after its retries (10 s and 20 s apart) the login fails with -99, as does init's own;
        // a signed-in Google account stays signed in
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-9"));
        LanvotecUnity.GuestLogin(callback);
        LanvotecUnity.Login(false, callback);
        // Each pass advances the clock 10 s so the retries become due. Three failures are
        // expected: GuestLogin, Login and init's own.
        assertTrue(TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return TestSupport.logs("Lanvotec").stream().filter(m -> m.equals("UserLogin_Faile")).count() == 3;
        }));
        // Only the two calls given this callback report here. Init reports through its own
        // callback.
        assertEquals(List.of("-99 network error", "-99 network error"), got);
        assertTrue(LanvotecUnity.CheckLogin());
        // The state is cleared before the server part, so GuestLogin asks the server.
        LanvotecApplication.LoginOut();
        got.clear();

        // the server refuses a login without the app's name: its code and text reach onFail
        SdkServer.start();
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // A null package name makes the server refuse the login with code 0.
        info.packageName = null;
        LanvotecUnity.GuestLogin(callback);
        assertTrue(TestSupport.idleUntil(() -> got.size() == 1));
        assertEquals("0 missing app", got.get(0));
        // The name is restored before the logins that should succeed.
        info.packageName = activity.getPackageName();

        // then a uid from the server, kept in prefs; the next GuestLogin reuses it without asking
        LanvotecUnity.GuestLogin(callback);
        assertTrue(TestSupport.idleUntil(() -> got.size() == 2));
        String uid = DataUtils.getData("loginuid");
        assertEquals("1 " + uid, got.get(1));
        assertEquals("0", SdkServer.lastQuery("/api/userv3.php").get("ltype"));
        long logins = logins();
        LanvotecUnity.GuestLogin(callback);
        assertTrue(TestSupport.idleUntil(() -> got.size() == 3));
        assertEquals("1 " + uid, got.get(2));
        // An unchanged request count shows that the stored uid was reused.
        assertEquals(logins, logins());
        // init, whose own login failed, ends with that uid
        assertTrue(TestSupport.idleUntil(() -> uid.equals(initUid[0])));
    }
}
