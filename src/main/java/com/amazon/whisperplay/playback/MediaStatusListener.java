package com.amazon.whisperplay.playback;

/**
 * Told of every status change of a player it was added to (Player.addStatusListener).
 */
public interface MediaStatusListener {
    /**
     * @param status the player's new status
     * @param position the player's playback position in milliseconds
     */
    void onStatusChange(PlaybackSession status, long position);
}
