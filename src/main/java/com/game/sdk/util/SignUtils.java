/*
 * Hashes the first signing certificate of a package, found through PackageManager with
 * GET_SIGNATURES, and formats the digest in one of two styles chosen by a flag. MD5 comes out as
 * plain lowercase hex and SHA1 as colon-separated uppercase pairs. Every failure, including a
 * package that is not installed, ends as "".
 */
package com.game.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Fingerprints of an installed package's signing certificate.
 */
public class SignUtils {

    /**
     * MD5, lowercase hex without separators; "" when the package is not installed.
     */
    public static String getSign(Context context) {
        return getSign(context, context.getPackageName());
    }

    public static String getSign(Context context, String packageName) {
        // MD5 gives 16 bytes, so the result is 32 characters.
        return digest(context, packageName, "MD5", false);
    }

    /**
     * SHA1, uppercase hex pairs joined by ':'; "" when the package is not installed.
     */
    public static String getSHA1(Context context) {
        return getSHA1(context, context.getPackageName());
    }

    public static String getSHA1(Context context, String packageName) {
        // SHA1 gives 20 bytes, so the result is 20 pairs and 19 colons, 59 characters in all.
        return digest(context, packageName, "SHA1", true);
    }

    @SuppressLint("PackageManagerGetSignatures")
    private static String digest(Context context, String packageName, String algorithm, boolean colonUpper) {
        try {
            // NameNotFoundException for a missing package is caught below and becomes "".
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only signatures[0] is hashed; any further certificates are ignored.
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                if (colonUpper) {
                    // A colon precedes every pair except the first, so bytes 0x0A, 0xFF give
                    // "0A:FF".
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b & 0xff));
                } else {
                    sb.append(String.format("%02x", b & 0xff));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
