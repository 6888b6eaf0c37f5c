/*
 * Runs a Thrift server that hosts a list of Processor objects, serving each on the internal
 * channels its connection policy allows and registering each with a discovery Registrar while
 * running. start sets up the pool, registers processors (opening a ListenerThread per ordinary
 * server transport), passes connectionPolicyListener with the one-per-remote-device policy key and
 * submits the listeners. Each ListenerThread accepts clients and hands each one to a WorkerProcess
 * that runs Thrift request processing until the client leaves; direct-connection requests get a
 * cached external server transport with its own listener. stop deregisters, interrupts listeners
 * and shuts the pool down, while serve blocks until serving ends. Threads share the volatile
 * stopped flag, transportThreads (guarded by the server's lock) and the synchronized
 * activeConnections list.
 */
package app.server;

import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.Registrar;
import app.discovery.rpc.Service;
import app.discovery.rpc.ServiceFilter;

import com.amazon.whisperlink.platform.p;
import com.amazon.whisperlink.platform.s;
import com.amazon.whisperlink.transport.TransportFactory;
import com.amazon.whisperlink.transport.q;
import com.amazon.whisperlink.transport.ObjectCacheTransport;
import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.o;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

/**
 * WpServer extends TServer but opens no server transport from its args, since ServerBuilder passes
 * null; each processor channel gets its own ListenerThread instead. Through execute the server
 * also acts as an Executor backed by threadPool. Lifecycle: construct, then start or serve, then
 * stop or stopWithTimeouts; start and the stop methods are synchronized on the server.
 */
public class WpServer extends org.apache.thrift.server.TServer implements Executor {
    /**
     * Define a class for better handling so we don't end up comparing numbers in multiple places.
     */
    private static class TransportPair {
        /**
         * Holds up to two cached server transports for one service id and channel:
         * defaultTransport for shared connections and onePerDeviceTransport for the
         * one-per-remote-device case. The onePerRemoteDevice flag in findCachedTransport and
         * cacheTransport picks the slot.
         */
        org.apache.thrift.transport.TServerTransport defaultTransport;
        org.apache.thrift.transport.TServerTransport onePerDeviceTransport;
    }

    /**
     * Thrown by handleDirectConnection around any failure to produce direct-connection info, so
     * the accept loop can answer 507 instead of the generic 500.
     */
    private static class DirectConnectionException extends Exception {
        DirectConnectionException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Set by each WorkerProcess for the length of its request loop and removed in its finally
     * block. Pool threads are reused, so a value left behind would leak into the next task on that
     * thread.
     */
    private static ThreadLocal<org.apache.thrift.transport.TTransport> currentTransport = new ThreadLocal<>();
    /**
     * Created afresh by startProcessors and set to null by doStop. startListeners,
     * getOrCreateTransport and onListenerExited append to it, and start, doStop and the policy
     * listener walk it, all under the server's lock.
     */
    private List<ListenerThread> transportThreads;

    // Service ids handed to the cache transport manager; released again on stop.
    private List<String> pendingNames;
    /**
     * Volatile because listener and worker loops read it on their own threads without the server
     * lock. doStop sets it before interrupting listeners, so their loops end and onListenerExited
     * does not restart them.
     */
    private volatile boolean stopped;
    private final List<Processor> processors;
    /**
     * Lives as long as the server: startProcessors passes it threadCount, listeners and workers
     * are submitted to it, and finishStop hands it the interrupt and stop timeouts.
     */
    private final com.amazon.whisperlink.util.j threadPool;
    /**
     * Never less than the number of supported channels counted at construction plus one, which
     * leaves room for one listener per channel and one more thread.
     */
    private final int threadCount;
    /**
     * Maps service id to channel id to TransportPair for the direct-connection transports built by
     * getOrCreateTransport; doStop clears it.
     */
    private Map<String, Map<String, TransportPair>> transportCache;

    /**
     * Service ids under the one-per-remote-device policy. connectionPolicyListener replaces the
     * whole set, and each ListenerThread.updatePolicy reads it.
     */
    private Set<String> onePerDeviceServices;
    /**
     * Kept in a field so doStop can pass back the same instance, under the same key, that start
     * handed over.
     */
    private s.a_2 connectionPolicyListener;

    /**
     * Carries the constructor arguments. name labels the thread pool ("WPServer_" plus name),
     * threadCount is a request the constructor may raise, and services is the processor list the
     * server hosts.
     */
    public static class ServerBuilder extends org.apache.thrift.server.TServer.AbstractServerArgs<ServerBuilder> {
        public String name;
        public int threadCount;
        public List<Processor> services;

        public ServerBuilder(List<Processor> services) {
            // A null server transport is passed because each listener opens its own transport per
            // channel.
            super(null);
            this.name = "Unnamed";
            this.threadCount = 20;
            this.services = services;
        }

        /**
         * The constructor raises values below the channel count plus one; for example, 2 with 4
         * supported channels becomes 5.
         */
        public ServerBuilder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public ServerBuilder setName(String name) {
            // A null name keeps the previous value, which is "Unnamed" by default.
            if (name != null) {
                this.name = name;
            }
            return this;
        }
    }

    /**
     * Computes the supported channels of every processor right away, so the processor list must be
     * complete at construction. supportedChannels is filled here and read again on every start.
     */
    public WpServer(ServerBuilder args) {
        super(args);
        this.onePerDeviceServices = new HashSet<>();
        // Called with a policy value, it turns the value into a set of service ids. When that set
        // differs from the current one, it swaps the set in and makes every listener re-read its
        // policy at once.
        this.connectionPolicyListener = new s.a_2() {
            @Override
            public void a(s.b_2 scope, String policy, String value) {
                Set<String> services = new HashSet<>();
                // Makes at most two tries. When the call throws, value is replaced by a fresh read
                // of the same policy key and the loop tries once more. If both tries throw,
                // services stays the empty set, which turns the policy off for any listener that
                // had it on.
                for (int i = 0; i < 2; i++) {
                    try {
                        services = p.l().f().a(value);
                        break;
                    } catch (Throwable e) {
                        e_2.b("WPServer", "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE parse error on value=" + value, e);
                        value = p.l().f().a(s.b_2.AppLocal, "whisperplay.conn_policy_one_per_remote_device");
                    }
                }

                e_2.c("WPServer", "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE curr services=" + onePerDeviceServices +
                        " new services=" + services);
                // Set.equals compares contents, so delivering the same ids again does no work. The
                // field is swapped before the lock is taken, so a listener running updatePolicy on
                // its own thread may already see the new set.
                if (!services.equals(onePerDeviceServices)) {
                    onePerDeviceServices = services;
                    // Will force a policy update immediately. The server's lock keeps the list
                    // from changing while it is walked.
                    synchronized (WpServer.this) {
                        // Each listener's updatePolicy checks whether its own serviceId is in the
                        // new set.
                        for (Iterator<ListenerThread> iterator = transportThreads.iterator(); iterator.hasNext(); ) {
                            ListenerThread thread = iterator.next();
                            thread.updatePolicy();
                        }
                    }
                }
            }
        };

        this.processors = args.services;
        // Must be set before countSupportedChannels runs below, because that method fills it; the
        // field's declaration further down has no initializer.
        supportedChannels = new HashMap<>();
        this.threadPool = new com.amazon.whisperlink.util.j("WPServer_" + args.name);

        // Example: three processors allowed on 2, 1 and 1 channels give 4 channels and reqThreads
        // 5. The default 20 stays 20, while a builder value of 3 is raised to 5.
        int reqThreads = countSupportedChannels() + 1;
        this.threadCount = args.threadCount > reqThreads ? args.threadCount : reqThreads;
        if(threadCount <= 0){
            throw new IllegalArgumentException("Cannot initialize thread pool. Threads calculated :" + threadCount +
                    ". Min threads required :" + reqThreads + ". Max threads required :" + args.threadCount);
        }

        // Starts empty; cacheTransport fills it lazily.
        transportCache = new HashMap<>();
    }

