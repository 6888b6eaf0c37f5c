/*
 * Static helpers for network names: encode turns any string into a fixed-length hex digest, and
 * getMulticastAddress returns a constant group address.
 */
package app.platform.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names on the network: a device id derived from a source string, and the mDNS group address.
 */
public final class ServiceNameCodec {
    private ServiceNameCodec() {
    }

    /**
     * @return the 32 lower-case hex digits of the MD5 digest of source: the same source always
     * gives the same id, and the id fits a DNS label.
     */
    public static String encode(String source) {
        try {
            // Hashing the UTF-8 bytes makes the result independent of the default charset; a null
            // source throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes negative bytes positive before formatting, so each byte
                // gives exactly two digits: -1 becomes ff and 10 becomes 0a, and 16 bytes give 32
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected; the exception is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the mDNS multicast group address.
     */
    public static String getMulticastAddress() {
        return "224.0.0.251";
    }
}
