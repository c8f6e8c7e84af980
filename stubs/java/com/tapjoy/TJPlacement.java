// Stand-in for the Tapjoy SDK's TJPlacement. There is no Tapjoy server and no UI: requesting
// content (when connected) succeeds and makes it ready; showing ready content reports it shown
// and then dismissed, after which it must be requested again. Callbacks run on the main looper.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TJPlacement {
    private static final String TAG = "Tapjoy";

    private final String name;
    private final TJPlacementListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean contentAvailable;
    private volatile boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void requestContent() {
        Log.d(TAG, "requestContent " + name);
        if (!Tapjoy.isConnected()) {
            mainHandler.post(() -> {
                if (listener != null) listener.onRequestFailure(this, new TJError("Tapjoy is not connected"));
            });
            return;
        }
        mainHandler.post(() -> {
            contentAvailable = true;
            if (listener != null) listener.onRequestSuccess(this);
        });
        mainHandler.post(() -> {
            contentReady = true;
            if (listener != null) listener.onContentReady(this);
        });
    }

    public void showContent() {
        if (!contentReady) {
            Log.w(TAG, "showContent " + name + ": no content ready");
            return;
        }
        Log.d(TAG, "showContent " + name);
        contentReady = false;
        contentAvailable = false;
        mainHandler.post(() -> {
            if (listener != null) listener.onContentShow(this);
        });
        mainHandler.post(() -> {
            if (listener != null) listener.onContentDismiss(this);
        });
    }
}