    /**
     * @return The transport associated with the request being handled by the current thread.
     */
    public static org.apache.thrift.transport.TTransport currentConnection(){
        // Returns null on any thread that is not running a WorkerProcess, since only WorkerProcess
        // sets it.
        return currentTransport.get();
    }

    private void startProcessors() {
        // A new list on each start, since doStop nulls the old one; registerAll needs it to exist
        // before startListeners adds to it.
        transportThreads = new ArrayList<ListenerThread>();
        // threadPool.a receives threadCount here, before any listener or worker is submitted.
        threadPool.a(threadCount, null, true);
        // Each processor's init runs once per start, before registration.
        if (processors != null) {
            for (Processor processor : processors) {
                processor.init();
            }
        }
    }

    /**
     * Implements Executor by submitting to threadPool. The RejectedExecutionException is logged
     * and rethrown, so callers still learn the pool was full.
     */
    @Override
    public void execute(Runnable command) {
        try {
            threadPool.a("execute", command);
        } catch (RejectedExecutionException e) {
            e_2.b("WPServer", "Thread pool full.", e);
            throw e;
        }
    }

    /**
     * Creates the list on the first cache-transport registration and reuses it across restarts,
     * since clearPendingNames empties it instead of dropping it.
     */
    private void addPendingName(String name) {
        if (pendingNames == null) {
            pendingNames = new ArrayList();
        }
        pendingNames.add(name);
    }

    /**
     * Undoes every ObjectCacheTransport.register made by createListener. doStop calls it whether
     * or not services are deregistered.
     */
    private void clearPendingNames() {
        if (pendingNames != null) {
            for (String name : pendingNames) {
                ObjectCacheTransport.unregister(name);
            }
            pendingNames.clear();
        }
    }

    /**
     * Opens one registry connection, deregisters every processor through it and releases it. Any
     * processor that is not a ServiceProcessor is handled as a CallbackProcessor. The helpers log
     * failed deregistrations without ending the loop.
     */
    protected final void deregisterAll() {
        e_2.a("WPServer", "Deregistering " + this);

        com.amazon.whisperlink.util.ServiceConnection<Registrar, DiscoveryClient> conn = createRegistry();
        Registrar registry = getSession(conn);

        for (Processor entry : processors) {
            if (entry instanceof ServiceProcessor) {
                deregisterService((ServiceProcessor) entry, registry);
            } else {
                deregisterCallback((CallbackProcessor) entry, registry);
            }
        }

        releaseRegistry(conn);
    }

    /**
     * Protected, like getSession and releaseRegistry, so a subclass may replace how the registry
     * connection is made.
     */
    protected com.amazon.whisperlink.util.ServiceConnection<Registrar, DiscoveryClient> createRegistry() {
        return o.c();
    }

    //Map for processor and it's supported channels.
    private final Map<Processor, List<String>> supportedChannels;
    /**
     * For each non-null processor, collects the internal channels that shouldAllow permits under
     * its connection policy, stores the list in supportedChannels and adds its size to the total.
     * A processor whose check throws is logged and gets no map entry. Example: with channels A and
     * B and a policy allowing only A, the processor maps to [A] and adds 1.
     */
    protected final int countSupportedChannels() {
        int totalSupportedChannels = 0;
        // Fetched once and shared, so every processor is checked against the same channel array.
        com.amazon.whisperlink.transport.i[] transports = TransportFactory.getInstance().getInternalChannels();
        TransportFactory transportFactory = TransportFactory.getInstance();
        List<String> channel;

        for (Processor entry : processors) {
            if (entry == null) {
                e_2.d("WPServer", "service/callback is null");
                continue;
            }
            try {
                channel = supportedChannelsFor(entry, transportFactory, transports);
                e_2.a("WPServer", "Looking at processor :" + entry + ": supported channels :" + channel);
                totalSupportedChannels += channel != null ? channel.size() : 0;
                supportedChannels.put(entry, channel);
            } catch (Exception e) {
                e_2.b("WPServer", "Failed to Register Processor", e);
            }
        }
        e_2.a("WPServer", "Total supported channels :" + totalSupportedChannels);
        return totalSupportedChannels;
    }

    /**
     * Registers processors in list order and records each success in reg. The first failure
     * deregisters everything in reg, releases the registry connection and throws, so start can run
     * stop. A service's listeners start before it is registered. A callback is registered on its
     * first supported channel first, with registerCallback handing the result to setCommChannelId,
     * and its callback service is read afterwards for the listeners.
     */
    protected final void registerAll() throws TException {
        List<String> channels;
        com.amazon.whisperlink.util.ServiceConnection<Registrar, DiscoveryClient> conn = createRegistry();
        Registrar registry = getSession(conn);
        List<Processor> reg = new ArrayList<>();
        for (Processor entry : processors) {
            if (entry == null) {
                e_2.d("WPServer", "service/callback is null");
                continue;
            }
            try {
                // Reads the list computed in the constructor rather than recomputing it.
                channels = supportedChannels.get(entry);
                if (entry instanceof ServiceProcessor) {
                    e_2.a("WPServer", "Registering service=" + entry.getService().getServiceId() + " " + this + " " + registry);
                    startListeners(entry, channels, entry.getService());
                    registerService((ServiceProcessor) entry, registry, channels);
                } else {
                    // channels.get(0) makes the first supported channel, in getInternalChannels
                    // order, the callback's channel.
                    registerCallback((CallbackProcessor) entry, registry, channels.get(0));
                    e_2.a("WPServer", "Registered callback=" +
                            ((CallbackProcessor) entry).getCallback().getCallbackService().getServiceId() + " " + this + " " +
                            registry);
                    startListeners(entry, channels, ((CallbackProcessor) entry).getCallback().callbackService);
                }
                reg.add(entry);
            } catch (Exception e) {
                e_2.b("WPServer", "Failed to register " + (entry instanceof ServiceProcessor ? "service" : "callback"), e);
                // Rolls back only the processors in reg. The failing one is not among them, since
                // add runs only after its registration succeeds.
                for (Iterator<Processor> iterator = reg.iterator(); iterator.hasNext(); ) {
                    Processor registered = iterator.next();
                    if (registered instanceof ServiceProcessor) {
                        deregisterService((ServiceProcessor) registered, registry);
                    } else {
                        deregisterCallback((CallbackProcessor) registered, registry);
                    }
                }
                releaseRegistry(conn);
                throw new TException("Failed to register processor", e);
            }
        }

        releaseRegistry(conn);
    }

