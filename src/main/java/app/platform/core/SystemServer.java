package app.platform.core;

import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.DiscoveryService2;
import app.server.WpServer;

import com.amazon.whisperlink.util.ServiceConnection;

public class SystemServer extends WpServer {
    private DiscoveryService2 discoveryService;

    public SystemServer(ServerBuilder mBuilder, DiscoveryService2 discoveryService) {
        super(mBuilder);
        this.discoveryService = discoveryService;
    }

    @Override
    protected DiscoveryService2 getSession(ServiceConnection<DiscoveryService2,
            DiscoveryClient>
                                                   mServiceConnection) {
        // Always hands back the discovery service given at construction instead of opening a
        // connection.
        return discoveryService;
    }

    /**
     * Nothing to release, since getSession opens nothing.
     */
    @Override
    protected void releaseRegistry(ServiceConnection<DiscoveryService2,
            DiscoveryClient>
                                           mServiceConnection) {
    }

    @Override
    protected ServiceConnection<DiscoveryService2, DiscoveryClient> createRegistry() {
        // No registry connection is ever created; getSession ignores its argument.
        return null;
    }

    @Override
    protected boolean shouldRestartOnFailure() {
        // A failed server is restarted.
        return true;
    }
}
