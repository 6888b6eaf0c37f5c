package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TException;

/**
 * The status callback a controller serves and a player calls (wire name "onStatusChanged") when
 * its status changes. f0 dispatches to it; StatusCallbackClient calls it.
 */
public interface e0 {
    /** uuid is the calling player's device uuid; position is its playback position in ms. */
    void a(String uuid, d0 status, long position) throws TException;
}
