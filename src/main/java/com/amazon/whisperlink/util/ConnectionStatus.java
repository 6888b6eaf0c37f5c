/*
 * Reports an InetRoute descriptor, an integer code and two boolean flags, active and closed,
 * through four accessors.
 */
package com.amazon.whisperlink.util;

import app.discovery.rpc.InetRoute;

public class ConnectionStatus {
    public InetRoute getDescriptor() {
        throw null;
    }

    public int getCode() {
        throw null;
    }

    public boolean isActive() {
        throw null;
    }

    public boolean isClosed() {
        throw null;
    }
}
