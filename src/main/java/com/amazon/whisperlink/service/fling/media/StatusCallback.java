package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TException;

/**
 * The status callback a controller serves and a player calls (wire name "onStatusChanged") when
 * its status changes. StatusCallbackProcessor dispatches to it; StatusCallbackClient calls it.
 */
public interface StatusCallback {
    /** uuid is the calling player's device uuid; position is its playback position in ms. */
    void onStatusChanged(String uuid, MediaStatus status, long position) throws TException;
}
