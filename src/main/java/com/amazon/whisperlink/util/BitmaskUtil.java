/*
 * Static helpers that OR the integer values of Thrift enum constants into an int mask and test a
 * mask against such constants.
 */
package com.amazon.whisperlink.util;

import org.apache.thrift.TEnum;

public class BitmaskUtil {
    public static <T extends TEnum> int combine(T... flags) {
        return combine(0, flags);
    }

    public static <T extends TEnum> boolean containsAll(int mask, T... testFlags) {
        int indivisibleMask = combine(testFlags);
        // Every bit of every test flag must be present; with no flags the combined mask is 0, so
        // the result is true.
        return (mask & indivisibleMask) == indivisibleMask;
    }

    public static <T extends TEnum> boolean containsAny(int mask, T... testFlags) {
        return (mask & combine(testFlags)) != 0;
    }

    public static <T extends TEnum> int combine(int mask, T... flags) {
        int mask2 = mask;
        for (T flag : flags) {
            mask2 |= flag.getValue();
        }
        return mask2;
    }

    public static <T extends TEnum> boolean contains(int mask, T flag) {
        return containsAll(mask, flag);
    }
}
