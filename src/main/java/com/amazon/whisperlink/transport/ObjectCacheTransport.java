package com.amazon.whisperlink.transport;

/**
 * {@link t} under its readable name.
 */
public class ObjectCacheTransport extends t {
    public ObjectCacheTransport(String key) {
        super(key);
    }
}
