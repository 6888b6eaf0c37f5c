/*
 * Runs the platform core: setup builds the system service hosts, the explorers and up to two
 * thrift service routers per channel, and start and stop bring them up and down. a(PlatformSetup)
 * must run first. It creates the connection pool and puts the registrar, event notifier, device
 * manager and registry cache services in the main ServiceHost. It then adds hosts from
 * SystemServiceFactory components, fills the registry's explorer map and builds routers. h()
 * starts the factory hosts, the main host, each router on a pool task, and then discovery; i()
 * stops routers and discovery before the hosts. The started flag is shared with the router tasks,
 * which stop retrying once it is false.
 */
package app.platform.core;

import app.device.callback.DeviceManagerService;
import app.device.callback.Explorer;
import app.device.callback.ExplorerProvider;
import app.device.callback.RegistrarService;
import app.device.callback.ThreadPoolServiceRouter;
import app.discovery.rpc.Service;
import app.server.ServiceBase;

import com.amazon.whisperlink.platform.PlatformSetup;
import com.amazon.whisperlink.platform.p;
import com.amazon.whisperlink.platform.v;
import com.amazon.whisperlink.transport.d_2;
import com.amazon.whisperlink.transport.h_2;
import com.amazon.whisperlink.transport.i;
import com.amazon.whisperlink.util.j;
import com.amazon.whisperlink.util.o;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;

public class PlatformCoreManager extends p {
    /**
     * Holds the registrar and the other built-in services; it is null until loadSystemServices
     * runs, so getRegistrar returns null before then.
     */
    private ServiceHost serviceHost;
    private Map<String, Explorer> explorersByName;
    /**
     * Written under the object's lock and read by router tasks through isStarted, where it gates
     * their retry loop.
     */
    private volatile boolean started;
    /**
     * Hosts from SystemServiceFactory components; they start before the main host and also stop
     * before it.
     */
    private List<ServiceHost> serviceHosts = new LinkedList<>();
    private ArrayList<ThreadPoolServiceRouter> serviceRouters;
    /**
     * Created in a(PlatformSetup) and passed to every router; each router's serve loop also runs
     * as a task on it.
     */
    private j connectionPool;
    private PlatformRegistry<?> platformRegistry;

    public static synchronized PlatformCoreManager getInstance() {
        return getCoreInstance();
    }

    public static synchronized PlatformCoreManager getCoreInstance() {
        // Casts the inherited static instance, so it throws ClassCastException if that instance is
        // another subtype of p.
        return (PlatformCoreManager) instance;
    }

    private synchronized boolean isStarted() {
        return started;
    }

    /**
     * An explorer whose name is already in the map replaces the earlier one; null provider lists
     * and explorer arrays are skipped.
     */
    private void loadExplorers() {
        List<ExplorerProvider> explorerProviders = platformRegistry
                .getComponentRegistry().getComponents(ExplorerProvider.class);
        if (explorerProviders != null) {
            for (ExplorerProvider explorerProvider : explorerProviders) {
                Explorer[] explorers = explorerProvider.getExplorers();
                if (explorers != null) {
                    for (Explorer explorer : explorers) {
                        explorersByName.put(explorer.getName(), explorer);
                    }
                }
            }
        }
    }

    private void loadRouters() {
        com.amazon.whisperlink.util.e_2.c("PlatformCoreManager", "loading routers");
        // The capacity allows a secure and a plain router for each value of d.
        serviceRouters = new ArrayList<ThreadPoolServiceRouter>(d.size() * 2);
        boolean securityEnabled = b(d_2.class);
        for (h_2 localChannel : d.values()) {
            ThreadPoolServiceRouter securePoolServiceRouter = null;
            // The secure router is attempted only when b(d_2.class) holds; the plain router is
            // attempted for every channel.
            if (securityEnabled) {
                securePoolServiceRouter = this.createRouter(localChannel, true);
                if (securePoolServiceRouter != null) {
                    this.serviceRouters.add(securePoolServiceRouter);
                }
            }
            ThreadPoolServiceRouter poolServiceRouter = this
                    .createRouter(localChannel, false);
            if (poolServiceRouter != null) {
                this.serviceRouters.add(poolServiceRouter);
            }
            // A channel for which neither router could be created is stopped.
            if (securePoolServiceRouter == null && poolServiceRouter == null &&
                    localChannel != null) {
                localChannel.stop();
            }
        }
    }

