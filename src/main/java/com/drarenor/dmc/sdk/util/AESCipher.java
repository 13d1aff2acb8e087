/*
 * Computes the SHA-256 digest of the UTF-8 text as 64 lowercase hex characters.
 */
package com.drarenor.dmc.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AESCipher {

    /**
     * Hex SHA-256 of the UTF-8 text.
     */
    public static String getSHA256StrJava(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x prints a negative byte as its unsigned value, so -1 becomes ff.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
