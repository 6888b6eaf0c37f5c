/*
 * The static accessors return p's current instance through p.l(), which is null until a p is
 * constructed. The instance methods describe the local device and look up components by class.
 */
package com.amazon.whisperlink.platform;

import app.discovery.rpc.Device;

/**
 * The platform as the utilities see it; the platform singleton p implements it.
 */
public interface Platform extends PlatformManager {
    static Platform getInstance() {
        // Behaves like findInstance, so this also returns null before any p exists.
        return p.l();
    }

    /**
     * The instance, or null when no platform was constructed.
     */
    static Platform findInstance() {
        return p.l();
    }

    Device getLocalDevice(boolean refresh);

    String getLocalUuid();

    boolean isLocalDevice(Device device);

    <F> boolean hasService(Class<F> cls);

    <F> F getService(Class<F> cls);
}
