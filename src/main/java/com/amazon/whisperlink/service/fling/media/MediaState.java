/*
 * Maps each playback state to its i32 wire value and back. MediaStatus writes getValue and reads
 * through findByValue, where an unknown number becomes null and is then left out when the status
 * is written again.
 */
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TEnum;

/**
 * The playback state a player reports in its status (MediaStatus). The values go over the wire
 * as i32.
 */
public enum MediaState implements TEnum {
    /** NoSource: no media source is set. */
    d(0),
    /** PreparingMedia */
    e(1),
    /** ReadyToPlay */
    f(2),
    /** Playing */
    g(3),
    /** Paused */
    h(4),
    /** Seeking */
    i(5),
    /** Finished */
    j(6),
    /** Error */
    k(7);

    private final int value;

    MediaState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /** The state with this wire value, or null for a value this side does not know. */
    public static MediaState findByValue(int value) {
        // Linear scan of the eight constants: 6 yields j and 8 yields null.
        for (MediaState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }
}
