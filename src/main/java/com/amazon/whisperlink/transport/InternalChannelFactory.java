/*
 * Makes transports between services on one device from a channel info string and a timeout, in
 * both get and create forms. TransportFactory passes a service id as the channel info.
 */
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A channel between services of one device, addressed by service id.
 */
public interface InternalChannelFactory extends TransportChannelFactory, i {
    TServerTransport getServerTransport(String channelInfo, int timeout) throws TTransportException;

    TTransport getTransport(String channelInfo, int timeout) throws TTransportException;

    TServerTransport createServerTransport(String channelInfo, int timeout) throws TTransportException;

    TTransport createTransport(String channelInfo, int timeout) throws TTransportException;

    /** An in-device channel needs no network. */
    @Override
    default boolean isReady() {
        return true;
    }
}
