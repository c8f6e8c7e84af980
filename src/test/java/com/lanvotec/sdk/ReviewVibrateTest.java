/*
 * Checks two SDK calls against their stub services. GGAppReview must launch the in-app rating flow
 * exactly once on the resumed activity, and Vibrator must hand its pattern to the system vibrator
 * to play once.
 */
package com.lanvotec.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Vibrator;

import com.google.android.play.core.review.ReviewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In-app review and vibrate. */
@RunWith(RobolectricTestRunner.class)
public class ReviewVibrateTest {

    @Test
    public void reviewLaunchedOnCurrentActivity() {
        Activity act = TestSupport.resumedActivity();
        // Clears the launch count and last activity left by earlier tests.
        ReviewManager.resetForTest();

        LanvotecUnity.GGAppReview();

        // The rating flow starts asynchronously, so the main looper is pumped until the launch is
        // seen.
        assertTrue(TestSupport.idleUntil(() -> ReviewManager.getLaunchCount() == 1));
        assertSame(act, ReviewManager.getLastLaunchActivity());
    }

    @Test
    public void vibratesWithPattern() {
        long[] pattern = {0, 200, 100, 300};

        LanvotecUnity.Vibrator(pattern);

        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertArrayEquals(pattern, shadowOf(vibrator).getPattern());
        // -1 means no repeat: the pattern plays once.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }
}
