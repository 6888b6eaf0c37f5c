package app.device.callback;

import app.discovery.rpc.Device;
import app.discovery.rpc.Service;

/**
 * Interface for listening to discovery events.
 */
public interface DiscoveryListener {
    /**
     * This callback is invoked when a remote device is added and information is received about the device.
     */
    boolean onDeviceFound(Explorer caller, Device remoteDevice);

    /**
     * Callback invoked when a remote service is added to a remote device and information about that service is received.
     */
    void onServiceAdded(Explorer caller, Service added, Device remoteDevice);

    /**
     * Callback invoked when a service is removed from a remote device.
     */
    void onServiceRemoved(Explorer caller, Service lost, Device remoteDevice);

    /**
     * Callback invoked when a remote device is lost.
     */
    void onDeviceLost(Explorer caller, Device lost);

    /**
     * Called as explorers are added to the discovery manager.
     */
    void onExplorerAdded(Explorer explorer);

    void onExplorerRemoved(Explorer explorer);

    /**
     * The explorer went away: onExplorerRemoved under its other name. A listener overrides one of
     * the two.
     */
    default void onDeviceLost(Explorer explorer) {
        onExplorerRemoved(explorer);
    }

    /**
     * Returns the tracker of service changes this listener exposes.
     */
    ServiceDeltaTracker getDeltaTracker();

    /**
     * Returns the store backing this listener's discovery state.
     */
    DiscoveryStore getStore();
}
