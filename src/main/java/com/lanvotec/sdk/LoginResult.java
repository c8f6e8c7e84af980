package com.lanvotec.sdk;

/**
 * Server answer to a login; code 1 is success, otherwise error tells why.
 */
public class LoginResult {
    /**
     * A code left unset stays 0, which is not the success value 1.
     */
    public int code;
    public String uid;
    public String error;
}
