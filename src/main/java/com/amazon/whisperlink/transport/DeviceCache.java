package com.amazon.whisperlink.transport;

/**
 * A platform service that keeps per-device data such as authentication tokens.
 */
public interface DeviceCache {
    /** Drops what is kept for the device. */
    void invalidate(String uuid);
}
