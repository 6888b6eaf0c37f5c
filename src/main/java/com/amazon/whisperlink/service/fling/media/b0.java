package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TEnum;

/**
 * How a seek position is taken: d from the start of the media (Absolute), e from the current
 * position (Relative). The values go over the wire as i32.
 */
public enum b0 implements TEnum {
    d(0),
    e(1);

    private final int value;

    b0(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /** The mode with this wire value, or null for a value this side does not know. */
    public static b0 findByValue(int value) {
        for (b0 mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return null;
    }
}