    /**
     * Order matters. The pool must exist before anything is submitted, registration creates the
     * listeners, connectionPolicyListener is handed over once transportThreads is filled, and
     * processors start last, after every listener is submitted.
     */
    public synchronized void start() throws TException {
        // A repeated start while isServing() is true does nothing.
        if (isServing()) return;
        // Cleared here because a previous stop left it true; listener and worker loops read it.
        stopped = false;
        setServing(true);

        startProcessors();
        try {
            // On failure, stop undoes the setup, including deregisterAll. doStop goes ahead
            // because setServing(true) already ran and stopped is false.
            registerAll();
        } catch (RuntimeException e) {
            stop();
            throw e;
        } catch (TException e) {
            stop();
            throw e;
        }

        // The value obtained for the policy key is passed with connectionPolicyListener in the
        // call below; doStop later passes the same key and listener.
        String policy = p.l().f().a(s.b_2.AppLocal, "whisperplay.conn_policy_one_per_remote_device");
        p.l().f().a(s.b_2.AppLocal, "whisperplay.conn_policy_one_per_remote_device",
                policy, connectionPolicyListener, true);

        // Listeners are submitted only now. The ones built by createListener were already
        // listening, so clients that connect earlier wait for accept. A rejected submit records a
        // counter named "SERVER_START_FAILURE_" plus the service id (or p.l().c() when o.c(name)
        // returns true), logs the active connections and aborts start with a RuntimeException.
        for (int i = 0; i < transportThreads.size(); i++) {
            try {
                threadPool.a(transportThreads.get(i));
            } catch (RejectedExecutionException e) {
                String name = transportThreads.get(i).serviceId;
                e_2.a(null, "SERVER_START_FAILURE_" +
                        (o.c(name) ? p.l().c() : name), e_2.b_2.b_3.COUNTER, 1.0);
                e_2.b("WPServer", "Failed to execute server listener. Thread pool full. Error Message :" +
                        e.getMessage());
                logConnections("start(): RejectedExecutionException");
                throw new RuntimeException("Failed to start listener as the thread pool is full.");
            }
        }
        for (Processor processor : processors) {
            processor.start();
        }
    }

    /**
     * Defaults to 10 s for interrupting and 20 s for stopping, finishes without joining, and
     * deregisters services.
     */
    public synchronized void stop() {
        stopWithTimeouts(10 * 1000L, 20 * 1000L, false);
    }

    /**
     * Returns the Registrar client of the connection; registerAll and deregisterAll call it once
     * per connection.
     */
    protected Registrar getSession(com.amazon.whisperlink.util.ServiceConnection<Registrar, DiscoveryClient> conn) {
        return conn.getClient();
    }

    /**
     * Tries to find the transport server in the cache that would be used to connect
     * to another existing service.
     *
     * @param sid        Service ID of the service we want to connect to.
     * @param channelId  Identifies which type of transport will be used.
     * @param onePerRemoteDevice If connection One Per device is set.
     * @return A matching server transport from the cache.  If none is found, one will be created.
     * @throws TTransportException Passed along from a server transport request, if that's what's happening.
     */
    private synchronized org.apache.thrift.transport.TServerTransport getOrCreateTransport(String sid, String channelId, boolean onePerRemoteDevice) throws TTransportException {
        // Called from a listener thread through handleDirectConnection. Because the method is
        // synchronized on the server, lookup and insert happen as one step, so two concurrent
        // direct requests for the same service and channel share one transport and one listener.
        org.apache.thrift.transport.TServerTransport transport = this.findCachedTransport(sid, channelId, onePerRemoteDevice);
        if (null != transport) {
            // Use this transport object, and there's no new listener thread needed since it's already got one.
        } else {
            e_2.a("WPServer", "Creating external server transport for direct application connection");
            // On a miss, the new transport is cached and given its own ListenerThread, submitted
            // at once. Unlike createListener, this path leaves listen to the listener's run
            // method.
            transport = TransportFactory.getInstance().getExternalServerTransport(channelId, onePerRemoteDevice);
            this.cacheTransport(transport, sid, channelId, onePerRemoteDevice);

            transportThreads.add(new ListenerThread(transport, sid, channelId));
            threadPool.a(transportThreads.get(transportThreads.size() - 1));
        }

        return transport;
    }

    /**
     * Returns true if connections from the specified transport are allowed by
     * this server, according to the processor's connection policy.
     */
    private boolean shouldAllow(com.amazon.whisperlink.transport.i transport, Processor.Policy policy) {
        // Three outcomes: DENY refuses, ALLOW accepts, and any other policy value, null included,
        // falls through to the local-device rule below.
        if (policy == Processor.Policy.DENY) {
            return false;
        } else if (policy == Processor.Policy.ALLOW) {
            return true;
        }
        // allow any channel when the platform's channel has no transport
        String localDevice = p.l().d();
        if (TransportFactory.getInstance().getInternalChannel(localDevice) == null) {
            return true;
        }
        // otherwise allow only the platform's channel
        return transport.e().equals(localDevice);
    }

    private void logConnections(String reason) {
        // Iterating a Collections.synchronizedList requires holding the list's own lock; otherwise
        // a worker adding or removing a ConnectionInfo at the same moment could cause a
        // ConcurrentModificationException.
        synchronized (activeConnections) {
            StringBuilder builder = new StringBuilder("ConnectionInfos: " + reason);
            for (ConnectionInfo connectionInfo : activeConnections) {
                builder.append("\n");
                builder.append(connectionInfo.toString());
            }
            e_2.c("WPServer", builder.toString());
        }
    }

    /**
     * Records one active connection for logging. unregisterConnection removes a fresh instance
     * built from the same four values, which works because equals compares values.
     */
    private static class ConnectionInfo {
        String uuid;
        String serviceId;
        String connectionId;
        String channel;

        public ConnectionInfo(String uuid, String serviceId, String connectionId, String channel) {
            this.uuid = uuid;
            this.serviceId = serviceId;
            this.connectionId = connectionId;
            this.channel = channel;
        }

        /**
         * Two nulls are equal, a null and a non-null are not, and otherwise the left value's
         * equals decides.
         */
        static public boolean equalsNullSafe(Object lhs, Object rhs) {
            if (lhs == rhs) {
                return true;
            }
            if (lhs == null || rhs == null) {
                return false;
            }
            return lhs.equals(rhs);
        }

