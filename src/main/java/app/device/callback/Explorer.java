package app.device.callback;

import app.discovery.rpc.Registrar;
import app.discovery.rpc.Service;

/**
 * A module that discovers services.
 */
public interface Explorer {

    void start();

    void search(String name);

    void setActive(boolean active);

    void onDiscovery(DiscoveryListener listener, Registrar discoveryService, ServiceDelta deltaFound);

    /**
     * The delta carries added services and removed sids, as held by ServiceDelta.
     */
    void onChange(ServiceDelta delta, boolean active);

    String getName();

    void setName(String name);

    void setEnabled(boolean enabled);

    String[] getTransports();

    /**
     * getTransports under the name the device records call.
     */
    default String[] getSupportedServices() {
        return getTransports();
    }

    void pause();

    void resume();

    boolean isRunning();

    void stop();

}
