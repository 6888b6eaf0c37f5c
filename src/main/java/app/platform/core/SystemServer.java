/*
 * Runs a WpServer whose registry session is the registrar passed in: it creates and releases no
 * registry connection, and it reports that it should restart on failure.
 */
package app.platform.core;

import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.Registrar;
import app.server.WpServer;

import com.amazon.whisperlink.util.ServiceConnection;

public class SystemServer extends WpServer {
    private Registrar registrar;

    public SystemServer(ServerBuilder mBuilder, Registrar registrar) {
        super(mBuilder);
        this.registrar = registrar;
    }

    @Override
    protected Registrar getSession(ServiceConnection<Registrar,
            DiscoveryClient>
                                                   mServiceConnection) {
        // Always hands back the registrar given at construction instead of opening a
        // connection.
        return registrar;
    }

    @Override
    protected void releaseRegistry(ServiceConnection<Registrar,
            DiscoveryClient>
                                           mServiceConnection) {
    }

    @Override
    protected ServiceConnection<Registrar, DiscoveryClient> createRegistry() {
        // No connection is created; getSession does not read its argument, so this class needs
        // none.
        return null;
    }

    @Override
    protected boolean shouldRestartOnFailure() {
        return true;
    }
}
