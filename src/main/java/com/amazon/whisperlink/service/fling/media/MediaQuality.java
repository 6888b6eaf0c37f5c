/*
 * Maps each playback quality to its i32 wire value and back: getValue gives the number written
 * into MediaStatus, and findByValue turns a number read from the wire into a constant.
 */
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TEnum;

/**
 * The playback quality a player reports in its status (MediaStatus); the meanings are those
 * PlayerDeviceImpl.convertStatus maps them to. The values go over the wire as i32.
 */
public enum MediaQuality implements TEnum {
    /** Good */
    d(0),
    /** WarningBandwidth */
    e(1),
    /** WarningContent */
    f(2),
    /** ErrorContent */
    g(3),
    /** ErrorChannel */
    h(4),
    /** ErrorUnknown */
    i(5);

    private final int value;

    MediaQuality(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /** The quality with this wire value, or null for a value this side does not know. */
    public static MediaQuality findByValue(int value) {
        // Scans the six constants in order, so 3 yields g, while 6 or any negative value yields
        // null.
        for (MediaQuality quality : values()) {
            if (quality.value == value) {
                return quality;
            }
        }
        return null;
    }
}
