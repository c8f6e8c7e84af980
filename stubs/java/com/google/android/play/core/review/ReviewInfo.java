// Stand-in for Play In-App Review (com.google.android.play.core.review.ReviewInfo): the token
// needed to launch a review flow.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
