/*
 * The example game's activity: the game's side of the SDK start, and no more. It calls
 * LanvotecUnity.init with a small config and logs what the init listener reports; the last result
 * is kept in a static field so the launcher (ExampleLauncher) can see it.
 */
package com.lanvotec.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lanvotec.sdk.LanvotecUnity;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    /** What the init listener reported. */
    public static final class InitResult {
        public final String adid;
        public final boolean isOrganic;
        public final String network;
        public final String adgroup;

        /**
         * Package-private: results are built only by the listener here.
         */
        InitResult(String adid, boolean isOrganic, String network, String adgroup) {
            this.adid = adid;
            this.isOrganic = isOrganic;
            this.network = network;
            this.adgroup = adgroup;
        }

        @Override
        public String toString() {
            return "adid=" + adid + " is_organic=" + isOrganic + " network=" + network + " adgroup=" + adgroup;
        }
    }

    /** The last result the init listener reported, or null while none came. */
    public static volatile InitResult lastInitResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "LanvotecUnity.init");
        // Only isAutoOpenAd is set; the listener's adsource argument is kept as network.
        LanvotecUnity.init("{\"isAutoOpenAd\":true}", new LanvotecUnity.LanvotecUnityListener() {
            @Override
            public void onResult(String adid, boolean is_organic, String adsource, String adgroup) {
                InitResult result = new InitResult(adid, is_organic, adsource, adgroup);
                Log.d(TAG, "init listener: " + result);
                // Assigned after the result is fully built; the launcher polls this field and
                // stops at the first non-null value, so later reports are not seen there.
                lastInitResult = result;
            }
        });
    }
}
