/*
 * Checks the SDK's Firebase messaging side under Robolectric: the FCM token kept after InitAds and
 * replaced by FCMService.onNewToken, and notifications built from data messages. It also checks
 * that nothing is posted for notification messages, and covers the "chid" channel and the
 * notification-permission request. Posted notifications are read through the shadow
 * NotificationManager of the current application. The channel and permission test goes through
 * OkApplication instead, and changes Build.VERSION.SDK_INT for a single call.
 */
package com.lanvotec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.lanvotec.firstapp.MainActivity;
import com.lanvotec.sdk.utils.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/** Push token, notifications from data messages, channel and notification permission. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Puts the arguments into the message data as key, value pairs; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static RemoteMessage message(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return new RemoteMessage(b);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }

    /** The SDK keeps the Application of the class's first test (OkApplication). */
    private static NotificationManager sdkNotifications() {
        return OkApplication.get().getSystemService(NotificationManager.class);
    }

    @Test
    public void tokenStoredAndDataMessageNotified() {
        Activity act = TestSupport.resumedActivity();
        DataUtils.saveData("sdktype", "0");

        LanvotecUnity.InitAds();

        // The token arrives asynchronously and must equal the one Firebase stored in its
        // "firebase_messaging" preferences.
        assertTrue(TestSupport.idleUntil(() -> !LanvotecUnity.GetFCMToken().isEmpty()));
        assertEquals(act.getSharedPreferences("firebase_messaging", 0).getString("token", null),
                LanvotecUnity.GetFCMToken());
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onNewToken("new-token");
        assertEquals("new-token", LanvotecUnity.GetFCMToken());

        // A data message with title and body keys posts one notification on channel chid, using
        // the app icon as small icon and a tap intent for MainActivity.
        service.onMessageReceived(message("title", "Hello", "body", "World"));
        assertEquals(1, notifications().size());
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("chid", n.getChannelId());
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("World", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(act.getApplicationInfo().icon, n.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // an app icon that is no bitmap (vector, shape) is drawn into the large icon
        GradientDrawable shape = new GradientDrawable();
        shape.setSize(48, 48);
        shadowOf(act.getPackageManager()).setUnbadgedApplicationIcon(act.getPackageName(), shape);
        service.onMessageReceived(message("title", "Again", "body", "x"));
        // anyMatch, since the first notification may still be listed too.
        assertTrue(notifications().getAllNotifications().stream().anyMatch(m -> m.getLargeIcon() != null
                && "Again".equals(m.extras.getCharSequence(Notification.EXTRA_TITLE).toString())));
    }

    @Test
    public void notificationMessagePostsNothing() {
        // Keys under gcm.notification. make this a notification message, and the service posts
        // nothing for it.
        Robolectric.setupService(FCMService.class)
                .onMessageReceived(message("gcm.notification.title", "T", "gcm.notification.body", "B"));
        assertEquals(0, notifications().size());
    }

    @Test
    public void channelAndPermissionAskAndroid() {
        Activity act = TestSupport.resumedActivity();
        LanvotecUnity.CreateChannel();
        // Read from OkApplication's NotificationManager, the one the SDK holds.
        assertNotNull(sdkNotifications().getNotificationChannel("chid"));

        shadowOf(sdkNotifications()).setNotificationsEnabled(false);
        assertFalse(LanvotecUnity.hasNotificationPermission());
        // At the default level of 35 the SDK asks for POST_NOTIFICATIONS at runtime.
        LanvotecUnity.RequestNotificationPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        // before Android 13 there is no such runtime permission: the app's settings page opens
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            LanvotecUnity.RequestNotificationPermission();
        } finally {
            // Puts back 35, the level the rest of the class runs on, even if the call throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        Intent settings = shadowOf(act).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + act.getPackageName(), settings.getDataString());
        shadowOf(sdkNotifications()).setNotificationsEnabled(true);
        // Re-enabling notifications turns the check true again without any permission grant.
        assertTrue(LanvotecUnity.hasNotificationPermission());
    }
}
