// Stand-in for Play In-App Review (com.google.android.play.core.review.ReviewManager): no review
// UI is shown; launching the flow only logs it and counts it (see getLaunchCount()).
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;

public class ReviewManager {
    private static final String TAG = "ReviewManager";

    private static int launchCount = 0;
    private static WeakReference<Activity> lastLaunchActivity = new WeakReference<>(null);

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        // Always succeeds here; Play's review request can fail, for example without the Play
        // Store.
        return Task.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        synchronized (ReviewManager.class) {
            launchCount++;
            lastLaunchActivity = new WeakReference<>(activity);
        }
        Log.i(TAG, "In-app review flow launched on " + activity);
        return Task.forResult(null);
    }

    /** Test hook: how many review flows were launched since the last resetForTest(). */
    public static synchronized int getLaunchCount() {
        return launchCount;
    }

    /** Test hook: the activity of the last launched review flow, or null. */
    public static synchronized Activity getLastLaunchActivity() {
        return lastLaunchActivity.get();
    }

    /** Test hook: clears the launch count and the last activity. */
    public static synchronized void resetForTest() {
        launchCount = 0;
        lastLaunchActivity = new WeakReference<>(null);
    }
}
