/*
 * Forwards every read, write, flush, open and close to one wrapped transport, so a subclass
 * overrides only what it changes. open opens the delegate only if it is not already open, so
 * wrapping a live connection and opening it does not reopen it. close always closes the delegate,
 * so the wrapper owns it.
 */
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A transport laid over another one, to which reads, writes and closing go.
 */
public abstract class LayeredTransport extends TTransport {
    protected final TTransport delegate;

    protected LayeredTransport(TTransport delegate) {
        this.delegate = delegate;
    }

    public TTransport getDelegate() {
        return delegate;
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    @Override
    public void open() throws TTransportException {
        if (!delegate.isOpen()) {
            delegate.open();
        }
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        return delegate.read(buf, off, len);
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        delegate.write(buf, off, len);
    }

    @Override
    public void flush() throws TTransportException {
        delegate.flush();
    }
}
