package com.amazon.whisperlink.util;

import org.apache.thrift.TEnum;

/**
 * BitmaskUtil under the name the registrar calls.
 */
public final class l {
    private l() {
    }

    public static <T extends TEnum> boolean a(int mask, T flag) {
        return BitmaskUtil.contains(mask, flag);
    }
}
