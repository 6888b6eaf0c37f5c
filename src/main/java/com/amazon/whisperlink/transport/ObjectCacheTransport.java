/*
 * Keeps a process-wide registry, in a ConcurrentHashMap shared by all instances, that maps a
 * service id to a handler object. A transport holds only its key. It is always open, open and
 * close do nothing, and every read or write throws. Callers therefore reach the service through
 * lookup(getKey()) instead of thrift messages.
 */
package com.amazon.whisperlink.transport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * The "cache" channel's transport: no bytes move. A service of this process registers its
 * handler under its service id, and a connection to it looks the handler up and calls it
 * directly.
 */
public class ObjectCacheTransport extends TTransport {
    private static final Map<String, Object> handlers = new ConcurrentHashMap<>();

    private final String key;

    public ObjectCacheTransport(String key) {
        this.key = key;
    }

    /** Registers a service's handler. */
    public static void register(String serviceId, Object handler) {
        // Registering an id twice replaces the earlier handler; ConcurrentHashMap rejects a null
        // id or handler with a NullPointerException.
        handlers.put(serviceId, handler);
    }

    /** Drops a service's handler. */
    public static void unregister(String serviceId) {
        handlers.remove(serviceId);
    }

    /** The handler registered under the key, or null. */
    public static Object lookup(String key) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return key == null ? null : handlers.get(key);
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        throw new TTransportException("A cache transport carries no bytes");
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        throw new TTransportException("A cache transport carries no bytes");
    }
}
