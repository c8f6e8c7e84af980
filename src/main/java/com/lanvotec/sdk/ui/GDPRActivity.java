/*
 * Shows a consent policy page in a WebView loaded from LanvotecApplication.gdpr_url, with two
 * views for agreeing or rejecting. Each choice calls the shared mGDPRAuthCallback when one is set,
 * then closes the activity. PolicyWebViewClient keeps link clicks from navigating inside the page,
 * and otherwise defers to the default WebView behaviour.
 */
package com.lanvotec.sdk.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvotec.sdk.LanvotecApplication;
import com.lanvotec.sdk.R;

/**
 * Shows the page at LanvotecApplication.gdpr_url and reports the user's choice through
 * mGDPRAuthCallback before closing.
 */
public class GDPRActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);

        WebView webView = findViewById(R.id.gdpr_webview);
        WebSettings settings = webView.getSettings();
        // The settings block is skipped when getSettings returns null; the page still loads with
        // default settings.
        if(settings != null) {
            // File access is also set true again below, so removing this line alone changes
            // nothing.
            settings.setAllowFileAccess(true);
            // JavaScript stays off, so scripts on the policy page do not run.
            settings.setJavaScriptEnabled(false);
            settings.setBuiltInZoomControls(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setSupportZoom(false);
            settings.setSavePassword(false);
            settings.setDatabaseEnabled(false);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setPluginState(WebSettings.PluginState.ON);

            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            settings.setAllowFileAccess(true);

            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
        }
        webView.setWebViewClient(new GDPRActivity.PolicyWebViewClient());
        // The chrome client ends by handing every title to the default handler.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public final void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {

                }

                super.onReceivedTitle(view, title);
            }
        });

        // gdpr_url must be set before this activity starts, since it is read once here.
        webView.loadUrl(LanvotecApplication.gdpr_url);

        TextView agreeView = findViewById(R.id.gdpr_policy_agree_view);
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback registered, the user's choice is not reported, but the activity
                // still closes.
                if (LanvotecApplication.mGDPRAuthCallback != null)
                    LanvotecApplication.mGDPRAuthCallback.onAuthResult(true);

                finish();
            }
        });

        TextView rejectView = findViewById(R.id.gdpr_policy_reject_view);
        rejectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting reports false through the same callback, then closes.
                if (LanvotecApplication.mGDPRAuthCallback != null)
                    LanvotecApplication.mGDPRAuthCallback.onAuthResult(false);

                finish();
            }
        });

        if (getSupportActionBar() != null) getSupportActionBar().hide();
    }

    /**
     * All overrides but shouldOverrideUrlLoading delegate to WebViewClient.
     */
    private class PolicyWebViewClient extends WebViewClient {

        public PolicyWebViewClient() {
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            try {
                // Any Throwable from the default handler is swallowed so a failing page finish
                // cannot crash the activity.
                super.onPageFinished(view, url);
            } catch (Throwable ignored) { }
        }

        /**
         * An empty or null url returns false, letting the WebView load it normally.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Non-empty urls are not navigated to inside the webview.
            return !TextUtils.isEmpty(url);
        }

        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }
}
