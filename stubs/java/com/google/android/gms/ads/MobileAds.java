// Stand-in for Google Mobile Ads' MobileAds: initialize reports, on the main looper, one
// adapter ("com.google.android.gms.ads.MobileAds") as READY.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, AdapterStatus> statusMap = new HashMap<>();
                statusMap.put("com.google.android.gms.ads.MobileAds",
                        new AdapterStatus(AdapterStatus.State.READY, "Ready", 0));
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatus(statusMap));
                }
            }
        });
    }
}
