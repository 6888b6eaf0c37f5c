/*
 * Holds an immutable route and timeout that a channel factory reads when it builds a client
 * transport.
 */
package com.amazon.whisperlink.transport;

import app.discovery.rpc.InetRoute;

/**
 * What a client transport of an external channel is made from: the remote route (null for a
 * receiving end) and the timeout in milliseconds.
 */
public class TransportOptions {
    private final InetRoute route;
    /**
     * TcpTransportFactory passes this value to the socket it creates as the socket timeout.
     */
    private final int timeout;

    public TransportOptions(InetRoute route, int timeout) {
        this.route = route;
        this.timeout = timeout;
    }

    public InetRoute getRoute() {
        return route;
    }

    public int getTimeout() {
        return timeout;
    }
}
