/*
 * Pairs two in-memory transports through crossed pipes so that a client and a server talk without
 * a socket. Opening a client transport builds a peer, cross-connects their pipes, and passes the
 * peer to the registry, which queues it for the server whose service ID matches. The server side
 * then sets the peer's timeout and opens it; the peer does not register again. Every read and
 * write runs as a submitted task, and the caller waits at most the timeout for its result, so a
 * stalled pipe becomes a timeout error rather than an endless block.
 */
package com.amazon.whisperlink.transport.memory;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.ThreadUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * An in-memory transport for client-server communication (pipe-based).
 * Provides both client and server functionality.
 */
public class MemoryTransport extends TIOStreamTransport {
    private final MemoryServerRegistry registry;
    /**
     * True for client transports; false for a peer made by createPeer, so that opening the peer on
     * the server side does not dispatch yet another connection.
     */
    private boolean registersWithServer = true;
    /**
     * Volatile because read, write, open and close may run on different threads and each checks
     * this flag first.
     */
    private volatile boolean open = false;
    /**
     * Bounds how long each read or write waits for its task; the server side overwrites it on an
     * accepted peer through setTimeout.
     */
    private int timeoutMs;

    /**
     * The service ID
     */
    private final String serviceId;

    MemoryTransport(
            final MemoryServerRegistry incomingConnectionHandler,
            final String serviceId,
            final int timeoutMs,
            final boolean registersWithServer) {
        this.registry = incomingConnectionHandler;
        // Only the outgoing pipe exists at first; the incoming stream is attached later by
        // connectPipe, once a peer has been made.
        outputStream_ = new PipedOutputStream();
        this.timeoutMs = timeoutMs;
        this.serviceId = serviceId;
        this.registersWithServer = registersWithServer;
    }

    /**
     * Creates a peer for this transport and hands it to the server
     * as an incoming connection.
     *
     * @throws TTransportException
     */
    private void registerWithServer() throws TTransportException {
        // If the registry rejects the peer (no matching server, or the server is not listening),
        // the exception passes up through open() and this transport stays closed.
        registry.dispatchConnection(serviceId, createPeer());
    }

    /**
     * Creates a MemoryTransport peer that can be used to simulate a server end point.
     *
     * @return MemoryTransport
     * @throws TTransportException
     */
    private MemoryTransport createPeer() throws TTransportException {
        // Create a peer that does not register itself with the server
        final MemoryTransport peer = new MemoryTransport(registry, serviceId, timeoutMs, false);

        try {
            // Crosswise hookup: the peer reads what this transport writes, and this transport
            // reads what the peer writes.
            peer.connectPipe(outputStream_);
            connectPipe(peer.outputStream_);
            return peer;
        } catch (final IOException e) {
            throw new TTransportException(TTransportException.UNKNOWN,
                    "Error paring transport streams",
                    e);
        }
    }

    @Override
    public void write(final byte[] buf, final int off, final int len) throws TTransportException {
        if (!open) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Transport is not open");
        }

        try {
            // Running the pipe write as a task lets the caller stop waiting after timeoutMs when
            // the pipe is full and the other end does not read.
            ThreadUtils.submit(
                    null,
                    new Callable<Integer>() {
                        public Integer call() throws IOException {
                            outputStream_.write(buf, off, len);
                            return 0;
                        }
                    })
                    .get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new TTransportException(TTransportException.UNKNOWN, "Interrupted when writing", e);
        } catch (ExecutionException e) {
            throw new TTransportException(
                    TTransportException.UNKNOWN,
                    "Execution exception when writing",
                    e);
        } catch (TimeoutException e) {
            // A write that takes longer than timeoutMs ends here as TIMED_OUT; a failure inside
            // the task arrives wrapped as an ExecutionException and is reported as UNKNOWN.
            throw new TTransportException(TTransportException.TIMED_OUT, "Timed out when writing", e);
        } catch (Exception e) {
            throw new TTransportException(
                    TTransportException.END_OF_FILE, "Exception when writing", e);
        }
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void open() throws TTransportException {
        if (!open) {
            // super.open() runs first. The transport counts as open only once registration has
            // succeeded.
            super.open();
            // Only client-side transports register; peers arrive already paired.
            if (registersWithServer) {
                registerWithServer();
            }
            // Set last, so if registration fails the transport is still closed and open() can be
            // called again.
            open = true;
        }
    }

    public String getServiceId() {
        return serviceId;
    }

    @Override
    public int read(final byte[] buf, final int off, final int len) throws TTransportException {
        if (!open) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Transport is not open");
        }

        try {
            // Returns the count from the piped input stream, which may be fewer bytes than len.
            return ThreadUtils.submit(
                    null,
                    new Callable<Integer>() {
                        public Integer call() throws IOException {
                            return inputStream_.read(buf, off, len);
                        }
                    })
                    .get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new TTransportException(TTransportException.UNKNOWN, "Interrupted when reading", e);
        } catch (ExecutionException e) {
            throw new TTransportException(
                    TTransportException.UNKNOWN,
                    "Execution exception when reading",
                    e);
        } catch (TimeoutException e) {
            throw new TTransportException(TTransportException.TIMED_OUT, "Timed out when reading", e);
        } catch (Exception e) {
            throw new TTransportException(
                    TTransportException.END_OF_FILE, "Exception when reading", e);
        }
    }

    /**
     * Sets the operation timeout in milliseconds.
     *
     * @param timeout new timeout in milliseconds.
     */
    public void setTimeout(final int timeout) {
        // Affects only reads and writes started after the call.
        this.timeoutMs = timeout;
    }

    @Override
    public void close() {
        // Closing a transport that is not open, or closing it twice, does nothing.
        if (!open) {
            return;
        }

        try {
            // A flush failure is only logged, so the streams are still closed and the flag is
            // still cleared.
            super.flush();
        } catch (TTransportException e) {
            Log.debug("TWpMemoryTransport", "Error when flushing");
        }
        super.close();
        open = false;
    }

    private void connectPipe(final OutputStream outputStream) throws IOException {
        // The cast holds for outputs made in this class, since the constructor always creates a
        // PipedOutputStream.
        final PipedOutputStream pipedOutputStream = (PipedOutputStream) outputStream;
        inputStream_ = new PipedInputStream(pipedOutputStream);
    }
}
