package app.device.callback;

import app.discovery.rpc.DiscoveryService2;
import app.discovery.rpc.Service;

/**
 * A module that discovers services.
 */
public interface Explorer {

    void start();

    void search(String name);

    void setActive(boolean active);

    void onDiscovery(Service service, DiscoveryService2 discoveryService, ServiceDelta deltaFound);

    /**
     * The delta carries added services and removed sids, as held by ServiceDelta.
     */
    void onChange(ServiceDelta delta, boolean active);

    String getName();

    void setName(String name);

    void setEnabled(boolean enabled);

    String[] getTransports();

    void pause();

    void resume();

    boolean isRunning();

    void stop();

}
