/*
 * Gives each security level a fixed int that Thrift sends through getValue, and maps the level
 * names back to their constants. The constructor is private, so code outside the class cannot make
 * new levels with new. DEFAULT is the same object as NONE.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * Security bits of a service: SIGNED 2 and ENCRYPTED 4; NONE, also DEFAULT, is 0. A level with neither
 * bit (the registrar's callbacks carry 1) needs no secure channel.
 */
public class SecurityLevel implements TEnum, Serializable {
    public static final SecurityLevel NONE = new SecurityLevel(0);
    public static final SecurityLevel SIGNED = new SecurityLevel(2);
    public static final SecurityLevel ENCRYPTED = new SecurityLevel(4);
    public static final SecurityLevel DEFAULT = NONE;
    private final int value;

    private SecurityLevel(int value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive; any other string, null included, yields null.
     */
    public static SecurityLevel fromString(String str) {
        // DEFAULT has no string of its own: fromString("DEFAULT") returns null.
        if ("NONE".equals(str)) {
            return NONE;
        }
        if ("SIGNED".equals(str)) {
            return SIGNED;
        }
        if ("ENCRYPTED".equals(str)) {
            return ENCRYPTED;
        }
        return null;
    }

    @Override
    public int getValue() {
        // This is the number Thrift writes for the level, for example 4 for ENCRYPTED.
        return this.value;
    }
}