        /**
         * Value equality over all four fields, null-safe. List.remove matches with equals alone,
         * so hashCode plays no part here.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ConnectionInfo)) {
                return false;
            }
            ConnectionInfo other = (ConnectionInfo) obj;
            return equalsNullSafe(uuid, other.uuid) &&
                    equalsNullSafe(serviceId, other.serviceId) &&
                    equalsNullSafe(connectionId, other.connectionId) &&
                    equalsNullSafe(channel, other.channel);
        }

        @Override
        public String toString() {
            return String.format(
                    "ConnectionInfo: | UUID: %s | Service Id: %s | Connection Id: %s | Channel %s |",
                    uuid, serviceId, connectionId, channel);
        }
    }

    /**
     * Entries are added when a worker starts and removed when it ends. Equal duplicates are
     * allowed, and remove takes out only the first match.
     */
    private final List<ConnectionInfo> activeConnections = Collections.synchronizedList(new ArrayList<ConnectionInfo>());

    /**
     * Ends the registry connection opened by createRegistry; registerAll and deregisterAll call it
     * after their loops.
     */
    protected void releaseRegistry(com.amazon.whisperlink.util.ServiceConnection<Registrar, DiscoveryClient> conn) {
        conn.disconnect();
    }

    /**
     * Keeps the order of the given transport array, so channel lists and channels.get(0) in
     * registerAll follow that order. An empty list gives the processor no listeners.
     */
    private ArrayList<String> supportedChannelsFor(Processor processor,
                                                   TransportFactory transportFactory, com.amazon.whisperlink.transport.i[] suppotedTransports) {
        ArrayList<String> channels = new ArrayList<String>();
        for (int i = 0; i < suppotedTransports.length; i++) {
            com.amazon.whisperlink.transport.i transport = suppotedTransports[i];
            if (shouldAllow(transport, processor.getConnectionPolicy(transport))) {
                e_2.a("WPServer", "Adding " + transport.e() + " for " + processor.toString());
                channels.add(transport.e());
            }
        }
        return channels;
    }

    /**
     * The registry name is p.l().c() alone, or with "_" plus the channel name appended when
     * util.i.a(cName) returns false; for channel name "x" the suffix is "_x".
     */
    protected void registerCallback(CallbackProcessor processor, Registrar registry, String channelId) throws TException {
        Service service = processor.getService();
        String cName = processor.getChannelName();
        String appendName = "";
        if (!com.amazon.whisperlink.util.i.a(cName)) {
            appendName = "_" + cName;
        }
        DeviceCallback callbackId = registry.registerCallback(p.l().c() + appendName,
                channelId, service.port, service.flags);
        processor.setCommChannelId(callbackId);
    }

    /**
     * Delegates to the processor, which receives the full list of supported channels.
     */
    protected void registerService(ServiceProcessor processor, Registrar registry, List<String> channels){
        processor.register(registry, channels);
    }
    /**
     * Creates a listener thread for each of the given channels of the processor's service.
     */
    private void startListeners(Processor processor, List<String> channels, Service service) {
        // createListener returns null for cache transports and failed transports, and those
        // channels add no thread, so transportThreads may hold fewer listeners than there are
        // channels.
        for (String channel : channels) {
            ListenerThread lt = createListener(processor, channel, service);
            if (lt != null) {
                transportThreads.add(lt);
            }
        }
    }

    /**
     * Returns a ListenerThread, already listening, for an ordinary server transport. For a
     * CacheServerTransport it registers the processor's handler under the service id with
     * ObjectCacheTransport and returns null. A TTransportException also yields null after logging.
     */
    private ListenerThread createListener(Processor processor, String channel, Service service) {
        ListenerThread lt;
        try {
            TransportFactory transportFactory = TransportFactory.getInstance();
            com.amazon.whisperlink.transport.i ct = transportFactory.getInternalChannel(channel);
            org.apache.thrift.transport.TServerTransport serverTransport = transportFactory.getServerTransport(service,
                    ct, processor.getParams());

            if (!(serverTransport instanceof com.amazon.whisperlink.transport.CacheServerTransport)) {
                // not a cache transport: it needs its own listener thread
                e_2.a("WPServer", "server transport, sid=" + service.sid);
                // It listens at once, so the service is reachable when start returns; connections
                // that come before the listener thread runs wait for its accept.
                serverTransport.listen();
                lt = new ListenerThread(serverTransport, service.sid, channel);
            } else {
                // for cache transports set the pending name and call out to the
                // cache transport manager
                e_2.a("WPServer", "cache transport, sid=" + service.sid);
                // Recorded before register so clearPendingNames can undo the registration at stop.
                addPendingName(service.sid);
                ObjectCacheTransport.register(service.sid, processor.getHandler());
                lt = null;
            }
        } catch (TTransportException e1) {
            e_2.b("WPServer", "Failed to load a transport: "
                    + channel + " for service: "
                    + (processor.getService() == null ? processor.toString() : processor.getService().sid));
            lt = null;
        }
        return lt;
    }

    /**
     * Skips processors whose callback was never set. A TException is logged so the remaining
     * processors still get deregistered.
     */
    protected void deregisterCallback(CallbackProcessor processor, Registrar registry) {
        DeviceCallback callback = processor.getCallback();
        if (callback != null) {
            e_2.a("WPServer", "Deregistering callback=" + callback.getCallbackService().getServiceId() + " " + this
                    + " " + registry);
            try {
                registry.deregisterCallback(callback);
            } catch (TException e) {
                e_2.b("WPServer", "Failed to deregister callback", e);
            }
        }
    }

    /**
     * Same pattern for services: a null service is skipped, and a TException is logged and
     * swallowed.
     */
    protected void deregisterService(ServiceProcessor processor, Registrar registry) {
        Service service = processor.getService();
        if (service != null) {
            e_2.a("WPServer", "Deregistering service=" + service.getServiceId() + " " + this + " " + registry);
            try {
                registry.deregisterService(service);
            } catch (TException e) {
                e_2.b("WPServer", "Failed to deregister service", e);
            }
        }
    }

    /**
     * Stop the server.
     * <p>
     * Deregisters the services, interrupts the listener threads and then shuts
     * down the thread pool with the given timeouts, in place when join is set
     * and on a separate thread otherwise.
     */
    public synchronized void stopWithTimeouts(long interruptTimeout, long stopTimeout, boolean join) {
        doStop(interruptTimeout, stopTimeout, join, true);
    }

