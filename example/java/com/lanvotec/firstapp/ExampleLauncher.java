/*
 * Launcher for the example game under Robolectric: not a test of the normal run (surefire excludes
 * it), but a way to start the example on this machine and see the SDK's start end to end against the
 * stand-in server (stubs/server). Run it with
 *   mvn test -Dtest=ExampleLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * It prints the log to stdout and, at the end, one line with what LanvotecUnity.init's listener got;
 * it fails if the listener has not reported within 60 s of real time.
 */
package com.lanvotec.firstapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvotec.stubserver.SdkServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    private static final long LIMIT_MS = 60_000;

    @Test
    public void launch() throws Exception {
        SdkServer.start();
        ShadowLog.stream = System.out;

        Robolectric.buildActivity(MainActivity.class).setup();

        // Run the main looper while the SDK works on its threads; the clock moves with real time
        // so that delayed posts (such as HTTPSUtils' retries) come due as on a device.
        long start = System.currentTimeMillis();
        long deadline = start + LIMIT_MS;
        // Wall-clock deadline, not looper time, so a stalled looper still ends the run after 60 s;
        // the loop stops at the first non-null result.
        while (MainActivity.lastInitResult == null && System.currentTimeMillis() < deadline) {
            // Each round moves the looper clock 50 ms and sleeps 50 ms, so looper time trails real
            // time by the work done between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // One more idle runs tasks already due, such as those posted as the listener reported.
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity.InitResult result = MainActivity.lastInitResult;
        if (result == null) {
            System.out.println("LanvotecUnity.init listener: nothing within " + LIMIT_MS / 1000 + " s");
            System.out.println("SdkServer requests: " + SdkServer.requests());
            fail("LanvotecUnity.init's listener did not report within " + LIMIT_MS / 1000 + " s");
        }
        System.out.println("LanvotecUnity.init listener: " + result);
        System.out.println("(reported after " + (System.currentTimeMillis() - start) + " ms of real time)");
    }
}
