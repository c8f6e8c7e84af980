/*
 * Holds attribution results; adgroup and creative default to empty strings.
 */
package com.lanvotec.sdk;

public class LanvotecData {
    public String adid;
    public boolean is_organic;
    public String network;
    public String adgroup = "";
    public String creative = "";
}