    private void loadSystemServices() {
        com.amazon.whisperlink.util.e_2.c("PlatformCoreManager", "Loading system services:");
        Map wpServiceList = new HashMap<>();
        final RegistrarService registrar = new RegistrarService();
        // Keys are service ids, so a later service with the same sid replaces an earlier one; the
        // registry's cache services are added last and win such clashes.
        wpServiceList.put(registrar.getDescription().getSid(), registrar);
        com.amazon.whisperlink.util.e_2.c("PlatformCoreManager", "Registrar loaded.");

        ServiceBase discovery = registrar.getEventNotifier();
        wpServiceList.put(discovery.getDescription().getSid(), discovery);
        com.amazon.whisperlink.util.e_2.c("PlatformCoreManager", "ServiceDiscovery loaded.");

        DeviceManagerService deviceManager =
                new DeviceManagerService(registrar.getSearchManager());
        wpServiceList.put(deviceManager.getDescription().sid, deviceManager);
        com.amazon.whisperlink.util.e_2.c("PlatformCoreManager", "DeviceManagerService loaded");

        wpServiceList.putAll(platformRegistry.getCacheServices());

        // These services share one server with 30 threads; factory hosts are built after it, from
        // the same registrar.
        serviceHost = new ServiceHost(wpServiceList, 30, registrar);

        loadFactoryServices(registrar);
    }

    private void startRouters() {
        for (ThreadPoolServiceRouter router : serviceRouters) {
            startRouterThread(router);
        }
    }

    /**
     * Starts the thread that runs a thrift servicerouter.
     *
     * @param serviceRouter ThreadPoolServiceRouter to start.
     */
    private void startRouterThread(final ThreadPoolServiceRouter serviceRouter) {

        connectionPool.a("startRouter", new Runnable() {
            @Override
            public void run() {
                // Example: attempt 0 serves directly; if serve ends with an exception and the
                // router is not stopped, the router is stopped, and attempt 1 first rebuilds its
                // transport through restartRouter. At most four passes run, and a failed rebuild
                // uses one up.
                for (int retryCnt = 0; retryCnt < 4; ++retryCnt) {
                    // Checked on each pass, so that i() clearing started ends the loop instead of
                    // rebuilding a router it has just stopped.
                    if (!isStarted()) {
                        com.amazon.whisperlink.util.e_2.c("PlatformCoreManager",
                                "Platform is not started, no need to serve thread pool router " +
                                        "anymore");
                        break;
                    }
                    if (retryCnt == 0 || restartRouter(serviceRouter)) {
                        try {
                            serviceRouter.resume();
                            serviceRouter.serve();
                        } catch (TTransportException e) {
                            com.amazon.whisperlink.util.e_2.d("PlatformCoreManager",
                                    "Thread pool serve failed, retry=" + retryCnt +
                                            ", channel=" + serviceRouter.getChannel() +
                                            ", isSecure=" + serviceRouter.isSecure(), e);
                        }

                        // A router stopped through stopRouters ends the task; any other exit from
                        // serve leads to another pass.
                        if (serviceRouter.isStopped()) {
                            com.amazon.whisperlink.util.e_2.c("PlatformCoreManager", "Thread" +
                                    " pool is stopped normally, don't need to retry anymore");
                            break;
                        }
                        serviceRouter.stop();
                    } else {
                        com.amazon.whisperlink.util.e_2.c("PlatformCoreManager",
                                "Fail to recreate thread pool router, try again");
                    }
                }
            }
        });
    }

