/*
 * Maps each refusal code to the i32 it travels as and back. findByValue scans values() in
 * declaration order, so a wire value of 1 yields e and an unlisted value such as 7 yields null.
 */
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TEnum;

/**
 * Why a player refused a call (the code of SimplePlayerException): d a bad argument, e a call
 * the player's state does not allow, f any other failure. The controller turns d into
 * IllegalArgumentException, e into IllegalStateException and the rest into IOException. The
 * values go over the wire as i32.
 */
public enum SimplePlayerErrorCode implements TEnum {
    d(0),
    e(1),
    f(2);

    /**
     * The wire value, distinct for each constant, which lets findByValue return the single match.
     */
    private final int value;

    SimplePlayerErrorCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /** The code with this wire value, or null for a value this side does not know. */
    public static SimplePlayerErrorCode findByValue(int value) {
        for (SimplePlayerErrorCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return null;
    }
}
