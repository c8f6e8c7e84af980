/*
 * Runs tasks on a new thread or on the main looper, and schedules Timer callbacks that are relayed
 * from the Timer's own thread to the main thread through a Handler message.
 */
package com.lanvotec;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class ThreadUtils {
    static public void runInThread(Runnable task) {
        (new Thread(task)).start();
    }

    static public void runInUIThread(Runnable task) {
        runInUIThread(task, 0);
    }

    /**
     * Makes a new main-looper Handler on each call; a delay of zero or less posts the task to the
     * end of the queue instead of delaying it.
     */
    static public void runInUIThread(Runnable runnable, long delay) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (delay > 0) {
            handler.postDelayed(runnable, delay);
        } else {
            handler.post(runnable);
        }
    }

    static public interface SchedulerCallback
    {
        void run(Timer timer, int repeatcount);
    };

    /**
     * Each Scheduler call takes the next message code, starting at 1230001.
     */
    static private int lastWaitid = 1230000;

    public static Timer Scheduler(final SchedulerCallback callback, long delay) {
        // 999999999 acts as a marker: the handler cancels the timer after the first callback, so
        // this runs once after delay.
        return Scheduler(callback, delay, 999999999);
    }

    public static Timer Scheduler(final SchedulerCallback callback, long delay, final long period) {
        final Timer timer = new Timer();

        final int whatid = ++lastWaitid;
        final Handler handler = new Handler(Looper.getMainLooper()) {
            // Counts runs of this scheduler only, so the callback receives 1, then 2, then 3.
            int count = 0;

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == whatid) {
                    if (callback != null) {
                        callback.run(timer, ++count);
                    }
                    // A caller passing exactly 999999999 as the period also gets a single run.
                    if (period == 999999999) {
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
}
