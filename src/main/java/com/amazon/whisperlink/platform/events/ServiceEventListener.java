package com.amazon.whisperlink.platform.events;

/**
 * A callback interface to receive service related events.
 */
public interface ServiceEventListener extends PlatformEventListener {

    /**
     * A callback method to be invoked when a service is added.
     */
    void onServiceAdded(String serviceId);

    /**
     * A callback method to be invoked when a service is removed.
     */
    void onServiceRemoved(String serviceId);
}
