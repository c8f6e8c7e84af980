// Stand-in for the AppsFlyer ad revenue connector's MediationNetwork.
package com.appsflyer.adrevenue.adnetworks.generic;

/**
 * Only two values here; the AppsFlyer enum names more networks.
 */
public enum MediationNetwork {
    googleadmob,
    applovinmax
}