    /**
     * The two guards make a second stop a no-op. stopped turns true here while isServing stays
     * true until finishStop, so a start in between also returns at once. The steps are: release
     * the policy listener, deregister, drop cache registrations, mark stopped, interrupt each
     * listener, then forget listeners and cached transports.
     */
    private synchronized void doStop(long interruptTimeout, long stopTimeout,
                                     boolean join, boolean deregisterServices) {
        if (!isServing()) return;
        if (stopped) return;

        // Uses the same key and listener instance handed over in start.
        p.l().f().a(s.b_2.AppLocal, "whisperplay.conn_policy_one_per_remote_device", connectionPolicyListener);

        if (deregisterServices) {
            e_2.a("WPServer", "stopping WPServer " + this);
            deregisterAll();
        }
        clearPendingNames();

        // Set before the listeners are interrupted, so their accept loops exit and
        // onListenerExited declines to restart them.
        stopped = true;

        if (transportThreads != null) {
            for (ListenerThread transportThread : transportThreads) {
                try {
                    // ListenerThread.c blocks up to 6666 ms per listener until that listener's
                    // loop has cleared its transport. Exceptions are logged so the remaining
                    // listeners still get interrupted.
                    transportThread.c();
                } catch (Exception ex) {
                    e_2.d("WPServer", "Problem interrupting server" + " transport. " + this, ex);
                }
            }
            transportThreads = null;
        }
        transportCache.clear();

        // Negative timeouts fall back to defaults. A negative stopTimeout becomes 20000, and an
        // interruptTimeout that is negative or above stopTimeout becomes half of it. Example:
        // (30000, 20000) gives interruptTimeout 10000, while stop()'s (10000, 20000) stays as is.
        if (stopTimeout < 0L) {
            stopTimeout = 20000L;
        }
        if ((interruptTimeout < 0L) || (interruptTimeout > stopTimeout)) {
            interruptTimeout = stopTimeout / 2L;
        }
        if (join) {
            finishStop(interruptTimeout, stopTimeout);
        } else {
            final long finalStopTimeout = stopTimeout;
            final long finalInterruptTimeout = interruptTimeout;

            // The Runnable is passed to util.k.b under the name WPServer_Stop. The final copies
            // are needed because the parameters were reassigned above, and the anonymous class can
            // only capture effectively final locals.
            com.amazon.whisperlink.util.k.b("WPServer_Stop", new Runnable() {
                public void run() {
                    WpServer.this.finishStop(finalInterruptTimeout, finalStopTimeout);
                }
            });
        }
    }

    /**
     * Looks through the list of Processors, and returns the processor in this server
     * whose class is exactly the one specified here.
     *
     * @param clazz the clazz to search for.
     */

    public Processor findProcessorByClass(Class<?> clazz) {
        // Compares classes with ==, so a subclass instance does not match; the first exact match
        // in list order wins.
        for (Processor processor : processors) {
            if (processor.getClass() == clazz) {
                return processor;
            }
        }
        return null;
    }

    /**
     * Looks through the list of Processors, and returns the processor in this server
     * whose service id matches the one specified here.
     *
     * @param serviceId the service id of the processor to search for.
     */
    public Processor findProcessorByService(String serviceId) {
        // For callback processors the id comes from the callback's callbackService, so one whose
        // getCallback is null never matches; other processors use getService().sid. The accept
        // loop calls this for every client.
        for (Processor processor : processors) {
            String procServiceId = null;
            if (processor instanceof CallbackProcessor) {
                DeviceCallback callback = ((CallbackProcessor) processor).getCallback();
                if (callback != null) {
                    procServiceId = callback.callbackService.sid;
                }
            } else {
                procServiceId = processor.getService().sid;
            }
            if (procServiceId != null && procServiceId.equals(serviceId)) {
                return processor;
            }
        }
        return null;
    }

    /**
     * Callback for the handler to invoke when a listener thread exits
     * Start a new one if we should keep going with a restartOnFailure
     * @param listenerThread Listener thread notifying of its exit
     */
    private synchronized void onListenerExited(ListenerThread listenerThread) {
        // Acts only if the server is still running, shouldRestartOnFailure returns true and the
        // listener list exists. It then drops the exited listener and starts a fresh one on the
        // same channel for each processor whose getService().sid matches. Since the method is
        // synchronized, a listener exiting during doStop waits here until doStop releases the
        // lock, by which time stopped is true.
        e_2.a("WPServer", "ServerTransport Exited :" + listenerThread.serviceId +
        ". Server stopped? :" + stopped + ". Restart On Exit? :" + shouldRestartOnFailure());

        if(!stopped && shouldRestartOnFailure() && transportThreads != null) {
            transportThreads.remove(listenerThread);

            for (Processor processor : processors) {
                Service service = processor.getService();
                String procServiceId = null;
                if (service != null) {
                    procServiceId = service.sid;
                }
                if (procServiceId != null && !com.amazon.whisperlink.util.i.a(procServiceId)
                        && procServiceId.equals(listenerThread.serviceId)) {
                        ListenerThread lt = createListener(processor, listenerThread.channel, service);
                        transportThreads.add(lt);
                        e_2.a("WPServer", "Attempting a restart of the service since restartOnFailure is set :" + listenerThread.serviceId);
                        threadPool.a(lt);
                    }
            }
        }
    }

    /**
     * Runs in place or on the WPServer_Stop task. Only the flag change takes the server lock, so
     * the pool call given both timeouts does not hold it. notifyAll wakes serve(), and each
     * processor's notifyStopped runs afterwards; a throwing processor is logged and skipped.
     */
    private void finishStop(long interruptTimeout, long stopTimeout) {
        threadPool.a(interruptTimeout, stopTimeout);

        synchronized (this) {
            setServing(false);
            notifyAll();
        }

        e_2.a("WPServer", "WPServer stopped, notifying listeners. " + this);
        for (Processor processor : processors) {
            try {
                processor.notifyStopped();
            } catch (Exception e2) {
                e_2.d("WPServer",
                        "Processor exception when" +
                                " handling" +
                                " server stop" +
                                " notification. " + this, e2);
            }
        }
    }

    /**
     * Takes a look at the transport, and if it's a direct connection, then forms a direct connection id
     * and stores it within the provided connection.
     * @param transport Transport of new connection, which may have direct connections OK.
     * @throws DirectConnectionException If anything in this process failed.
     */
    private void handleDirectConnection(org.apache.thrift.transport.TTransport transport, String serviceId) throws DirectConnectionException {
        // Leaves the connection untouched unless it is a q whose y() returns true. Otherwise it
        // finds or creates a server transport for the service and for the channel from n(), asks
        // the external channel for connection info about it, and passes the result to b on the
        // connection.
        if (!(transport instanceof q)) {
            // This isn't a connection transport, so there's no point in trying to make a direct connection.
            return;
        }

        q connectionTransport = (q)transport;

        if (!connectionTransport.y()) {
            // If this is not a request to make a direct connection, it is as good as done at this point.
            return;
        }

        String channelId = connectionTransport.n();

        // Computed by the o calls on a ServiceFilter for serviceId and the resulting flags; it
        // selects the cache slot in getOrCreateTransport.
        boolean onePerRemoteDevice = o.a(o.a(new ServiceFilter(serviceId, o.a(false))).flags);

        String directId;
        try {
            org.apache.thrift.transport.TServerTransport serverTransport = getOrCreateTransport(serviceId, channelId, onePerRemoteDevice);
            TransportFactory transportFactory = TransportFactory.getInstance();
            // Any failure here, including a full pool or a transport that is not a WhisperLinkServerTransport,
            // becomes a DirectConnectionException. The listener answers that with 507.
            directId = transportFactory.getExternalChannel(channelId).getServerConnectionInfo(((com.amazon.whisperlink.transport.WhisperLinkServerTransport)serverTransport).getServerTransport(), onePerRemoteDevice);
        } catch (Exception e) {
            throw new DirectConnectionException("Failed to get direct connection information", e);
        }

        e_2.c("WPServer", "Direct connection info: " + directId);
        // Reached only after the info was obtained; on failure the exception propagates before
        // anything is set on the connection.
        connectionTransport.b(directId);
    }

