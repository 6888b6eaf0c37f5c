/*
 * Hex-encodes an MD5 digest of a string.
 */
package com.amazon.whisperlink.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String hashing.
 */
public class HashUtil {
    /**
     * The MD5 of the string's UTF-8 bytes as 32 lowercase hex digits. Equal strings give equal
     * hashes on every device.
     */
    public static String md5Hex(String s) {
        try {
            // A null string throws NullPointerException from getBytes, and the 16-byte digest
            // sizes the builder for 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The high nibble comes first, and masking with 0xF drops sign extension, so byte
                // -1 gives ff.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5.
            throw new IllegalStateException(e);
        }
    }
}
