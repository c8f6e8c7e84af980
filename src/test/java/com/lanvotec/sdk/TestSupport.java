package com.lanvotec.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: a resumed activity for the SDK to find, and a main-looper pump that waits
 * (in real time) for background work such as the SDK's HTTP calls.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static Activity resumedActivity() {
        // setup() runs create, start and resume, so the activity is resumed.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds or the real-time limit passes. */
    public static boolean idleUntil(BooleanSupplier condition, long limitMillis) {
        // Wall clock, because HTTP threads do not move Robolectric's clock.
        long end = System.currentTimeMillis() + limitMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each pump. One that is already true returns after a
            // single pump.
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // Gives background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Returns false without restoring the interrupt flag.
                return false;
            }
        }
    }

    public static boolean idleUntil(BooleanSupplier condition) {
        // The default limit is 20 s of real time.
        return idleUntil(condition, 20000);
    }

    /** Messages logged under the tag so far. */
    public static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    public static boolean logged(String tag, String part) {
        // Matches a substring of any message under the tag.
        for (String msg : logs(tag)) if (msg.contains(part)) return true;
        return false;
    }
}