    /**
     * Looks through the cache of transports and returns either the One Per Remote Device derivation of the
     * transport needed to connect to a service, or the non-shared transport if that's what's needed here.
     * @param serviceId The ID of the service whose transport we're seeking.
     * @param channelId Which channel/type of transport we want info about.
     * @param onePerRemoteDevice Is the transport needed for a single connection per remote device?
     * @return The cached transport, or null if there is none.
     */
    private org.apache.thrift.transport.TServerTransport findCachedTransport(String serviceId, String channelId, boolean onePerRemoteDevice) {
        // Two-level lookup: a missing service or channel entry returns null. A present pair can
        // still return null when only its other slot has been filled.
        Map<String, TransportPair> channelsMap = transportCache.get(serviceId);
        if (null == channelsMap) {
            return null;
        }

        TransportPair transportPair = channelsMap.get(channelId);
        if (null == transportPair) {
            return null;
        }

        if (onePerRemoteDevice) {
            return transportPair.onePerDeviceTransport;
        }
        else {
            return transportPair.defaultTransport;
        }

    }

    /**
     * Caches the specified transport in a table that will allow easy look-up in the future,
     * given what we want and for what service.
     * @param toCache The transport to cache for future use.
     * @param serviceId The service that would use this transport.
     * @param channelId Which type of transport it is.
     * @param onePerRemoteDevice If this transport is for a connection which will use the shared server transport.
     */
    private void cacheTransport(org.apache.thrift.transport.TServerTransport toCache,
                                String serviceId, String channelId, boolean onePerRemoteDevice) {
        // Creates missing levels on demand and overwrites the chosen slot, leaving the pair's
        // other slot unchanged.
        Map<String, TransportPair> channelsMap = transportCache.get(serviceId);
        if (null == channelsMap) {
            channelsMap = new HashMap<>();
            transportCache.put(serviceId, channelsMap);
        }

        TransportPair transportPair = channelsMap.get(channelId);
        if (null == transportPair) {
            transportPair = new TransportPair();
            channelsMap.put(channelId, transportPair);
        }

        if (onePerRemoteDevice) {
            transportPair.onePerDeviceTransport = toCache;
        }
        else {
            transportPair.defaultTransport = toCache;
        }
    }

    /**
     * Owns one server transport for one service and channel. Its run method listens, accepts
     * clients and submits a WorkerProcess per client to threadPool. With the one-per-remote-device
     * policy on, it also keeps one worker per remote device in connectionsByDevice and closes the
     * older worker when a device connects again. c interrupts the transport and waits for the loop
     * to finish.
     */
    private class ListenerThread extends com.amazon.whisperlink.util.j.b_2 {

        /**
         * Serves one accepted connection on a pool thread until the client leaves, the processor
         * returns false or the server stops. c closes the connection from another thread to
         * interrupt it.
         */
        private class WorkerProcess extends com.amazon.whisperlink.util.j.b_2 {
            /**
             * Guards the header step at the start of a() against a concurrent c(), so the
             * connection is not closed while that step runs.
             */
            private final Object lock = new Object();
            private final org.apache.thrift.transport.TTransport connection;
            private final org.apache.thrift.TProcessor processor;

            private WorkerProcess(final String id, final org.apache.thrift.transport.TTransport connection,
                                  final org.apache.thrift.TProcessor processor) {
                super(id, null);
                this.connection = connection;
                this.processor = processor;
            }

            /**
             * Tracks only connections of type q, using w(), u(), p() and n() as the four
             * ConnectionInfo fields.
             */
            private void registerConnection() {
                if (connection instanceof q) {
                    q transport = (q) connection;
                    activeConnections.add(
                            new ConnectionInfo(transport.w(), transport.u(), transport.p(), transport.n()));
                    e_2.c("WPServer", describe(true));
                }
            }

            /**
             * Builds an equal ConnectionInfo from the same four calls, so List.remove finds the
             * entry registerConnection added.
             */
            private void unregisterConnection() {
                if (connection instanceof q) {
                    q transport = (q) connection;
                    activeConnections.remove(
                            new ConnectionInfo(transport.w(), transport.u(), transport.p(), transport.n()));
                    e_2.c("WPServer", describe(false));
                }

            }

            @Override
            protected void a() {
                registerConnection();
                // The log text calls this step flushing headers back. It runs only while the
                // connection is open, and a TTransportException here is logged while processing
                // continues.
                synchronized (lock) {
                    if (connection instanceof q) {
                        try {
                            if (connection.isOpen()) {
                                q transport = (q) connection;
                                transport.j();
                            }
                        } catch (TTransportException e) {
                            e_2.b("WPServer", "Fail to flush the headers back", e);
                        }
                    }
                }

                // Set after registration and the header step and cleared in finally, so
                // currentConnection works inside processor.process calls.
                currentTransport.set(connection);

                org.apache.thrift.protocol.TProtocol inputProtocol = null;
                org.apache.thrift.protocol.TProtocol outputProtocol = null;
                org.apache.thrift.transport.TTransport inputTransport = null;
                org.apache.thrift.transport.TTransport outputTransport = null;
                org.apache.thrift.server.TServerEventHandler eventHandler = null;
                org.apache.thrift.server.ServerContext context = null;

                try {
                    // Transport
                    inputTransport = WpServer.this.inputTransportFactory_.getTransport(connection);
                    outputTransport = WpServer.this.outputTransportFactory_.getTransport(connection);

                    // Protocol
                    inputProtocol = WpServer.this.inputProtocolFactory_.getProtocol(inputTransport);
                    outputProtocol = WpServer.this.outputProtocolFactory_.getProtocol(outputTransport);

                    // For q connections, the protocol from o() is used for both reading and
                    // writing requests; otherwise inputProtocol serves both ways. outputProtocol
                    // only reaches the event handler.
                    org.apache.thrift.protocol.TProtocol headerProtocol = inputProtocol;
                    if (connection instanceof q) {
                        headerProtocol = ((q)connection).o();
                    }

                    eventHandler = WpServer.this.getEventHandler();
                    if (eventHandler != null) {
                        context = eventHandler.createContext(inputProtocol, outputProtocol);
                    }

                    // Checks stopped between requests, after the event handler's processContext,
                    // so a stop ends the loop at the next request boundary; process returning
                    // false also ends it.
                    while (true) {
                        if (eventHandler != null) {
                            eventHandler.processContext(context, inputTransport, outputTransport);
                        }
                        if (stopped) {
                            break;
                        }

                        if (!processor.process(headerProtocol, headerProtocol)) {
                            break;
                        }
                    }

                } catch (TTransportException ttx) {
                    // Transport exceptions of types 4 and 5 end the loop without a log entry;
                    // other types are logged as a dead client. Other Thrift and general errors are
                    // logged too, and every case falls through to the cleanup below.
                    if (ttx.getType() == 5 || ttx.getType() == 4) {
                        // This is expected, don't log anything.
                    } else {
                        e_2.d("WPServer",
                                "Client " + this.connection +
                                        " has died, closing silently.", ttx);
                    }
                } catch (TException tx) {
                    e_2.b("WPServer", "Thrift error occurred during" +
                            " processing of message.", tx);
                } catch (Exception x) {
                    e_2.b("WPServer", "Error occurred during" +
                            " processing of message.", x);
                } finally {
                    // Cleanup order: drop this worker from the per-device map (only while it still
                    // owns the entry), remove its ConnectionInfo and clear the thread-local. The
                    // input transport is then closed, and the output one only if it is a different
                    // object, so a shared transport is closed once.
                    removeConnection(this);
                    unregisterConnection();
                    currentTransport.remove();
                    if (eventHandler != null) {
                        eventHandler.deleteContext(context, inputProtocol, outputProtocol);
                    }
                    if (inputTransport != null) {
                        inputTransport.close();
                    }
                    if (outputTransport != null && outputTransport != inputTransport) {
                        outputTransport.close();
                    }
                }
                // Wakes an accept loop that is waiting on notifyLock for a free pool thread after
                // interrupting a duplicate.
                ListenerThread.this.notifyWaiters();
            }

