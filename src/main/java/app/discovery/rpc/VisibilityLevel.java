/*
 * Defines the visibility levels as fixed instances, each holding the integer that getValue reports
 * as its Thrift enum value. Apart from ALL at 0, each value is a distinct power of two, from
 * HIDDEN at 1 up to APPLICATION at 128. fromString maps names to these instances.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class VisibilityLevel implements TEnum, Serializable {
    public static final VisibilityLevel ACCOUNT = new VisibilityLevel(32);
    public static final VisibilityLevel ALL = new VisibilityLevel(0);
    public static final VisibilityLevel VENDOR = new VisibilityLevel(64);
    public static final VisibilityLevel APPLICATION = new VisibilityLevel(128);
    public static final VisibilityLevel FAMILY = new VisibilityLevel(16);
    public static final VisibilityLevel GUEST = new VisibilityLevel(8);
    public static final VisibilityLevel HIDDEN = new VisibilityLevel(1);
    public static final VisibilityLevel LOCAL = new VisibilityLevel(2);
    // The free bit between LOCAL and GUEST: a service another service stands in for.
    public static final VisibilityLevel PROTECTED = new VisibilityLevel(4);
    private final int value;

    /**
     * The constructor is private, so code outside the class obtains levels only through the
     * constants and fromString.
     */
    private VisibilityLevel(int value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive via equals. Only the eight strings tested here return a
     * constant, and no branch yields PROTECTED. Any other string, including null, returns null, so
     * callers must check the result.
     */
    public static VisibilityLevel fromString(String str) {
        if ("ALL".equals(str)) {
            return ALL;
        }
        if ("HIDDEN".equals(str)) {
            return HIDDEN;
        }
        if ("LOCAL".equals(str)) {
            return LOCAL;
        }
        if ("GUEST".equals(str)) {
            return GUEST;
        }
        if ("FAMILY".equals(str)) {
            return FAMILY;
        }
        if ("ACCOUNT".equals(str)) {
            return ACCOUNT;
        }
        if ("AMAZON".equals(str)) {
            return VENDOR;
        }
        if ("APPLICATION".equals(str)) {
            return APPLICATION;
        }
        return null;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
