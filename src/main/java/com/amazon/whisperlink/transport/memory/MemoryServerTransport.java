package com.amazon.whisperlink.transport.memory;

import com.amazon.whisperlink.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A thrift server for in-memory connections. Tracks pending
 * connections and allows multiple connections at a time for one
 * socket.
 */
public class MemoryServerTransport extends TServerTransport {
    /**
     * Sentinel queued by close() to wake a thread blocked in take(). It is compared by identity
     * and never opened, so its null registry is never used.
     */
    private static final MemoryTransport POISON_PILL =
            new MemoryTransport(null, "poison", 0, false);

    private final MemoryServerRegistry registry;

    private final String serviceId;

    private int timeoutMs;

    /**
     * Bounded to 200 waiting connections; beyond that addPendingConnection waits up to one second
     * and then fails.
     */
    private BlockingQueue<MemoryTransport> pendingConnections =
            new LinkedBlockingQueue<MemoryTransport>(200);

    /**
     * Checked again after take() returns, while close() may run on another thread, hence volatile.
     */
    private volatile boolean listening = false;

    MemoryServerTransport(
            final MemoryServerRegistry incomingConnectionHandler,
            final String serviceId,
            final int timeoutMs) {
        this.registry = incomingConnectionHandler;
        this.serviceId = serviceId;
        this.timeoutMs = timeoutMs;
    }

    /**
     * Adds a new pending connection to the queue, waiting up to one second
     * if the queue is full.
     * @throws TTransportException if there is an error adding the connection.
     */
    public void addPendingConnection(MemoryTransport transport) throws TTransportException {
        if (!listening) {
            throw new TTransportException(TTransportException.NOT_OPEN,
                    "Server socket is not running");
        }
        try {
            boolean result = pendingConnections.offer(transport, 1000, TimeUnit.MILLISECONDS);
            if (!result) {
                // If we timed out while waiting for the queue to drain the server
                // socket is probably blocked. Throw a transport exception.
                throw new TTransportException("Connection failed. Server transport is busy.");
            }
        } catch (final InterruptedException e) {
            throw new TTransportException("Interrupted when making connection");
        } catch (final NullPointerException e) {
            // offer() rejects a null element with NullPointerException, which is reported as a
            // transport error.
            throw new TTransportException("Transport is null");
        }
    }

    @Override
    protected TTransport acceptImpl() throws TTransportException {
        if (!listening) {
            throw new TTransportException(TTransportException.NOT_OPEN,
                    "Server socket is not running");
        }

        try {
            final MemoryTransport result = pendingConnections.take();
            // A pill, or any connection taken after close, drains the queue and yields null
            // instead of a transport.
            if (listening && result != POISON_PILL) {
                // Apply the server's timeout to the accepted transport
                result.setTimeout(timeoutMs);
                result.open(); // Open the accepted socket
                return result;
            } else {
                pendingConnections.clear();
            }
        } catch (final InterruptedException e) {
            Log.info("TWpMemoryServerTransport", "Server socket interrupted");
        }
        return null;
    }

    @Override
    public void close() {
        if (listening) {
            // Unregistering first makes new dispatches fail with NOT_OPEN before the pill is
            // queued.
            Log.debug("TWpMemoryServerTransport", "Closing server transport " + serviceId);
            registry.unregister(this);
            listening = false;
            pendingConnections.offer(POISON_PILL);
        }
    }

    @Override
    public void interrupt() {
        close();
    }

    @Override
    public void listen() {
        // Set before registering, so a dispatch that finds this server is not rejected as not
        // running.
        listening = true;
        registry.register(this);
    }

    public String getServiceId() {
        return serviceId;
    }
}