            @Override
            public void c() {
                // Taking lock means a close requested while a() is in its header step waits until
                // that step ends; close errors are only logged.
                synchronized (lock) {
                    try {
                        this.connection.close();
                    } catch (Exception ex) {
                        e_2.d("WPServer", "Failed to interrupt connection.", ex);
                    }
                }
            }

            public org.apache.thrift.transport.TTransport getConnection() {
                return connection;
            }

            private String describe(boolean starting) {
                String message = "WorkerProcess:";
                if (connection instanceof q) {
                    q transport = (q) connection;
                    message = String.format(
                            "WorkerProcess: %s UUID: %s Service Id: %s, Connection Id: %s Channel: %s ",
                            starting ? "Starting" : "Closing",
                            transport.w(),
                            transport.u(),
                            transport.p(),
                            transport.n());
                }
                return message;
            }
        }

        /**
         * The loop sets transport to null under this lock in its finally block and notifies, which
         * wakes c() while it waits.
         */
        private final Object transportLock = new Object();
        private org.apache.thrift.transport.TServerTransport transport;
        private final String serviceId;
        private final String channel;
        /**
         * Non-null only while the one-per-remote-device policy is on. It maps w() of a remote
         * connection to the worker currently serving that device, guarded by policyLock.
         */
        private Map<String, WorkerProcess> connectionsByDevice = null;
        private final Object policyLock = new Object();
        private final Object notifyLock = new Object();
        /**
         * Connections whose w() equals this value count as local and are never subject to the
         * policy.
         */
        private final String localDeviceId = o.b();
        /**
         * Written by setOnePerRemoteDevice and read by getRemoteConnection and notifyWaiters on
         * the accept and worker threads.
         */
        private boolean onePerDevicePolicy = false;

        public ListenerThread(org.apache.thrift.transport.TServerTransport transport, String serviceId,
                              String channel) {
            // The thread name is "svr_" + serviceId + "_" + channel, for example svr_S_C for
            // service S on channel C.
            super("svr_" + serviceId + "_" + channel, null);
            this.transport = transport;
            this.serviceId = serviceId;
            this.channel = channel;
        }

        /**
         * If we were waiting, say that one of our connections is done, and we can proceed.
         */
        private void notifyWaiters() {
            // The accept loop can only be waiting under the policy, since that wait follows a
            // successful tryInterruptDuplicate, which requires the policy.
            if (onePerDevicePolicy) {
                synchronized (notifyLock) {
                    notifyLock.notifyAll();
                }
            }
        }

        /**
         * Reads the server's current onePerDeviceServices; called at the start of run and by
         * connectionPolicyListener on every change.
         */
        public void updatePolicy() {
            setOnePerRemoteDevice(onePerDeviceServices.contains(serviceId));
        }

        /**
         * Registers the worker as the connection of its remote device and, if another worker
         * was registered for that device, signals that one to close.  This should be called
         * after checking for one-per-remote-device policy.
         *
         * @return true if a worker for the same remote device existed and was interrupted,
         * false otherwise.
         */
        private boolean tryInterruptDuplicate(WorkerProcess connectionWorker) {
            // Example: a device already served by worker W1 connects again with W2. put stores W2
            // and returns W1, which is closed via c(), and true tells the accept loop to retry
            // submitting W2 while W1 releases its pool thread. Local connections, or an off
            // policy, return false without touching the map.
            q clientTransport = getRemoteConnection(connectionWorker);
            WorkerProcess other = null;
            if (clientTransport != null) {
                synchronized (policyLock) {
                    // A null map means the policy was turned off between getRemoteConnection and
                    // taking the lock.
                    if (null == connectionsByDevice) {
                        // The policy was switched off meanwhile.
                        return false;
                    }

                    other = connectionsByDevice.put(clientTransport.w(), connectionWorker);
                }

                if (null == other) {
                    // This one is good, no interrupts needed.
                    return false;
                }

                q duplicate = (q)other.getConnection();
                e_2.a(null, "ONE_PER_REMOTE_DEVICE_" + serviceId, e_2.b_2.b_3.COUNTER, 1.0);
                e_2.a("WPServer", String.format(
                        "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE Interrupting client: " +
                                "UUID: %s Service Id: %s, Connection Id: %s Channel: %s ",
                        duplicate.w(), this.serviceId, duplicate.p(), duplicate.n()));
                other.c();

                // The map already holds the new worker, so the interrupted one will not remove it.
                return true;
            }

            return false;
        }

        /**
         * Returns the connection as q only when the policy is on and its w() differs from
         * localDeviceId; null means the policy does not apply.
         */
        private q getRemoteConnection(WorkerProcess worker) {
            if (onePerDevicePolicy) {
                // only connections from other devices are subject to the policy
                org.apache.thrift.transport.TTransport wpConnection = worker.getConnection();
                if (wpConnection instanceof q) {
                    q wpClientConnection = (q) wpConnection;
                    if (!this.localDeviceId.equals(wpClientConnection.w())) {
                        // remote connection
                        return wpClientConnection;
                    }
                }
            }
            return null;
        }

        @Override
        public void c() {
            // Copies the field first because the loop may set it to null at any time. The wait of
            // (int)(20000.0 / 3) = 6666 ms returns early once the loop's finally clears transport
            // and notifies.
            org.apache.thrift.transport.TServerTransport tmp = transport;
            if (tmp != null) {
                tmp.interrupt();

                synchronized (transportLock) {
                    if (transport != null) {
                        try {
                            transportLock.wait(((int)(20000.0D / 3)));
                        } catch (InterruptedException e) {
                            e_2.b("WPServer", "Exception" +
                                    " when waiting for server transport to" +
                                    " interrupt", e);
                        }
                    }
                }
            }
        }