    private void stopRouters() {
        for (ThreadPoolServiceRouter router : serviceRouters) {
            router.stop();
        }
    }

    @Override
    public synchronized void c(String channel) {
        // After the base handling, the registrar drops the explorer for this channel.
        super.c(channel);
        RegistrarService registrar = getRegistrar();
        if (registrar != null) {
            registrar.removeExplorer(channel);
        } else {
            com.amazon.whisperlink.util.e_2.d("PlatformCoreManager",
                    "Explorer onNetworkDisconnected change ignored since registrar is null");
        }
    }

    public Explorer getExplorer(String name) {
        return explorersByName.get(name);
    }

    /**
     * Checks if one of the hosted services matches the sid
     *
     * @param sid The service id to check for
     * @return True if there is a service by the provided sid
     */
    public boolean hasServiceName(String sid) {
        // serviceHost must already exist, so this needs a(PlatformSetup) to have run.
        if (serviceHost.hasService(sid)) {
            return true;
        }
        for (ServiceHost host : serviceHosts) {
            if (host.hasService(sid)) {
                return true;
            }
        }
        return false;
    }

    public void removeExplorer(String name) {
        // The name must be present: a missing one gives null, and stop(false) then throws
        // NullPointerException.
        Explorer explorer = explorersByName.remove(name);
        explorer.stop(false);
    }

    @Override
    public synchronized void h() throws TException {
        // A second call while started does nothing; the flag is set before the routers start, so
        // their tasks see it as true.
        if (started) {
            com.amazon.whisperlink.util.e_2.c("PlatformCoreManager", "Start request ignored; " +
                    "already started.");
            return;
        }
        started = true;
        super.h();
        com.amazon.whisperlink.util.e_2.c("PlatformCoreManager", "Starting system servers...");
        if (serviceHosts != null) {
            for (ServiceHost host : serviceHosts) {
                host.startServer();
            }
        }
        serviceHost.startServer();
        com.amazon.whisperlink.util.e_2.a("PlatformCoreManager", "Start listening on external" +
                " connections");
        startRouters();
        // The explorers start once the routers listen; i() stops them again.
        getRegistrar().startDiscovery();
        com.amazon.whisperlink.util.e_2.c("PlatformCoreManager", "Started.");
    }

    @Override
    public synchronized void i() {
        // Cleared first so that router tasks ending after stopRouters do not retry.
        started = false;
        com.amazon.whisperlink.util.e_2.a("PlatformCoreManager", "Stopping routers.");
        stopRouters();
        com.amazon.whisperlink.util.e_2.a("PlatformCoreManager", "Stopping discovery.");
        RegistrarService registrar = getRegistrar();
        if (registrar != null) {
            registrar.stopDiscovery();
        }
        super.i();
        com.amazon.whisperlink.util.e_2.a("PlatformCoreManager", "Stopping system servers.");
        // Hosts stop last, after routers and discovery.
        if (serviceHosts != null) {
            for (ServiceHost host : serviceHosts) {
                host.stopServer();
            }
        }
        serviceHost.stopServer();
        com.amazon.whisperlink.util.e_2.a("PlatformCoreManager", "Stopped.");
    }

    public Collection<Explorer> getExplorers() {
        return explorersByName.values();
    }

    public synchronized RegistrarService getRegistrar() {
        if (serviceHost != null) {
            // Looks up the service under o.d().sid and casts it, so whatever is registered under
            // that sid must be a RegistrarService.
            return (RegistrarService) serviceHost.
                    getService(o.d().sid);
        }
        return null;
    }

