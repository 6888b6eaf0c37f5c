/*
 * Defines the two flag values a service can carry as fixed shared instances, each with an integer
 * Thrift enum code, and maps their names back to those instances. The private constructor means
 * DEFAULT and SELECTED are the only instances, so they can be compared by reference.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * Flag bits of a service: SELECTED is 1, DEFAULT 0.
 */
public class ServiceFlag implements TEnum, Serializable {
    public static final ServiceFlag DEFAULT = new ServiceFlag(0);
    public static final ServiceFlag SELECTED = new ServiceFlag(1);
    /**
     * The code that getValue returns for this flag.
     */
    private final int value;

    private ServiceFlag(int value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive; any other string, null included, yields null.
     */
    public static ServiceFlag fromString(String str) {
        if ("DEFAULT".equals(str)) {
            return DEFAULT;
        }
        if ("SELECTED".equals(str)) {
            return SELECTED;
        }
        return null;
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
