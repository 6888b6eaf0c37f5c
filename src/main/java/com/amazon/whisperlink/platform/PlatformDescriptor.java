/*
 * A single-method source of the device id, which p.getLocalUuid reads through the PlatformProvider
 * component.
 */
package com.amazon.whisperlink.platform;

/**
 * Supplies the local device id.
 */
public interface PlatformDescriptor {
    String getDeviceId();
}
