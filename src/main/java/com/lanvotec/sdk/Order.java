package com.lanvotec.sdk;

/**
 * A purchase order kept in the local order book; the game sends it as JSON to LanvotecUnity.Pay.
 */
public class Order {
    /**
     * All fields start non-null: strings empty and addtime 0.
     */
    public String productId = "";
    public String token = "";
    public String devOrderCode = "";
    public String serverName = "";
    public String user = "";
    public String devParams = "";
    public long addtime = 0;
}
