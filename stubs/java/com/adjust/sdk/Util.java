// Stand-in for the Adjust SDK's Util helpers: the Android id from Settings.Secure, the Google
// advertising id read off the main thread, and serialized objects read from the app's files dir.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;

public final class Util {
    private static final String TAG = "Adjust";

    private Util() {
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(() -> {
            String id = null;
            try {
                id = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
            } catch (Exception e) {
                Log.w(TAG, "Google advertising id not available: " + e);
            }
            final String adId = id;
            new Handler(Looper.getMainLooper()).post(() -> onDeviceIdsRead.onGoogleAdIdRead(adId));
        }, "AdjustGoogleAdId").start();
    }

    public static <T> T readObject(Context context, String filename, String objectName, Class<T> type) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(filename))) {
            Object object = in.readObject();
            if (type.isInstance(object)) return type.cast(object);
            Log.w(TAG, objectName + " in " + filename + " is not a " + type.getName());
        } catch (FileNotFoundException e) {
            Log.v(TAG, objectName + " file not found");
        } catch (Exception e) {
            Log.w(TAG, "Failed to read " + objectName + " from " + filename + ": " + e);
        }
        return null;
    }
}
