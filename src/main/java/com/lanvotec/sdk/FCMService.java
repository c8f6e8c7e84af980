/*
 * Shows Firebase Cloud Messaging data messages as local notifications and hands FCM registration
 * tokens to a caller-supplied callback. Init must run first: it checks that FirebaseMessaging is
 * on the classpath, enables this service component, stores the listener in the static
 * mGetTokenListener and requests the current token. The same listener later receives refreshed
 * tokens through onNewToken. Incoming messages without a notification payload go to
 * sendNotification, which builds a notification on the "chid" channel using the launcher icon and
 * a tap intent for whichever main activity class is found. The remaining static helpers manage
 * that channel and the notification permission.
 */
package com.lanvotec.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Method;

public class FCMService extends FirebaseMessagingService {
    private static final String TAG = "FCMMessagingService";
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.d(TAG, "onMessageReceived: ");
        // A local notification is built only when the message has no notification payload or its
        // body is null, using the "title" and "body" keys of the data map (either may be null).
        if (message.getNotification() == null || message.getNotification().getBody() == null)
            sendNotification(getApplicationContext(), message.getData().get("title"), message.getData().get("body"));
    }

    private void sendNotification(Context ctx, String title, String content) {
        Log.d(TAG, "Notification:" + title + ":" + content);
        Class<?> mainCls = null;
        // The Unity player activity is tried first and the other activity second; if neither class
        // loads, nothing is shown.
        try { mainCls = Class.forName("com.unity3d.player.UnityPlayerActivity");} catch (Exception e){}
        if(mainCls == null) try { mainCls = Class.forName("com.lanvotec.firstapp.MainActivity");} catch (Exception e){}
        if(mainCls == null) { Log.e(TAG, "Notification: MainActivity not found "); return;}
        Intent intent = new Intent(this, mainCls);
        PendingIntent pendingIntent = null;
        // From Android 12 (S) on, a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // used there and FLAG_ONE_SHOT on older versions. The request code is random in 0..999,
        // for example 0.4217 * 1000 gives 421.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            pendingIntent = PendingIntent.getActivity(this, (int) (Math.random() * 1000), intent, PendingIntent.FLAG_MUTABLE);
        else
            pendingIntent = PendingIntent.getActivity(this, (int) (Math.random() * 1000), intent, PendingIntent.FLAG_ONE_SHOT);

        // The channel id "chid" must match the one created by CreateChannel below, because on
        // Android O and later a notification posted to a channel that does not exist is not shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "chid")
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content);
        Bitmap bitmap = getBitmap(this);
        if (bitmap != null) notificationBuilder.setLargeIcon(bitmap);
        int resID = getAppIcon(this);
        // A notification without a small icon cannot be posted, so the method stops here when the
        // app icon resource id is 0.
        if (resID != 0) notificationBuilder.setSmallIcon(resID);
        else { Log.e(TAG, "Notification: AppIcon not found "); return;}
        // The channel is created just before notify, so it exists even if
        // requestNotificationPermission was never called.
        CreateChannel(this, "chid");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is random in 0..9, for example 0.73 * 10 gives 7. A new notification with the
        // same id replaces the one already shown.
        notificationManager.notify((int) (Math.random() * 10), notificationBuilder.build());

    }
    /**
     * When ctx is null, falls back to OkApplication.get() and does nothing if that is also null.
     * Below Android O it does nothing. Calling it again with the same id does not change the
     * importance of a channel that already exists.
     */
    public static void CreateChannel(Context ctx, String channelID) {
        if (ctx == null) ctx = OkApplication.get();
        if (ctx == null) return;
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelID, "Notify", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
    /**
     * Returns true below Android O, where channels do not exist, and false when no context can be
     * found.
     */
    public static boolean hasChannel(Context ctx, String channelID) {
        if (ctx == null) ctx = OkApplication.get();
        if (ctx == null) return false;
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return notificationManager.getNotificationChannel(channelID) != null;
        }
        return true;
    }

    /**
     * Returns the application icon resource id, or 0 when the package lookup fails;
     * sendNotification treats 0 as having no icon.
     */
    public static int getAppIcon(Context ctx) {
        PackageInfo packageinfo = null;
        try { packageinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0); } catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); return 0; }
        return packageinfo.applicationInfo.icon;
    }

    /**
     * Returns a bitmap of the launcher icon; icons that are not a BitmapDrawable (adaptive, vector
     * and others) are drawn onto a canvas at their intrinsic size.
     */
    public static Bitmap getBitmap(Context ctx) {
        PackageManager pm = ctx.getPackageManager();

        Drawable appIcon = null;
        try {
            // loadIcon returns the icon as a Drawable, which can be adaptive or vector rather than
            // a bitmap.
            appIcon = pm.getApplicationInfo(ctx.getPackageName(), 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) { return null; }
        if (!(appIcon instanceof BitmapDrawable)) {
            Bitmap bitmap = Bitmap.createBitmap(appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            appIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            appIcon.draw(canvas);
            return bitmap;
        } else {
            return ((BitmapDrawable) appIcon).getBitmap();
        }
    }
    /**
     * Shared by Init and onNewToken. Each Init call replaces the previous listener.
     */
    private static OnGetTokenCallBack mGetTokenListener = null;
    public interface OnGetTokenCallBack { void token(String token); }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Log.d(TAG, "onNewToken:" + token);
        if (mGetTokenListener != null) mGetTokenListener.token(token);
    }

    /**
     * Reaches the Application through reflection on
     * ActivityThread.currentActivityThread().getApplication(). Any failure is caught and the
     * method returns null.
     */
    public static Application getApp() {
        try {
            @SuppressLint("PrivateApi") final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            if (activityThreadClass == null) return null;
            final Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread");
            if (currentActivityThread == null) return null;
            currentActivityThread.setAccessible(true);
            final Object activityThread = currentActivityThread.invoke(null);
            final Method getApplication = activityThread.getClass().getMethod("getApplication");
            if (getApplication == null) return null;
            return (Application) getApplication.invoke(activityThread);
        } catch (Throwable e) { e.printStackTrace(); }
        return null;
    }
    /**
     * Returns early without storing the listener if the FirebaseMessaging class cannot be loaded.
     */
    public static void Init(OnGetTokenCallBack getTokenListener) {
        FirebaseMessaging messaging = null;
        try {
            Class.forName("com.google.firebase.messaging.FirebaseMessaging");
            messaging = FirebaseMessaging.getInstance();
        } catch (Exception e){
            Log.w(TAG, "com.google.firebase.messaging.FirebaseMessaging not found");
            return;
        }
        final Application app = getApp();
        ComponentName componentName = new ComponentName(app, FCMService.class);
        PackageManager packageManager = app.getPackageManager();
        // Sets this service component's state to enabled so the system routes messaging events to
        // it. DONT_KILL_APP keeps the running process alive while the state changes.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        mGetTokenListener = getTokenListener;
        Log.d(TAG, "initFirebase: ");
        messaging.getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // On failure the listener is not called; later tokens can still arrive through
                // onNewToken.
                if (!task.isSuccessful()) { Log.w(TAG, "Fetching FCM FirebaseMessaging token failed:" + task.getException()); return; }
                String token = task.getResult();
                Log.w(TAG, "initFirebase:" + token);
                if (mGetTokenListener != null) mGetTokenListener.token(token);
            }
        });
    }
    /**
     * Returns false when OkApplication.get() gives no Application.
     */
    public static boolean hasNotificationPermission() {
        Application app = OkApplication.get();
        if (app != null) return NotificationManagerCompat.from(app).areNotificationsEnabled();
        return false;
    }


    public static void requestNotificationPermission(Activity ctx) {
        // The channel is created before the early return, so it exists even when permission is
        // already granted.
        CreateChannel(null, "chid");
        if (hasNotificationPermission()) return;
        // When no Activity is passed, falls back to OkApplication.getCurrentActivity() and returns
        // if that is null too.
        if (ctx == null) ctx = OkApplication.getCurrentActivity();
        if (ctx == null) return;
        // POST_NOTIFICATIONS is a runtime permission from API 33 on; below that, the user is sent
        // to the app's settings page.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ctx.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // The result arrives in the activity's onRequestPermissionsResult with request
                // code 1.
                ctx.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        } else {
            // Settings page
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + ctx.getPackageName()));
            ctx.startActivity(intent);
        }
    }
}