    @Override
    public synchronized void b(String network) {
        super.b(network);
        // While stopped, the change is only logged and no search is stopped.
        if (started) {
            RegistrarService registrar = getRegistrar();
            if (registrar != null) {
                registrar.stopSearch(network);
            } else {
                com.amazon.whisperlink.util.e_2.d("PlatformCoreManager",
                        "Explorer onNetworkConnected change ignored since registrar is null");
            }
        } else {
            com.amazon.whisperlink.util.e_2.a("PlatformCoreManager",
                    "Explorer onNetworkConnected change ignored while sleeping");
        }
    }


    @Override
    public String d() {
        return platformRegistry.getPlatformChannel();
    }

    @Override
    public synchronized <R extends v<?>> void a(PlatformSetup<R> platformRegistry) {
        // The cast requires the setup object to be a PlatformRegistry.
        this.platformRegistry = (PlatformRegistry<?>) platformRegistry;
        // The pool exists before super.a and before loadRouters, which hands it to each router.
        connectionPool = new j("ExternalConnectionPool");
        connectionPool.a(100, null, true);
        super.a(platformRegistry);
        // System services load before routers because createRouter takes the registrar from
        // serviceHost.
        loadSystemServices();
        // The registry's own map is used, so loadExplorers fills it directly.
        explorersByName = this.platformRegistry.getExplorers();
        loadExplorers();
        loadRouters();
    }

    /**
     * Creates the server transport of a channel, trying up to three times.
     *
     * @param transport channel factory to create the transport from.
     * @param secure    flag to indicate if server transport is secure
     * @return The created server transport, or null.
     */
    private TServerTransport createServerTransport(h_2
                                              transport, boolean secure) {
        TServerTransport serverTransport = null;
        int retryCnt = 0;
        // Example: if the first attempt throws and the second returns a transport, two attempts
        // are used; three failures or null results give null.
        while (serverTransport == null && retryCnt < 3) {
            try {
                if (secure) {
                    serverTransport = transport.getSecureServerTransport();
                    com.amazon.whisperlink.util.e_2.a("PlatformCoreManager", "Created " +
                            "secure transport:" + serverTransport);
                    if (serverTransport instanceof TServerSocket) {
                        com.amazon.whisperlink.util.e_2.a("PlatformCoreManager",
                                "  A ServerSocket with non-null content?" + (((TServerSocket) serverTransport)
                                        .getServerSocket() != null));
                    }
                } else {
                    serverTransport = transport.getServerTransport();
                }
            } catch (Exception e) {
                com.amazon.whisperlink.util.e_2.d("PlatformCoreManager",
                        "Exception when creating server transport for channel :"
                                + transport.e() + ": is secure? :" + secure + ", retries=" +
                                retryCnt, e);
            } finally {
                // The counter advances in finally, so an attempt that throws is still counted.
                retryCnt++;
            }
        }
        return serverTransport;
    }

    private void loadFactoryServices(RegistrarService registrar) {
        com.amazon.whisperlink.util.e_2.c("PlatformCoreManager", "Loading factory system " +
                "services:");
        List<SystemServiceFactory> wpServiceFactories =
                platformRegistry.getComponentRegistry().getComponents(SystemServiceFactory.class);
        if (wpServiceFactories != null) {
            try {
                // One try surrounds the whole loop, so a factory that throws stops the factories
                // after it, while hosts already added stay.
                for (SystemServiceFactory factory : wpServiceFactories) {
                    ServiceHost wpServiceHost = factory.create(registrar);

                    if (wpServiceHost != null) {
                        serviceHosts.add(wpServiceHost);
                    }
                }
            } catch (Exception e) {
                com.amazon.whisperlink.util.e_2.d("PlatformCoreManager", "Failed to load " +
                        "factory services", e);
            }
        }
    }

