/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters.
 */
package com.game.sdk.util;

import java.security.MessageDigest;

public class Rsa {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, or null on failure.
     */
    public static String getMD5(String source) {
        try {
            // A null source throws inside the try, so that case also returns null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff" rather than as
                // a negative value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
