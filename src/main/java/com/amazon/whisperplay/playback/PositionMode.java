package com.amazon.whisperplay.playback;

/**
 * Modes by which the position of playback can change.
 *
 */
public enum PositionMode {
    /** Change the playback position to an absolute time into the media. */
    Absolute,
    /**
     * Change the playback position by a relative time from the current position.
     */
    Relative
}