    private ThreadPoolServiceRouter createRouter(h_2 localChannel, boolean securityEnabled) {
        String channel = localChannel.e();
        ThreadPoolServiceRouter poolServiceRouter = null;
        try {
            TServerTransport serverTransport = createServerTransport(localChannel, securityEnabled);
            RegistrarService registrar = getRegistrar();
            // A null transport after the retries logs and falls through to the final failure
            // message, giving null.
            if (serverTransport != null) {
                com.amazon.whisperlink.transport.WhisperLinkServerTransport processor = createProcessor(serverTransport,
                        channel, securityEnabled);
                poolServiceRouter = new ThreadPoolServiceRouter(processor,
                        registrar, securityEnabled, connectionPool, channel);
                com.amazon.whisperlink.util.e_2.c("PlatformCoreManager", "Loaded Service router " +
                        "for external transport=" + channel + ", secure=" + securityEnabled);
                return poolServiceRouter;
            } else {
                com.amazon.whisperlink.util.e_2.b("PlatformCoreManager", "Failed to create " +
                        "ServerTransport");
            }
        } catch (Exception e) {
            if (poolServiceRouter != null) {
                poolServiceRouter.stop();
            }
        }
        com.amazon.whisperlink.util.e_2.b("PlatformCoreManager", "Failed to start service router " +
                "for " + channel + ", secure=" + securityEnabled);
        return null;
    }

    private com.amazon.whisperlink.transport.WhisperLinkServerTransport createProcessor(TServerTransport
                                                                   serverTransport,
                                                               String channel,
                                                               boolean securityEnabled) {
        com.amazon.whisperlink.transport.WhisperLinkServerTransport processor;
        // Secure routers get their transport from a(d_2.class); plain ones wrap the server
        // transport directly with the channel name.
        if (securityEnabled) {
            processor = a(d_2.class).
                    a(serverTransport,
                            null,
                            channel,
                            false,
                            false);
        } else {
            processor = new com.amazon.whisperlink.transport.WhisperLinkServerTransport(serverTransport,
                    channel);
        }

        return processor;
    }

    private boolean restartRouter(ThreadPoolServiceRouter router) {
        try {
            TServerTransport serverTransport;
            boolean secure;
            // Only routers on a WhisperLink transport can be rebuilt, and their channel must still
            // be a key of d.
            if (router.usesWhisperLinkTransport()) {
                String channel = router.getChannel();
                h_2 outgoingProtocols =
                        d.get(channel);
                if (outgoingProtocols == null) {
                    com.amazon.whisperlink.util.e_2.b("PlatformCoreManager",
                            "Invalid external communication channel factory");
                    return false;
                }
                // The rebuilt transport keeps the router's security setting.
                secure = router.isSecure();
                serverTransport = createServerTransport(outgoingProtocols, secure);
                if (serverTransport != null) {
                    com.amazon.whisperlink.transport.WhisperLinkServerTransport processor = createProcessor(serverTransport,
                            channel, secure);
                    router.setServerTransport(processor);
                    // Once the new transport is set, the channel factory is started and discovery
                    // is announced with false.
                    outgoingProtocols.start();
                    getRegistrar().announceDiscovery(false);
                    return true;
                }
                com.amazon.whisperlink.util.e_2.b("PlatformCoreManager",
                        "Fail to get a delegate server transport after retries. ");
                return false;
            } else {
                com.amazon.whisperlink.util.e_2.b("PlatformCoreManager",
                        "The server transport is not a valid TWhisperLinkServerTransport");
                return false;
            }
        } catch (TException e) {
            com.amazon.whisperlink.util.e_2.b("PlatformCoreManager",
                    "Could not re-create server transport:" + e.getMessage());
            return false;
        }
    }

    @Override
    public i a(Service cachedService, String channel) {
        String channelCopy = channel;
        // A service hosted here, in the main host or a factory host, is passed on with "cache" as
        // channel, the string BaseService.checkAccess compares against.
        if (cachedService != null && hasServiceName(cachedService.sid)) {
            channelCopy = "cache";
        }
        return super.a(cachedService, channelCopy);
    }

    @Override
    protected void onStart() {
        // nothing needed.
    }
}
