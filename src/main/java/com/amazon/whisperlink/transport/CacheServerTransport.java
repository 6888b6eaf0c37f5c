/*
 * A server transport that listens on nothing and closes nothing. Every accept fails with NOT_OPEN,
 * so a server loop on it receives no connections, and TransportFactory.getServerTransport returns
 * it unwrapped.
 */
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * The server side of the "cache" channel. A cached service is reached in process through
 * {@link ObjectCacheTransport}, so nothing listens and nothing is accepted.
 */
public class CacheServerTransport extends TServerTransport {
    @Override
    public void listen() {
    }

    @Override
    protected TTransport acceptImpl() throws TTransportException {
        throw new TTransportException(TTransportException.NOT_OPEN, "A cache channel accepts no connections");
    }

    @Override
    public void close() {
    }
}
