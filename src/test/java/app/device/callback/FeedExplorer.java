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

    public void start() { }

    public void search(String network) { }

    public void setActive(boolean active) { }

    public void onDiscovery(DiscoveryListener listener, Registrar registrar, ServiceDelta delta) { }

    public void onChange(ServiceDelta delta, boolean force) { }

    public String getName() {
        return name;
    }

    public void setName(String network) { }

    public void setEnabled(boolean enabled) {
        searches.release();
    }

    public String[] getTransports() {
        return new String[] {transport};
    }

    public void pause() { }

    public void resume() { }

    public boolean isRunning() {
        return false;
    }

    public void stop() { }
}