        @Override
        protected void a() {
            e_2.a("WPServer", "Running transport listener for: " + this.serviceId);
            // Reads the policy first, so connectionsByDevice matches the current services before
            // any client is accepted.
            this.updatePolicy();

            try {
                // A listen failure returns before the try with the finally block below, so
                // transport stays set, no waiter on transportLock is notified and onListenerExited
                // is not called.
                transport.listen();
            } catch (TTransportException e1) {
                e_2.b("WPServer", "Error occurred during listening.", e1);
                e_2.a("WPServer", "Exiting transport listener: " + this.serviceId);
                return;
            }

            org.apache.thrift.transport.TTransport client = null;
            org.apache.thrift.TProcessor processor = null;

            try {
                // preServe on the TServer event handler runs once per listener, so a server with
                // several listeners calls it several times.
                if (WpServer.this.eventHandler_ != null) {
                    WpServer.this.eventHandler_.preServe();
                }
                // Counts every accept failure over the listener's life and is never reset; the
                // eleventh failure closes the client and leaves the loop.
                int failureCount = 0;
                while (!stopped) {
                    client = null;
                    try {
                        client = transport.accept();
                        WorkerProcess procWorker;

                        // A null result from findProcessorByService makes getProcessor throw a
                        // NullPointerException, which the generic catch answers with 500 and
                        // counts as a failure.
                        Processor rawProc = findProcessorByService(serviceId);

                        processor = rawProc.getProcessor();
                        // Runs before the worker is built, so a failed direct-connection setup
                        // rejects the client with 507 and creates no worker.
                        handleDirectConnection(client, serviceId);

                        if (client != null && processor != null) {
                            procWorker = new WorkerProcess(
                                    serviceId, client, processor);
                            // Duplicate path: up to five submit attempts, each rejected one
                            // waiting up to 500 ms on notifyLock for a worker to finish, so about
                            // 2.5 s at most before giving up.
                            if (tryInterruptDuplicate(procWorker)) {
                                // The duplicate was interrupted; retry while the pool is full,
                                // at most five times.
                                int count = 0;
                                while (count < 5) {
                                    try {
                                        threadPool.a(procWorker);
                                        break;
                                    } catch (RejectedExecutionException e) {
                                        synchronized (notifyLock) {
                                            try {
                                                notifyLock.wait(500);
                                            } catch (InterruptedException e2) {
                                                // ignored
                                            }
                                        }
                                        count ++;
                                    }
                                }
                                // count reaches 5 only when every attempt was rejected, since a
                                // successful submit breaks out with count below 5.
                                if (count == 5) {
                                    // Never submitted: its map entry goes, and the client is
                                    // answered 503 and closed below.
                                    removeConnection(procWorker);
                                    throw new RejectedExecutionException("Pool full after 5 tries");
                                }
                            } else {
                                // Without a duplicate, a full pool sends the
                                // RejectedExecutionException straight to the catch below.
                                threadPool.a(procWorker);
                            }
                        }
                        // The connection now belongs to the worker.
                        continue;
                    } catch (RejectedExecutionException ex) {
                        // Passes 503 to b on q clients, logs the active connections and falls
                        // through to close the client. The loop keeps accepting, and this case is
                        // not counted as a failure.
                        e_2.b("WPServer", "Failed to execute connection, too many connections active. sid=" +
                                serviceId + " Error Message :" + ex.getMessage());
                        if(client != null && client instanceof q) {
                            ((q)client).b(503);
                        }
                        logConnections("doRun(): RejectedExecutionException");
                    } catch (Exception ex) {
                        // Sends 507 for direct-connection failures and 500 for the rest; the
                        // failure count then decides whether the listener gives up.
                        if (client instanceof q) {
                            if (ex instanceof DirectConnectionException) {
                                // Attempt to notify the client that we couldn't give them the info they wanted.
                                ((q)client).b(507);
                            }
                            else {
                                // Generic failure.
                                ((q)client).b(500);
                            }
                        }

                        // Errors that occur while the server is stopping are not counted.
                        if (!stopped) {
                            failureCount++;
                            e_2.d("WPServer", "Transport error occurred during acceptance of message. #Failure :" +
                                    failureCount, ex);
                        }
                        if (failureCount > 10) {
                            e_2.d("WPServer", "Failure :" + failureCount +
                                    " exceeded max retries at :" + 10 + ". Stopping server.");
                            if (client != null) {
                                client.close();
                            }
                            break;
                        }
                    }
                    // Reached only on the error paths, since a client handed to a worker skips it
                    // via continue.
                    if (client != null) {
                        client.close();
                    }
                }
            } finally {
                // Runs on every exit from the accept loop, including the failure limit and
                // exceptions not caught inside it.
                transport.close();

                synchronized (transportLock) {
                    // Clearing transport under transportLock is the signal c() waits for.
                    transport = null;
                    transportLock.notifyAll();
                }
            }

            e_2.a("WPServer", "Exiting transport listener: " + this.serviceId);

            // Notify the WPServer that it needs to try and restart us, when that's allowed.
            onListenerExited(this);
        }

        // update the policy for single connection per remote device
        private void setOnePerRemoteDevice(boolean useOnePerDevice) {
            // Only a real change acts. Turning the policy on starts an empty map, so connections
            // accepted earlier are not tracked. Turning it off drops the map, so
            // tryInterruptDuplicate and removeConnection skip the bookkeeping.
            if (useOnePerDevice != onePerDevicePolicy) {
                e_2.c("WPServer",
                        "STR.setConnectionPolicyOnePerRemoteDevice() enabled="
                                + useOnePerDevice + " service Id: " + this.serviceId);

                this.onePerDevicePolicy = useOnePerDevice;
                synchronized (policyLock) {
                    if (useOnePerDevice) {
                        this.connectionsByDevice = new HashMap<String, WorkerProcess>();
                    } else {
                        this.connectionsByDevice = null;
                    }
                }
            }
        }

        /**
         * Removes the device entry only if it still points to this worker, so a worker replaced by
         * a newer duplicate leaves the newer entry in place.
         */
        private void removeConnection(final WorkerProcess worker) {
            q clientTransport = getRemoteConnection(worker);
            if (clientTransport != null) {
                synchronized (policyLock) {
                    if (null != connectionsByDevice) {
                        WorkerProcess value = connectionsByDevice.get(clientTransport.w());
                        // Make sure we are in the hashtable before removing,
                        // might not be if associated with the duplicate.
                        if (worker == value) {
                            connectionsByDevice.remove(clientTransport.w());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false, so the base server never restarts an exited listener; a subclass may override
     * it to enable onListenerExited's restart.
     */
    protected boolean shouldRestartOnFailure(){
        return false;
    }

    /**
     * Starts the server and blocks until it has stopped.
     */
    @Override
    public void serve() {
        // Blocks the caller until finishStop clears serving and calls notifyAll. A TException from
        // start is logged and serve returns, while a RuntimeException from start propagates. An
        // interrupt restores the interrupt flag and returns without stopping the server.
        try {
            start();
        } catch (TException e) {
            e_2.b("WPServer", "Failed to start the server.", e);
            return;
        }
        synchronized (this) {
            // Looping on isServing guards against spurious wakeups and any notifyAll that leaves
            // the server still serving.
            while (isServing()) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
