/*
 * A narrow view of the platform for channel lookup; p's getTransport returns null for an unknown
 * id or for a channel that is not a Transport.
 */
package com.amazon.whisperlink.platform;

import com.amazon.whisperlink.transport.Transport;

/**
 * The platform as the filters see it: its channels by id. The platform singleton p implements it.
 */
public interface PlatformManager {
    static PlatformManager getInstance() {
        return p.l();
    }

    Transport getTransport(String channel);
}
