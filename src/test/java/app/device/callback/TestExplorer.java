package app.device.callback;

import app.discovery.rpc.DiscoveryService2;

/**
 * An explorer that finds nothing by itself: a test hands its finds to the platform's listener.
 */
class TestExplorer implements Explorer {
    private final String name;

    TestExplorer(String name) {
        this.name = name;
    }

    public void start() { }

    public void search(String network) { }

    public void setActive(boolean active) { }

    public void onDiscovery(DiscoveryListener listener, DiscoveryService2 registrar, ServiceDelta delta) { }

    public void onChange(ServiceDelta delta, boolean force) { }

    public String getName() {
        return name;
    }

    public void setName(String network) { }

    public void setEnabled(boolean enabled) { }

    public String[] getTransports() {
        return new String[] {"inet"};
    }

    public void pause() { }

    public void resume() { }

    public boolean isRunning() {
        return false;
    }

    public void stop() { }
}
