/*
 * Posts work to the Android main thread, either right away, after a delay, or repeatedly from a
 * java.util.Timer. Scheduler bridges the Timer's background thread to the main thread. Each run of
 * its TimerTask sends a Message with a unique what id to a main-looper Handler, which counts the
 * runs and calls the callback there. A period of 999999999 ms is treated as one-shot: the timer is
 * cancelled after the first callback.
 */
package com.lanvotec.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class ThreadUtils {

    /**
     * Each Scheduler call takes the next value, so every handler answers only to its own message
     * id.
     */
    private static int lastWaitid = 1230000;

    public interface SchedulerCallback {
        void run(Timer timer, int repeatcount);
    }

    public static void runInThread(Runnable runnable) {
        new Thread(runnable).start();
    }
    public static void runInUIThread(Runnable runnable) {
        runInUIThread(runnable, 0);
    }
    public static void runInUIThread(Runnable runnable, long delay) {
        // A new Handler on the main looper is made on every call, so this works from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        if (delay > 0) {
            handler.postDelayed(runnable, delay);
        } else {
            handler.post(runnable);
        }
    }
    public static Timer Scheduler(SchedulerCallback callback, long delay, long period) {
        Timer timer = new Timer();
        // Captured by both the TimerTask and the Handler so they agree on which messages belong to
        // this schedule.
        int whatid = ++lastWaitid;
        Handler handler = new Handler(Looper.getMainLooper()) {
            // Counted on the main thread, so the callback receives 1 on its first run, 2 on its
            // second, and so on.
            int count = 0;
            public void handleMessage(Message msg) {
                if (msg.what == whatid) {
                    count++;
                    if (callback != null) {
                        callback.run(timer, count);
                    }
                    // 单次调度：执行一次后取消
                    if (period == 999999999L) {
                        timer.cancel();
                    }
                }
                super.handleMessage(msg);
            }
        };
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = whatid;
                handler.sendMessage(message);
            }
        }, delay, period);
        return timer;
    }
    /**
     * One-shot form: the very long period together with the cancel in handleMessage gives a single
     * callback after the delay.
     */
    public static Timer Scheduler(SchedulerCallback callback, long delay) {
        return Scheduler(callback, delay, 999999999);
    }
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
