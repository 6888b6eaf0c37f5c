/*
 * Maps the seek mode to its i32 wire value and back for SeekArgs; findByValue scans both
 * constants, so 0 gives d, 1 gives e and 2 gives null.
 */
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TEnum;

/**
 * How a seek position is taken: d from the start of the media (Absolute), e from the current
 * position (Relative). The values go over the wire as i32.
 */
public enum SeekMode implements TEnum {
    d(0),
    e(1);

    private final int value;

    SeekMode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /** The mode with this wire value, or null for a value this side does not know. */
    public static SeekMode findByValue(int value) {
        for (SeekMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return null;
    }
}
