/*
 * Exercises account login against the local SdkServer and the Google and Facebook sign-in classes,
 * through LanvotecUnity's Login, GGLogin and logout calls. started runs init once per class and
 * returns a resumed activity. answerSignIn builds the GGLoginActivity that Login started and feeds
 * a result to its Google sign-in request. loginAnswer waits for the next recorded callback and
 * removes it, so answers are checked one at a time in order.
 */
package com.lanvotec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;

import com.adjust.sdk.AdjustAttribution;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lanvotec.sdk.ui.GGLoginActivity;
import com.lanvotec.sdk.utils.DataUtils;
import com.lanvotec.stubserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Account login through Login / the sign-in screen, logout, and the device and app ids. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Each answer is appended here and taken off the front by loginAnswer, so a leftover answer
     * from one step would shift the next check.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    private final LanvotecUnity.OnLoginCallback callback = new LanvotecUnity.OnLoginCallback() {
        @Override
        public void onSuccess(int type, String uid) {
            got.add(type + " " + uid);
        }

        @Override
        public void onFail(int errcode, String error) {
            got.add("fail " + errcode + " " + error);
        }
    };

    private static boolean initDone;

    /**
     * A resumed activity for this test. The SDK is started (init) once per class, as a game does, by
     * whichever test comes first, so its cached Application and prefs stay one and the same.
     */
    private static Activity started() {
        SdkServer.start();
        Activity activity = TestSupport.resumedActivity();
        String[] uid = new String[1];
        // init's callback fills uid with its adid value, so the wait ends only once init has
        // finished.
        if (!initDone) {
            LanvotecUnity.init("{}", (adid, organic, network, adgroup) -> uid[0] = adid);
            assertTrue(TestSupport.idleUntil(() -> uid[0] != null));
            initDone = true;
        }
        return activity;
    }

    /** Builds the sign-in screen that Login opened and answers its sign-in request with data. */
    private static GGLoginActivity answerSignIn(Activity activity, Intent data) {
        // The screen must already have been started from the given activity. Once built, it starts
        // the Google sign-in intent, which then receives data as an OK result.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GGLoginActivity.class.getName(), next.getComponent().getClassName());
        GGLoginActivity screen = Robolectric.buildActivity(GGLoginActivity.class, next).setup().get();
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, data);
        return screen;
    }

    private String loginAnswer() {
        assertTrue(TestSupport.idleUntil(() -> !got.isEmpty()));
        return got.remove(0);
    }

    @Test
    public void loginSignsInThroughScreenAndServer() {
        Activity activity = started();
        // This is the uid from init's login; a successful account login returns the same uid
        // through onSuccess.
        String uid = DataUtils.getData("loginuid");

        LanvotecUnity.Login(true, callback);
        // Idling lets Login post the start of the sign-in screen before answerSignIn looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        GGLoginActivity screen = answerSignIn(activity,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-1").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "gtok"));

        assertEquals("1 " + uid, loginAnswer());
        Map<String, String> q = SdkServer.lastQuery("/api/userv3.php");
        // A login from the screen sends ltype 2, with the Google id as aid and the id token as
        // token.
        assertEquals("2", q.get("ltype"));
        assertEquals("g-1", q.get("aid"));
        assertEquals("gtok", q.get("token"));
        assertTrue(screen.isFinishing());
        assertTrue(LanvotecUnity.CheckLogin());
        LanvotecUnity.GGLogout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LanvotecUnity.CheckLogin());

        // the server refuses the account signed in on the screen (no app name sent): code and text to onFail
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // A null package name makes the server refuse the login. It is restored after the answer
        // so later requests carry the app again.
        info.packageName = null;
        LanvotecUnity.Login(true, callback);
        shadowOf(Looper.getMainLooper()).idle();
        answerSignIn(activity, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-3"));
        assertEquals("fail 0 missing app", loginAnswer());
        info.packageName = activity.getPackageName();
        // Signs the Google account out, leaving none signed in for later steps.
        LanvotecApplication.GGLoginOut();
    }

    @Test
    public void signedInAccountsLogInAndLogOut() {
        Activity activity = started();
        String uid = DataUtils.getData("loginuid");

        // GGLogin opens the sign-in screen too; a result without an account: failure to onFail, screen closed
        LanvotecUnity.GGLogin(callback);
        shadowOf(Looper.getMainLooper()).idle();
        GGLoginActivity screen = answerSignIn(activity, new Intent());
        // An empty result reaches the screen as code 12501, which the screen logs and passes to
        // onFail with its text.
        assertTrue(TestSupport.logged("LoginActivity", "code=12501"));
        assertTrue(screen.isFinishing());
        assertEquals("fail 12501 sign in cancelled", loginAnswer());
        assertFalse(LanvotecUnity.CheckLogin());

        // a signed-in Google account logs in at once with ltype 2; Logout forgets it
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-2"));
        // With an account already signed in, Login(false) sends it to the server without opening
        // the screen.
        LanvotecUnity.Login(false, callback);
        assertEquals("1 " + uid, loginAnswer());
        assertEquals("2", SdkServer.lastQuery("/api/userv3.php").get("ltype"));
        assertEquals("g-2", SdkServer.lastQuery("/api/userv3.php").get("aid"));
        assertTrue(LanvotecUnity.CheckLogin());
        LanvotecUnity.Logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LanvotecUnity.CheckLogin());

        // a Facebook token logs in with ltype 1; Logout forgets it
        AccessToken.setCurrentAccessToken(new AccessToken("fbtok", "fb-1"));
        LanvotecUnity.Login(false, callback);
        assertEquals("1 " + uid, loginAnswer());
        assertEquals("1", SdkServer.lastQuery("/api/userv3.php").get("ltype"));
        assertEquals("fb-1", SdkServer.lastQuery("/api/userv3.php").get("aid"));
        assertTrue(LanvotecUnity.CheckLogin());
        LanvotecUnity.Logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LanvotecUnity.CheckLogin());

        // an account the server refuses is logged out and the sign-in screen opens
        AccessToken.setCurrentAccessToken(new AccessToken("fbtok", ""));
        // An empty Facebook user id gets the login refused. Instead of calling onFail, the SDK
        // logs out and opens the sign-in screen, so got stays empty.
        LanvotecUnity.Login(false, callback);
        assertTrue(TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(GGLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LanvotecUnity.CheckLogin());
        assertTrue(got.isEmpty());
    }

    @Test
    public void idsComeFromDeviceAndFiles() throws Exception {
        started();
        Context app = OkApplication.get();
        String[] adid = new String[1];
        LanvotecUnity.GetGoogleAdid(s -> adid[0] = s);
        assertTrue(TestSupport.idleUntil(() -> adid[0] != null));
        // The advertising id returned is the one stored under id in the advertising_id prefs.
        assertEquals(app.getSharedPreferences("advertising_id", 0).getString("id", null), adid[0]);

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "and-1");
        assertEquals("and-1", LanvotecUnity.GetAndroidId());

        // With no AdjustAttribution file the local id is empty. Once a serialized attribution with
        // an adid is written, the same call returns that adid.
        assertEquals("", LanvotecUnity.GetAdjustIdFromLocal());
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.adid = "adj-1";
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("AdjustAttribution", 0))) {
            out.writeObject(attribution);
        }
        assertEquals("adj-1", LanvotecUnity.GetAdjustIdFromLocal());

        byte[][] certs = {{1, 2, 3}, {4, 5}};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(certs[0]), new Signature(certs[1])};
        // Logs one "KeyHash:" line per signature: the Base64 of the certificate's SHA-1 digest,
        // followed by a newline.
        LanvotecApplication.GetFBSHA1Key();
        List<String> keys = TestSupport.logs("KeyHash:");
        assertEquals(2, keys.size());
        for (int i = 0; i < 2; i++) {
            String sha = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(certs[i]));
            assertEquals(sha + "\n", keys.get(i));
        }
    }
}
