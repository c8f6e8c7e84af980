/*
 * Drives the SDK's consent paths under Robolectric. After init, ShowGDRP runs the UMP form, and
 * the test checks that its answer is copied into the AdMob consent SDK and AppLovin's privacy
 * setting: first as granted, then, with declining purpose consents, as withdrawn. A second test
 * builds GDPRActivity directly and checks that its agree and reject views pass true or false to
 * LanvotecApplication.mGDPRAuthCallback and close the page.
 */
package com.lanvotec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.consent.ConsentStatus;
import com.google.android.ump.UserMessagingPlatform;
import com.lanvotec.sdk.ui.GDPRActivity;
import com.lanvotec.stubserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Consent through UMP, the AdMob consent SDK and AppLovin, and the GDPR page. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void showGdrpShowsFormAndPassesConsent() {
        SdkServer.start();
        Activity act = TestSupport.resumedActivity();
        com.google.android.ump.ConsentInformation ump = UserMessagingPlatform.getConsentInformation(act);
        boolean[] inited = new boolean[1];
        LanvotecUnity.init("{}", (adid, organic, network, adgroup) -> inited[0] = true);
        // init's own unforced ask: consent not required (1) lets init go on
        assertTrue(TestSupport.idleUntil(() -> inited[0]));
        assertEquals(1, ump.getConsentStatus());
        // Both flags are set to the opposite of what the form will grant, so the asserts after
        // ShowGDRP show values it wrote and not values left over from init.
        AppLovinPrivacySettings.setHasUserConsent(false, act);
        com.google.ads.consent.ConsentInformation.getInstance(act).setConsentStatus(ConsentStatus.UNKNOWN);

        LanvotecUnity.ShowGDRP();

        // The form answers asynchronously, so the looper is idled until the UMP status reaches 3
        // before the other two SDKs are read.
        assertTrue(TestSupport.idleUntil(() -> ump.getConsentStatus() == 3));
        assertEquals(ConsentStatus.PERSONALIZED,
                com.google.ads.consent.ConsentInformation.getInstance(act).getConsentStatus());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(act));

        // the form asked again and declined: consent taken back from both
        UserMessagingPlatform.purposeConsents = "0000000000";
        LanvotecUnity.ShowGDRP();
        assertTrue(TestSupport.idleUntil(() -> ConsentStatus.NON_PERSONALIZED
                == com.google.ads.consent.ConsentInformation.getInstance(act).getConsentStatus()));
        // The UMP status stays at 3 after the declining answer; only the AdMob and AppLovin flags
        // follow the purpose consents.
        assertEquals(3, ump.getConsentStatus());
        assertFalse(AppLovinPrivacySettings.hasUserConsent(act));
    }

    @Test
    public void gdprPageReportsAgreeAndReject() {
        Boolean[] got = new Boolean[1];
        // The callback is a static field set once before the loop, and each page overwrites
        // got[0], so each assert checks only the latest click.
        LanvotecApplication.mGDPRAuthCallback = isAuth -> { got[0] = isAuth; };
        for (boolean agree : new boolean[]{true, false}) {
            GDPRActivity page = Robolectric.buildActivity(GDPRActivity.class).setup().get();
            assertEquals(LanvotecApplication.gdpr_url,
                    shadowOf((android.webkit.WebView) page.findViewById(R.id.gdpr_webview)).getLastLoadedUrl());
            page.findViewById(agree ? R.id.gdpr_policy_agree_view : R.id.gdpr_policy_reject_view).performClick();
            assertEquals(agree, got[0]);
            assertTrue(page.isFinishing());
        }
    }
}
