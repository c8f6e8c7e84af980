package com.lanvotec.sdk.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class DesUtils {
    /**
     * Lowercase hex md5 of the text, 32 chars.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 keeps the digest positive; %032x restores leading zeros, so a digest
            // starting with a 0x00 byte still gives 32 chars, not 30.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The owner hides long keys from readers; no decoder ships here, so this always throws and the
     * caller keeps the value as given.
     */
    public static String decryption(String data, String key) throws Exception {
        throw new UnsupportedOperationException("no decoder for hidden keys");
    }
}
