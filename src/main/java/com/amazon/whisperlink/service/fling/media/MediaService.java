package com.amazon.whisperlink.service.fling.media;

import app.discovery.rpc.DeviceCallback;

/**
 * The player service ("amzn.thin.pl"): MediaServiceClient calls it on a remote player and
 * MediaServiceProcessor dispatches to it on the player's side. Each method is one call, under the
 * wire name given with it.
 *
 * <p>No method declares an exception, as in DeviceService: a player refuses a call by throwing
 * SimplePlayerException undeclared, and MediaServiceClient throws it, and any transport failure,
 * on the same way.
 */
public interface MediaService {
    /** "setMediaSource": info is a JSON object describing the calling device. */
    void setMediaSource(String mediaLoc, String mediaName, boolean initialPause, boolean initialSeek, String info);

    /** "play" */
    void play();

    /** "pause" */
    void pause();

    /** "stop" */
    void stop();

    /** "seek": to position milliseconds, taken as mode says. */
    void seek(SeekMode mode, long position);

    /** "getPosition": the playback position in milliseconds. */
    long getPosition();

    /** "getDuration": the duration of the media in milliseconds. */
    long getDuration();

    /** "getMediaInfo" */
    PlayerMediaInfo getMediaInfo();

    /** "getStatus" */
    MediaStatus getStatus();

    /** "addStatusCallback": the player calls StatusCallback on this callback whenever its status changes. */
    void addStatusCallback(DeviceCallback callback);

    /** "removeStatusCallback" */
    void removeStatusCallback(DeviceCallback callback);
}
