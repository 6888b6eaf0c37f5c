package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * Security bits of a service: SIGNED 1 and ENCRYPTED 2; NONE, also DEFAULT, is 0.
 */
public class SecurityLevel implements TEnum, Serializable {
    public static final SecurityLevel NONE = new SecurityLevel(0);
    public static final SecurityLevel SIGNED = new SecurityLevel(1);
    public static final SecurityLevel ENCRYPTED = new SecurityLevel(2);
    public static final SecurityLevel DEFAULT = NONE;
    private final int value;

    private SecurityLevel(int value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive; any other string, null included, yields null.
     */
    public static SecurityLevel fromString(String str) {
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
        return this.value;
    }
}
