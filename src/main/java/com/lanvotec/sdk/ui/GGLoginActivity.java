/*
 * Runs Google Sign-In and passes the account's id and id token to LanvotecApplication.UserLogin.
 * onCreate builds a GoogleSignInClient from the google_client_id metadata and starts the sign-in
 * intent with request code 99. onActivityResult reads the account, calls UserLogin, and then
 * always finishes. Every failure path goes through loginFailed, which reports to the static
 * _loginCallback and clears it so it fires at most once.
 */
package com.lanvotec.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvotec.sdk.LanvotecApplication;
import com.lanvotec.sdk.LoginResult;
import com.lanvotec.sdk.OkApplication;
import com.lanvotec.sdk.R;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GGLoginActivity extends AppCompatActivity {

    /**
     * Request codes 1 to 3 are only matched to be ignored; sign-in uses 99.
     */
    private static final int RESULT_PROFILE_ACTIVITY = 1;
    private static final int RESULT_POSTS_ACTIVITY = 2;
    private static final int RESULT_PERMISSIONS_ACTIVITY = 3;
    public String TAG = "LoginActivity";
    private CallbackManager _fbCallback = null;
    /**
     * Stays null if building the client throws, which routes onCreate to the failure branch.
     */
    private GoogleSignInClient mGoogleSignInClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets a touch outside the window close the activity only when the SDK flag allows it.
        if (LanvotecApplication._loginCanClose) setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_gglogin);

        // An empty client id is only logged; sign-in is still attempted, and any build failure
        // leaves mGoogleSignInClient null, which ends the sign-in below.
        String client_id = LanvotecApplication.get_meta_data(OkApplication.get(), "google_client_id");
        // An empty or missing id is logged and written to impDataStr for display, but sign-in is
        // still attempted.
        if(TextUtils.isEmpty(client_id)) {
            Log.e(TAG, "google_client_id is empty");
            LanvotecApplication.impDataStr = "ShowLogin error google_client_id is empty";
        }

        // Any exception while building options or client is swallowed, leaving mGoogleSignInClient
        // null.
        try {
            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(client_id)
                    .requestEmail()
                    .build();

            // Build a GoogleSignInClient with the options specified by gso.
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        } catch (Exception e) { }

        {
            // With no client the sign-in fails with Google's DEVELOPER_ERROR code (10) and closes.
            if (mGoogleSignInClient != null) {
                // The request code 99 must match the case in onActivityResult, or the result is
                // ignored.
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, 99);
            } else {
                // finish() follows immediately, so no sign-in screen is shown.
                loginFailed(10, "google_client_id is empty or invalid");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch falls through to the finish() call after the switch.
        switch (requestCode)
        {
            case RESULT_PROFILE_ACTIVITY:
            case RESULT_POSTS_ACTIVITY:
            case RESULT_PERMISSIONS_ACTIVITY:
                break;

            case 99: {
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // Throws ApiException when sign-in failed or was cancelled, handled below.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    String personId = account.getId();
                    String idToken = account.getIdToken();
                    String personEmail = account.getEmail();
                    String personName = account.getDisplayName();
                    // The server login callback reports success only when result.code is 1 and a
                    // callback is waiting, clearing _loginCallback after the call.
                    LanvotecApplication.UserLogin(personId, idToken, 2, new LanvotecApplication.LoginCallback() {
                        @Override
                        public void onResult(boolean isSuccess, LoginResult result) {
                            if (result.code == 1) {
                                if (LanvotecApplication._loginCallback != null) {
                                    LanvotecApplication._loginCallback.onResult(true, result);
                                    LanvotecApplication._loginCallback = null;
                                    finish();
                                }
                            } else {
                                // Any other server code is forwarded with its error text through
                                // the same once-only path.
                                loginFailed(result.code, result.error);
                            }
                        }
                    });
                    // Written right after UserLogin is called, before and regardless of the server
                    // login outcome.
                    LanvotecApplication.impDataStr = "已登陆帐号: " + personId + "\r\n" + "EMail: " + personEmail + "\n" + "Name: " + personName;
                } catch (ApiException e) {
                    Log.e(TAG, "google signInResult:failed code=" + e.getStatusCode() + " " + e.getStatus().getStatusMessage());
                    // The status code and message from the ApiException become the LoginResult
                    // code and error.
                    loginFailed(e.getStatusCode(), e.getStatus().getStatusMessage());
                }
            }
            break;

            default:{
            }
            break;
        }

        // Runs for every request code, so this activity never outlives one result.
        finish();
    }

    /** Hands a failed sign-in or server login to the waiting login callback, once. */
    private static void loginFailed(int code, String error) {
        // With no waiting callback the failure is dropped; clearing it afterwards keeps a later
        // failure or success from reporting a second time.
        if (LanvotecApplication._loginCallback != null) {
            LoginResult result = new LoginResult();
            result.code = code;
            result.error = error;
            LanvotecApplication._loginCallback.onResult(false, result);
            LanvotecApplication._loginCallback = null;
        }
    }
}
