/*
 * Checks the two ways into DebugActivity and what its buttons reach. ShowDebugger starts the
 * screen from the resumed activity. The hidden gesture is played by feeding sensor events through
 * Robolectric's ShadowSensorManager: tilt sends one reading, and gesture plays a whole sequence
 * followed by a pause-resume cycle of the game activity. The longer test first waits for init and
 * both ad types, then clicks each debug button, idling the main looper after each click, and
 * checks the effect through toasts, logs, prefs and the shared txtMsg view.
 */
package com.lanvotec.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.ump.UserMessagingPlatform;
import com.lanvotec.sdk.ui.DebugActivity;
import com.lanvotec.sdk.ui.GGLoginActivity;
import com.lanvotec.sdk.utils.DataUtils;
import com.lanvotec.stubserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The debug screen, opened by ShowDebugger or by SensorUtils' hidden gesture. */
@RunWith(RobolectricTestRunner.class)
// SensorUtils' System.currentTimeMillis() then follows Robolectric's clock, so a gap can be made.
@Config(instrumentedPackages = "com.lanvotec.sdk.utils")
public class DebugScreenTest {
    /**
     * These are set by the gesture test before tilt or gesture runs, and both helpers read them.
     */
    private ShadowSensorManager sensors;
    private Sensor accel;

    @Test
    public void showDebuggerOpensDebugScreen() {
        Activity act = TestSupport.resumedActivity();

        LanvotecApplication.ShowDebugger();

        assertEquals(DebugActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends one accelerometer reading with only the z axis set, -9.8 for face down and 9.8 for
     * face up, to every registered listener.
     */
    private void tilt(float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                .setValues(new float[]{0, 0, z}).build());
    }

    /** Face down, face up, down, up, leave the app, come back. */
    private void gesture(ActivityController<Activity> game, boolean gap) {
        tilt(-9.8f);
        tilt(9.8f);
        // Idling the main looper for 7 seconds also advances the Robolectric clock that the
        // instrumented SensorUtils reads, so the two halves of the sequence are 7 s apart.
        if (gap) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        tilt(-9.8f);
        tilt(9.8f);
        // Leaving and coming back is the last step of the gesture. The idle that follows runs the
        // work the resume posted, which the test then checks as vibration and a started activity.
        game.pause().stop();
        game.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gestureOpensScreenWhoseButtonsReachSdk() {
        sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accel);
        sensors.addSensor(magnetic);
        SdkServer.start();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        boolean[] inited = new boolean[1];
        LanvotecUnity.init("{}", (adid, organic, network, adgroup) -> inited[0] = true);
        // The wait covers init, a successful entry check, and both reward and interstitial ads
        // being ready, so the reward and interstitial buttons later have ads to show.
        assertTrue(TestSupport.idleUntil(() -> inited[0] && TestSupport.logged("Lanvotec", "CheckEntry_Success")
                && LanvotecApplication.OriRewardIsReady() && LanvotecApplication.OriInterstitialIsReady()));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
                .setValues(new float[]{0, 20, -40}).build());
        Vibrator vibrator = game.get().getSystemService(Vibrator.class);

        gesture(game, true); // a 7-s gap restarts the sequence
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(shadowOf(game.get()).getNextStartedActivity());

        gesture(game, false);
        // Without the gap the gesture completes: the vibrator gets the pattern 100, 20, 100, 30
        // ms, and DebugActivity is the next started activity.
        assertArrayEquals(new long[]{100, 20, 100, 30}, shadowOf(vibrator).getPattern());
        Intent opened = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), opened.getComponent().getClassName());

        // each button reaches its SDK call; txtMsg shows impDataStr when it changes
        game.pause();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, opened).setup().get();
        game.stop().destroy(); // Robolectric keeps a paused activity "current" for OkApplication
        TextView banner = debug.findViewById(R.id.banner);
        TextView txtMsg = debug.findViewById(R.id.txtMsg);
        click(debug, R.id.banner);
        // The banner box is taken as the second child of the content frame. One child after the
        // first click means a banner is shown, zero after the second means it was removed, and the
        // button text toggles with it.
        ViewGroup bannerBox = (ViewGroup) ((ViewGroup) debug.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals(1, bannerBox.getChildCount());
        assertEquals("关闭横副广告", banner.getText().toString());
        click(debug, R.id.banner);
        assertEquals(0, bannerBox.getChildCount());
        assertEquals("播放横副广告", banner.getText().toString());
        click(debug, R.id.login);
        assertTrue(TestSupport.idleUntil(() -> "发放奖励".equals(ShadowToast.getTextOfLatestToast())));
        click(debug, R.id.login2);
        assertTrue(TestSupport.idleUntil(() -> "插屏广告关闭".equals(ShadowToast.getTextOfLatestToast())));
        // The OpenAd_show count is taken before the click, so the wait passes only when a new open
        // ad is logged.
        int shown = openAdsShown();
        click(debug, R.id.openad);
        assertTrue(TestSupport.idleUntil(() -> openAdsShown() > shown));
        click(debug, R.id.offerwalltapjoy);
        assertTrue(TestSupport.idleUntil(() -> TestSupport.logged("游戏登陆测试", DataUtils.getData("loginuid"))));
        // Resetting the launch count first makes a count of exactly one show that this button
        // launched the review flow.
        ReviewManager.resetForTest();
        click(debug, R.id.ggreview);
        assertTrue(TestSupport.idleUntil(() -> ReviewManager.getLaunchCount() == 1));
        click(debug, R.id.googlepay);
        assertTrue(DataUtils.getData("order").contains("com.and.zombieblast.beginnersbundle"));
        // The product is registered with price and currency before googleorder is clicked, so the
        // order query has something to report in txtMsg.
        BillingClient.addProduct("com.and.wildsurvival.mcard4", BillingClient.ProductType.INAPP, "$0.99", "USD");
        click(debug, R.id.googleorder);
        assertTrue(TestSupport.idleUntil(() -> txtMsg.getText().toString().startsWith("com.and.wildsurvival.mcard4|USD|")));
        click(debug, R.id.gdprtest);
        assertTrue(TestSupport.idleUntil(() -> UserMessagingPlatform.getConsentInformation(debug).getConsentStatus() == 3));
        click(debug, R.id.debuglogin);
        assertEquals(GGLoginActivity.class.getName(),
                shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
        // Signs a Google account in directly so debuglogout has one to sign out, which the null
        // last account then confirms.
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g1"));
        click(debug, R.id.debuglogout);
        assertNull(GoogleSignIn.getLastSignedInAccount(debug));
        assertTrue(TestSupport.idleUntil(() -> txtMsg.getText().toString().equals("已成功登出谷歌帐号")));
        click(debug, R.id.meddebuger);
        assertTrue(TestSupport.idleUntil(() -> txtMsg.getText().toString().startsWith("MAX 尚未初始化")));
    }

    /**
     * Counts OpenAd_show messages in the Lanvotec log, including any logged before this call.
     */
    private static int openAdsShown() {
        return (int) TestSupport.logs("Lanvotec").stream().filter(m -> m.equals("OpenAd_show")).count();
    }

    /**
     * Each click is followed by idling the main looper so that posted work runs before the next
     * assert.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
