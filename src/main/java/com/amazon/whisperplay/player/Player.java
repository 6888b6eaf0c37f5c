package com.amazon.whisperplay.player;

import com.amazon.whisperplay.playback.MediaInfo;
import com.amazon.whisperplay.playback.MediaStatusListener;
import com.amazon.whisperplay.playback.PlaybackSession;
import com.amazon.whisperplay.playback.PositionMode;

import java.util.concurrent.Future;

/**
 * Object representing a discovered remote player.
 *
 */


public interface Player {
    /**
     * Get the name of the Player.
     *
     * @return the name of the Player.
     */
    public String getName();
    
    /**
     * Get the id of the Player. The id represents a unique Player.
     *
     * @return the id of the Player.
     */
    public String getId();
    
    
    /**
     * Set the Media Source.
     * 
     * @param mediaLoc The location of the media
     * @param mediaName The name of the media to set as the source
     * @param initialPause Should playback pause after it initially starts
     * @param initialSeek Should it seek after the initial load
     * 
     * @return token for the operation
     */
    PendingResult<Void> setMediaSource(String mediaLoc, String mediaName,
            boolean initialPause, boolean initialSeek);

    /**
     * Start playback on the player.
     *
     * @return token for the operation
     */
    PendingResult<Void> play();

    /**
     * Pause the player.
     *
     * @return token for the operation
     */
    PendingResult<Void> pause();

    /**
     * Stop the player.
     *
     * @return token for the operation
     */
    PendingResult<Void> stop();

    /**
     * Is called to add a call for status updates. Any new call for status updates are added to
     * the existing set of subscribers of status updates. Status updates can be unregistered
     * by using removeStatusListener.
     *
     * @param listener Callback for status notifications.
     * @return token for the sign-up operation
     */
    PendingResult<Void> addStatusListener(MediaStatusListener listener);

    /**
     * Unsubscribe from status updates.
     *
     * @param listener Callback for status notifications. Unsubscribe to this interface
     * @return token for the unsubscribe operation
     */
    PendingResult<Void> removeStatusListener(MediaStatusListener listener);

    /**
     * Get the detailed information about media currently playing.
     *
     * @return token for the operation
     */
    PendingResult<MediaInfo> getMediaInfo();
    
    /**
     * Get the total duration of the playback.
     *
     * @return token for the operation
     */
    PendingResult<Long> getDuration();

    /**
     * Move playback to a different position.
     *
     * @param positionMode indicates if seek is to be performed in relation to current
     * position or an absolute position in the playback interval.
     * @param milliseconds amount of seek in relation to current
     * position or an absolute position in the track.
     * @return token for the operation
     */
    PendingResult<Void> seek(PositionMode positionMode, long milliseconds);

    /**
     * Current position in the media.
     *
     * @return token for the operation
     */
    PendingResult<Long> getPosition();

    /**
     * Current overall status of the player.
     *
     * @return token for the operation
     */
    PendingResult<PlaybackSession> getStatus();

    /**
     * Pending result of an operation on the player.
     * 
     * @param <T> The return type
     */
    public interface PendingResult<T> extends Future<T> {
        /**
         * In PlayerDeviceImpl, a listener set after the operation has finished is called at once
         * on the caller's thread. Otherwise it is called on the worker thread when the operation
         * finishes. Only one listener is kept, and a later call replaces an earlier one that has
         * not fired yet.
         */
        void setListener(CompletionListener<T> cl);
    }
    
    /**
     * Receive notification that an operation is complete.
     * 
     * @param <T> the type of return
     */
    public interface CompletionListener<T> {
        /**
         * The future passed in has already completed, so get() returns without blocking. A failed
         * operation rethrows its cause wrapped in an ExecutionException, for example the
         * IOException built in PlayerDeviceImpl.invokeService.
         */
        void futureIsNow(Future<T> res);
    }
}
