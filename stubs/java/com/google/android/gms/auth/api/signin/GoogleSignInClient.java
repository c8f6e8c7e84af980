// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInClient): gives
// the intent that starts sign-in, and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /** An intent with action GoogleSignIn.ACTION_SIGN_IN; the result comes back via onActivityResult. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    /** Forgets the last signed-in account. */
    public Task<Void> signOut() {
        GoogleSignIn.setLastSignedInAccount(null);
        return Task.forResult(null);
    }
}
