/*
 * Wraps a single PlaybackState given at construction and exposes it through getState. The two
 * nested enums list the states and quality levels used to describe a playback session.
 */
package com.amazon.whisperplay.playback;

public class PlaybackSession {
    public static enum PlaybackState {
        NoSource,
        PreparingMedia,
        ReadyToPlay,
        Playing,
        Paused,
        Seeking,
        Finished,
        Error
    };

    public static enum PlaybackQuality {
        Good,
        WarningContent,
        WarningBandwidth,
        ErrorContent,
        ErrorChannel,
        ErrorUnknown
    };

    /**
     * Assigned only in the constructor and has no setter, so it does not change after
     * construction.
     */
    private PlaybackState state;

    /**
     * Constructor for PlaybackSession
     */
    public PlaybackSession(PlaybackState state, PlaybackQuality overallQuality){
        this.state = state;
    }

    /**
     * Get the playback state
     * @return the state
     */
    public PlaybackState getState() {
        return state;
    }

    public void setVolume(double volume) {
    }

    public void setMuted(boolean muted) {
    }
}
