/*
 * Contract for a discovery module that is started with a listener, a registrar and a ServiceDelta.
 * It searches and advertises on the transports it names, reacts to each transport's network
 * changes, and stops, optionally destroying its services.
 */
package app.device.callback;

import app.discovery.rpc.Registrar;
import app.discovery.rpc.Service;

/**
 * A module that discovers services.
 */
public interface Explorer {

    void clearDiscoveredCache();

    void onNetworkConnected(String transportId);

    void stop(boolean destroyServices);

    void start(DiscoveryListener listener, Registrar registrar, ServiceDelta delta);

    void onChange(ServiceDelta delta, boolean active);

    String getName();

    void onNetworkDisconnected(String transportId);

    void search(boolean enabled);

    String[] getTransports();

    void startDiscoverable();

    void stopDiscoverable();

    boolean isRunning();

    void stopSearch();

}
