/*
 * Shows a long-duration toast on the application context, whatever thread calls showToast.
 */
package com.lanvotec.sdk.utils;

import android.widget.Toast;

import com.lanvotec.sdk.OkApplication;

public class ToastUtils {
    public static void showToast(final String msg) {
        // Toast.makeText needs a Looper thread, so the toast is built and shown inside a post to
        // the UI thread.
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OkApplication.get(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
