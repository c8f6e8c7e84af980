package com.lanvotec.sdk;

/**
 * Server answer to an added order; consume 0 means the purchase is to be consumed on the device.
 */
public class OrderResult {
    /**
     * Unset fields stay 0, and a consume of 0 reads as consume on the device.
     */
    public int code;
    public int consume;
}
