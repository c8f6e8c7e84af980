// Stand-in for AppLovin MAX (com.applovin.sdk.AppLovinSdkConfiguration): the empty value handed
// to SdkInitializationListener.onSdkInitialized.
package com.applovin.sdk;

/**
 * No getters here; AppLovin's class has some, such as getCountryCode.
 */
public class AppLovinSdkConfiguration {
}
