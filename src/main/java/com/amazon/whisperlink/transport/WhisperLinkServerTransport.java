/*
 * Wraps a channel's server transport so that each accepted connection is read as a header-carrying
 * connection before the caller receives it. Listen, close and interrupt go straight to the wrapped
 * transport. Only acceptImpl adds work: it wraps the raw connection and reads its header, so the
 * connection is handed out with its service id, device uuid and connection id already filled in.
 */
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A server transport of a channel whose accepted connections are {@link q} connections: it reads
 * each one's header before handing it out.
 */
public class WhisperLinkServerTransport extends TServerTransport {
    private final TServerTransport delegate;
    private final String channel;

    public WhisperLinkServerTransport(TServerTransport delegate, String channel) {
        this.delegate = delegate;
        this.channel = channel;
    }

    /** The channel's own server transport. */
    public TServerTransport getServerTransport() {
        return delegate;
    }

    @Override
    public void listen() throws TTransportException {
        delegate.listen();
    }

    @Override
    protected TTransport acceptImpl() throws TTransportException {
        TTransport accepted = delegate.accept();
        WhisperLinkTransport connection = new WhisperLinkTransport(accepted, channel);
        try {
            connection.readHeader();
        } catch (TTransportException e) {
            // A bad header closes the raw connection so it does not stay open, and the exception
            // still reaches the caller of accept.
            accepted.close();
            throw e;
        }
        return connection;
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public void interrupt() {
        delegate.interrupt();
    }
}
