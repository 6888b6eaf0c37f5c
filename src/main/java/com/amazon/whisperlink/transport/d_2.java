package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;

/**
 * A platform component that lays a secure layer over transports.
 */
public interface d_2 {
    /** A secure server transport over a channel's server transport. */
    WhisperLinkServerTransport a(TServerTransport serverTransport, String serviceId, String channel, boolean oneWay,
        boolean direct);

    /**
     * A secure connection over an internal transport. The one caller passes only the transport
     * and leaves the rest unset (null, and 0 for the int).
     */
    TTransport a(TTransport transport, String serviceId, String deviceUuid, String connectionId,
                 String channel, String protocol, Object option6, Object option7, int option8,
                 Object option9, Object option10, Object option11);
}
