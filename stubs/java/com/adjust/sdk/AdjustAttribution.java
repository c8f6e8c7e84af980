// Stand-in for the Adjust SDK's AdjustAttribution: the install attribution the Adjust server would
// send. With no server none arrives; it can only be read back from a file (Util.readObject).
package com.adjust.sdk;

import java.io.Serializable;

public class AdjustAttribution implements Serializable {
    private static final long serialVersionUID = 1L;

    public String adid;
    public String network;
    public String adgroup;
    public String creative;
}
