/*
 * A callback receiving the platform components as a map from each component interface to the
 * instance held for it.
 */
package com.amazon.whisperlink.platform;

import java.util.Map;

/**
 * A component told which platform services the initializer holds.
 */
public interface PlatformServicesListener {
    void onPlatformServices(Map<Class<? extends l>, l> services);
}
