/*
 * An Explorer with a fixed name and a single transport. It does nothing when started, stopped or
 * told of network changes, and it never reports itself running. Its only effect is to count search
 * requests, so that a test can wait for one before reporting through the listener itself.
 */
package app.device.callback;

import app.discovery.rpc.Registrar;

import java.util.concurrent.Semaphore;

/**
 * An explorer that finds nothing by itself: a test hands its finds to the platform's listener.
 */
class FeedExplorer implements Explorer {
    private final String name;
    private final String transport;
    /** A permit each time the explorer is asked to search. */
    final Semaphore searches = new Semaphore(0);

    FeedExplorer(String name, String transport) {
        this.name = name;
        this.transport = transport;
    }

    public void clearDiscoveredCache() { }

    public void onNetworkConnected(String transportId) { }

    public void stop(boolean destroyServices) { }

    public void start(DiscoveryListener listener, Registrar registrar, ServiceDelta delta) { }

    public void onChange(ServiceDelta delta, boolean force) { }

    public String getName() {
        return name;
    }

    public void onNetworkDisconnected(String transportId) { }

    public void search(boolean enabled) {
        // Releases a permit whatever the value of enabled, so every request lets exactly one
        // tryAcquire succeed.
        searches.release();
    }

    public String[] getTransports() {
        return new String[] {transport};
    }

    public void startDiscoverable() { }

    public void stopDiscoverable() { }

    public boolean isRunning() {
        return false;
    }

    public void stopSearch() { }
}
