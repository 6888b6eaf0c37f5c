/*
 * Keeps the registry of services offered by the local device and fans discovery events out to
 * registered callbacks. Registration paths (registerService, announceService, announceAll,
 * registerCallback) put a ServiceEntry into activeServices and add the description to the
 * DiscoveryStore. Listener events (onServiceAdded, onServiceRemoved, onExplorerAdded,
 * onExplorerRemoved) go to the DiscoveryService callbacks held in the CallbackConnectionCache, and
 * the service events also go to the EndpointDiscoveryService. startAndWait blocks on a service's
 * handle until registerService records the entry and calls notifyAll on that same handle, while
 * pendingStarts keeps concurrent callers from refreshing the handle twice. openChannel turns an
 * activeServices entry into a transport, and the methods near the end are aliases that delegate to
 * the earlier ones.
 */
package app.device.callback;

import app.discovery.rpc.CallbackMessages;
import app.discovery.rpc.ConnectionInfo;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.Registrar;
import app.discovery.rpc.SecurityLevel;
import app.discovery.rpc.Service;
import app.discovery.rpc.ServiceFilter;
import app.discovery.rpc.ServiceProcessor;
import app.discovery.rpc.VisibilityLevel;
import app.platform.core.BaseService;
import app.platform.core.PlatformCoreManager;
import app.server.WpServer;

import com.amazon.whisperlink.platform.p;
import com.amazon.whisperlink.platform.x.PermissionChecker;
import com.amazon.whisperlink.transport.d_2;
import com.amazon.whisperlink.transport.q;
import com.amazon.whisperlink.transport.ObjectCacheTransport;
import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.ServiceFilterImpl;
import com.amazon.whisperlink.util.k;
import com.amazon.whisperlink.util.o;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.transport.TTransportException;

/**
 * Registrar of local services, discovered devices and discovery callbacks.
 */
public class RegistrarService extends BaseService implements Registrar,
        DiscoveryListener {

    private static final String TAG = "RegistrarService";

    /**
     * Set once by the static initializer from o.d(); createCache returns this same reference to
     * every caller.
     */
    private static Service selfDescription;

    /**
     * Hidden visibility and security level 1; createCallbackDescription copies it as the base of
     * every callback description instead of building one from scratch.
     */
    private static Service templateDescription;
    
    /**
     * Holds "inet" and "cloud" after static init; hasReservedDevice compares a device's
     * service-map keys against it when deciding whether a removal callback for a reserved-prefix
     * sid is delivered.
     */
    private static final Set<String> reservedTransports = new HashSet<String>();

    /**
     * One static factory is passed to every callback invocation, and nextId also locks on it, so
     * id allocation is serialized across all registrar instances.
     */
    private static DiscoveryService.Client.Factory listenerClientFactory = new DiscoveryService.Client.Factory();

    /**
     * Static, so numbering continues across instances; it starts at 0, making the first callback
     * sid "wlink_cb_0", and is only incremented inside nextId's lock.
     */
    private static volatile long nextCallbackId = 0;

    /**
     * Built in initState from getCallbackTypes(); eventNotifier is given the same instance, so
     * both send through one set of callbacks.
     */
    private CallbackConnectionCache listenerRegistry;

    /**
     * The field initializers run before the constructor body, so initState receives these
     * instances and assigns them back to the same fields.
     */
    private ServiceDeltaTracker announcer = new ServiceDeltaTracker();

    private DiscoveryStore serviceStore = new DiscoveryStore();

    private DiscoveryManager searchManager = new DiscoveryManager(this, this);

    /**
     * Version number reported by getConnectionInfo; it grows by one each time the local device
     * differs from the one seen on the previous call.
     */
    private int callCounter;
    
    private Device lastDevice;

    /**
     * Second recipient of serviceAdded, serviceRemoved and searchComplete events, alongside the
     * direct callback fan-out.
     */
    private EndpointDiscoveryService eventNotifier;

    /**
     * Store information about the service.
     */
    static class ServiceEntry {
        Service description;

        /**
         * Explorer ids given at registration; openChannel tries them in list order when looking
         * for an internal channel.
         */
        List<String> explorers;

        /**
         * True when explorers contains the value of p.l().d(); openChannel then tries that key
         * before the list.
         */
        boolean local;
        
        /**
         * Package label of the registering caller; getAppId falls back to it when no handle is
         * registered for the id.
         */
        String appId;

        public ServiceEntry(Service description, List<String> explorers, boolean local, String appId) {
            this.description = description;
            this.explorers = explorers;
            this.local = local;
            this.appId = appId;
        }
    }

    /**
     * Handles added by filterStartable, keyed by sid. registerService checks caller ownership
     * against the handle's label, and startAndWait uses the handle as the monitor it waits on.
     */
    Map<String, DescribedHandle> registeredServices;

    /**
     * Filled by registerHandles, keyed by each handle's own id; null handles are skipped.
     */
    private Map<String, Handle> serviceHandles;

    /**
     * Sids added through announceService. validateRegistration rejects them as taken system names,
     * and deregisterService refuses to remove them.
     */
    Map<String, Service> localServices;

    /**
     * Presence of a sid here is what startAndWait waits for and what openChannel and getAppId look
     * up; recordService replaces any entry with the same id.
     */
    Map<String, ServiceEntry> activeServices;

    /**
     * Plain HashSet, so every read and write goes through synchronized (pendingStarts).
     */
    private Set<String> pendingStarts;

    /**
     * Gate for announceDiscovery: set by startDiscovery, cleared by stop.
     */
    private boolean discoveryStarted;

    static {
        // Runs once per class load, so the shared descriptions and reserved names exist before any
        // instance is built.
        initDefaults();
        initReservedNames();
    }

    /**
     * The maps, listener registry and event notifier all come from initState, so they exist before
     * any Registrar call can arrive.
     */
    public RegistrarService() {
        initState(serviceStore, searchManager, announcer);
        callCounter = 0;
        lastDevice = null;
    }

    private static void initDefaults() {
        selfDescription = o.d();

        templateDescription = new Service();
        templateDescription.visibility = VisibilityLevel.HIDDEN.getValue();
        templateDescription.securityLevel = 1;
    }

    /**
     * @param store associated DiscoveryStore
     * @param manager associated DiscoveryManager
     * @param tracker associated ServiceDeltaTracker
     */
    private void initState(DiscoveryStore store, DiscoveryManager manager,
            ServiceDeltaTracker tracker) {
        registeredServices = new ConcurrentHashMap<String, DescribedHandle>();
        serviceHandles = new ConcurrentHashMap<String, Handle>();
        localServices = new ConcurrentHashMap<String, Service>();
        activeServices = new ConcurrentHashMap<String, ServiceEntry>();
        pendingStarts = new HashSet<String>();

        // getCallbackTypes is overridable; here it yields DiscoveryService and CallbackMessages,
        // and the registry is built from that array.
        listenerRegistry = new CallbackConnectionCache(getCallbackTypes());
        // Needs listenerRegistry from the previous line, since the notifier sends through the same
        // registry.
        eventNotifier = new EndpointDiscoveryService(this, listenerRegistry);
        discoveryStarted = false;
        serviceStore = store;
        searchManager = manager;
        announcer = tracker;
    }

    /**
     * Checks to see if a service is one of ours or if it's already installed.
     * 
     * @param serviceInfo the ServiceDescription parsed from the app.
     * @return bool whether or not the service is currently installed on the system
     */
    private boolean isRegistered(Service serviceInfo) {
        // Keyed only by id, so an id registered by another package is still reported here and then
        // fails the ownership check in registerService.
        return registeredServices.containsKey(serviceInfo.getId());
    }

    /**
     * Add a tag to the service description.
     * 
     * @param service the service to tag
     */
    private void addRegistrarTag(Service service) {
        service.tags = o.a(service.tags, "RegistrarService");
    }

    /**
     * Removes the active callback services whose id contains the given namespace.
     * 
     * @param explorer namespace to match
     */
    private void cleanupCallbacks(String explorer) {

        // The ConcurrentHashMap key iterator is weakly consistent, so removeService can delete
        // entries during this loop without a ConcurrentModificationException.
        Iterator<String> it = activeServices.keySet().iterator();

        while (it.hasNext()) {
            String callbackId = it.next();
            // Substring match, not prefix: namespace "abc" matches "wlink_cb_3_abc" and also any
            // other id containing "abc".
            if (callbackId.contains(explorer)) {
                e_2.a(TAG, "Cleaning up callback with id :" + callbackId);
                removeService(callbackId);
            }
        }

    }

    /**
     * Check if a platform permission was granted.
     * 
     * @param source is the package that requested the permission.
     * @return true if the permission was granted.
     */
    private boolean checkPlatformPermission(String source) {
        // Looked up on every call, so a checker registered later takes effect without restarting
        // this service.
        PermissionChecker permissions = PlatformCoreManager.getCoreInstance().a(
                PermissionChecker.class);

        // Without the PermissionChecker component, no permission is granted.
        return permissions != null ? permissions.hasPlatformPermission(source) : false;
    }

    /**
     * Post-increment returns the current value: the first call yields 0, the next 1, and so on.
     */
    private long nextId() {
        synchronized (listenerClientFactory) {
            return nextCallbackId++;
        }
    }

    private String getCallerPackage() {
        org.apache.thrift.transport.TTransport conn = WpServer.currentConnection();
        if (conn != null) {
            return PlatformCoreManager.getCoreInstance().c();
        }
        else {
            return PlatformCoreManager.getCoreInstance().c();
        }
    }

    private static void initReservedNames() {
        reservedTransports.add("inet");
        reservedTransports.add("cloud");
    }

    @Override
    public synchronized void start() {
    }
    
    @Override
    public String getAppId(String serviceId) throws TException {
        Handle handle = registeredServices.get(serviceId);
        if (handle != null) {
            return handle.getLabel(); 
        }
        
        ServiceEntry entry = activeServices.get(serviceId);
        if (entry != null) {
            return entry.appId;
        }
        
        throw new TException("Unable to get AppId for service: " + serviceId);
    }

    @Override
    public synchronized void stop() {
        e_2.c(TAG, "Stopping Register Service");

        discoveryStarted = false;
        activeServices.clear();
        announcer.reset();
        listenerRegistry.clear();
    }

    @Override
    public org.apache.thrift.TProcessor getProcessor() {
        // A new processor is built on each call, all wrapping this same registrar.
        return new ServiceProcessor<Registrar>(this);
    }

    @Override
    public Device getDevice(String deviceId) {
        // the TException is thrown without being declared
        try {
            // Every Throwable from the lookup, not only the TException below, is rethrown
            // unchanged through sneakyThrow, so callers see the original exception rather than a
            // wrapper.
            Device device = serviceStore.findDevice(deviceId, true);

            if (device != null) {
                return device;
            }
            else {
                throw new TException("No device found with the input uuid=" + deviceId);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Both this and announceDiscovery are synchronized on this instance, so an announcement cannot
     * interleave with setting the flag and starting the manager.
     */
    public synchronized void startDiscovery() {
        discoveryStarted = true;
        searchManager.start();
    }

    /**
     * Removes the service from the active services and from the store.
     * 
     * @param sid to remove
     */
    public void removeService(String sid) {
        // The active entry goes first, so openChannel and startAndWait stop seeing the service
        // before the store is touched.
        activeServices.remove(sid);
        unregisterService(sid);
    }

    /**
     * Get a given service's public ServiceDescription.
     * 
     * @param uuid id for the service to be queried.
     * @return the local service with the given id, or a placeholder named SERVICE_UNKNOWN.
     */
    public Service getServiceDescription(String uuid) {
        // A miss returns a fresh placeholder whose only set field is the name, so callers never
        // receive null.
        Service service = serviceStore.getService(o.b(), uuid);
        if (service == null) {
            service = new Service();
            service.name = "SERVICE_UNKNOWN";
        }
        return service;
    }

    boolean isAmazonService(String sid) {
        // Plain prefix test on the sid; a null sid throws NullPointerException.
        return sid.startsWith("amzn.aiv");
    }

    @Override
    public List<String> getAvailableExplorers() {
        return searchManager.getActiveExplorerIds();
    }

    /**
     * Clean up the state for an explorer that has been shutdown.
     * 
     * @param explorer id to remove
     */
    public void removeExplorer(String explorer) {
        searchManager.onNetworkDisconnected(explorer);
    }

    protected void removeCallbacks(String namespace) {
        e_2.c(TAG,
                "Removing all callbacks for app=" + namespace);

        // Only the callback registrations are removed here; active entries for the namespace are
        // handled by cleanupCallbacks.
        listenerRegistry.removeDeviceCallbacks(namespace);
    }

    @Override
    public List<Service> getServices() {
        return serviceStore.getLocalServices();
    }

    @Override
    public List<DeviceServices> getAllServices() {
        return serviceStore.getDeviceSnapshots();
    }

    @Override
    protected Class<?>[] getCallbackTypes() {
        return new Class<?>[] { DiscoveryService.class, CallbackMessages.class };
    }

    @Override
    public Service createCache() {
        // Returns the shared static description, so any change a caller makes to it is visible to
        // every later caller.
        return selfDescription;
    }

    public DiscoveryManager getSearchManager() {
        return searchManager;
    }

    public EndpointDiscoveryService getEventNotifier() {
        return eventNotifier;
    }

    public void stopDiscovery() {
        e_2.a(TAG, "stop discovery");
        // Leaves discoveryStarted set, so announceDiscovery still forwards record updates after
        // this call.
        searchManager.stop(false);
    }

    private void unregisterService(String sid) {
        serviceStore.hasService(o.b(), sid);
    }

    /**
     * Registers a service for the caller.
     * 
     * @param service description of the service.
     * @param explorerIds explorers the service is registered with.
     * @return the registered description.
     * @throws TException if the service cannot be registered.
     */
    @Override
    public Service registerService(Service service, List<String> explorerIds)
            throws TException {

        // Runs first, so a null description is rejected before getId is called on it.
        validateRegistration(service);

        // A known id means announceAll already installed this service; only the package that owns
        // the handle may complete the registration.
        if (isRegistered(service)) {
            DescribedHandle handle = registeredServices.get(service.getId());
            if (isCallerOwner(handle)) {
                Service serviceInfo = handle.getDescriptor();
                // The stored descriptor is recorded and returned, not the one the caller passed,
                // so fields the caller changed are ignored.
                recordService(explorerIds, serviceInfo, handle.getLabel());
                // Wakes threads blocked in startAndWait on this handle. It runs after
                // recordService, so a woken waiter already finds the sid in activeServices and
                // leaves its loop.
                synchronized (handle) {
                    handle.notifyAll();
                }

                return serviceInfo;
            } else {
                throw new TException(
                        "Can't register service, caller registering the service is different from the service parsed from whisperplay.xml");
            }
        } else {
            // Unknown ids are tagged, recorded under the caller's package and added to the store;
            // nothing is waiting on them, so no notify is needed.
            addRegistrarTag(service);
            recordService(explorerIds, service, getCallerPackage());
            storeService(service);
            return service;
        }
    }

    @Override
    public void addRegistrarListener(DeviceCallback listener) {
        addListenerFor(DiscoveryService.class, listener);
    }

    @Override
    public ConnectionInfo getConnectionInfo(String sid) {
        // Example: on the first call lastDevice is null, so the version stays 0; if a later call
        // gets a device that is not the same as the previous one, the version becomes 1 and stays
        // there until the device changes again.
        ConnectionInfo connectionInfo = new ConnectionInfo();
        Device device = o.a(true);

        if (lastDevice != null && !lastDevice.isSameDevice(device)) {
            callCounter++;
        }
        lastDevice = device;

        connectionInfo.setConnectionInfoVersion(callCounter);
        connectionInfo.setSource(device);
        // Goes through getDevice, so a lookup that finds nothing raises its TException here and no
        // ConnectionInfo is returned.
        connectionInfo.setDestination(getDevice(sid));
        connectionInfo.setSourceServicesHash(serviceStore.getLocalSnapshotHash());

        return connectionInfo;
    }

    public void stopSearch(String explorerId) {
        searchManager.onNetworkConnected(explorerId);
    }

    @Override
    public ServiceDeltaTracker getDeltaTracker() {
        return announcer;
    }

    /**
     * Invoke service removed callback.
     * 
     * @param service is the service descriptor that was removed.
     * @param device is the device that contains the removed service.
     * @param source is the source of the service removed.
     */
    private void notifyServiceRemoved(final Device device, final Service service, final String source) {

        // Only device and source are checked; onServiceRemoved has already rejected a null
        // description before calling here.
        if (device != null && source != null) {
            e_2.a(TAG, "RegistrarCallBack_ServiceRemoved",
                            "Perf Logging", e_2.b_2.c_2.START);
            e_2.c(TAG,
                    "Invoking service removed callback on device="
                            + o.c(device)
                            + ", service=" + service.getId() + ",explorer="
                            + source);

            ServiceConnection.ClientCallback<DiscoveryService.Iface> notify = new ServiceConnection.ClientCallback<DiscoveryService.Iface>() {

                @Override
                public void accept(DiscoveryService.Iface iface)
                        throws TException {
                    iface.serviceRemoved(device, service, source);
                }

            };
            // Unlike the added path, this goes through invokeCallbacksFor, which can skip
            // callbacks per device and sid.
            invokeCallbacksFor(DiscoveryService.class, listenerClientFactory, notify,
                    device.getUuid(), service.getId());
        } else {
            e_2.b(TAG, "Invalid service input for invokeServiceRemovedCallback. " + "device: "
                    + (device == null ? "nullDevice" : device.friendlyName) + ", description : "
                    + (service == null ? "nullDescription" : service.name));
        }
    }

    private void validateRegistration(Service serviceInfo) throws TException {
        if (serviceInfo == null) {
            throw new TException("Cannot register null service description");
        }

        // System names are the ids in localServices, put there by announceService.
        if (isSystemService(serviceInfo)) {
            throw new TException("Cannot register taken system service names. Service name :"
                    + serviceInfo.getId());
        }

        // Rejected when o.b(serviceInfo) holds, so a caller cannot register a callback-style name
        // directly; registerCallback creates those.
        if (o.b(serviceInfo)) {
            throw new TException("Cannot register service with callback name. Service name :"
                    + serviceInfo.getId());
        }
        // A security level other than NONE, or any visibility other than ALL, HIDDEN or LOCAL,
        // makes the check below mandatory; for example, a service with level NONE but some other
        // visibility still needs it.
        if ((serviceInfo.getSecurityLevel() != SecurityLevel.NONE.getValue())
                || (serviceInfo.getVisibility() != VisibilityLevel.ALL.getValue()
                        && serviceInfo.getVisibility() != VisibilityLevel.HIDDEN.getValue()
                        && serviceInfo.getVisibility() != VisibilityLevel.LOCAL.getValue())) {
            if (!p
                    .l().b(
                            d_2.class)) {
                throw new TException(
                        "Security not supported, cannot register service requiring Security");
            }
        }
    }

    @Override
    public DiscoveryStore getStore() {
        return serviceStore;
    }

    /**
     * Re-announces the discovery records on a background task.
     * 
     * @param synchronous passed on to announceDiscovery.
     */
    private void reAnnounce(final boolean synchronous) {
        k.a("RegistrarService_reAnnounce", new Runnable() {
            @Override
            public void run() {
                // The Runnable calls back through RegistrarService.this, so it reads this
                // instance's discoveryStarted and searchManager when it runs.
                RegistrarService.this.announceDiscovery(synchronous);
            }
        });
    }

    private boolean containsLocalId(List<String> explorerIds) {
        // Exact equality only; a null explorerIds list throws NullPointerException in the loop.
        String localId = p.l().d();
        for (String id : explorerIds) {
            if (id.equals(localId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void search(Service service, List<String> explorers)
            throws TException {
        for (String explorer : explorers) {
            e_2.a(TAG, "End2EndDiscovery_" + explorer, "Perf Logging",
                    e_2.b_2.c_2.START);
        }
        // The public search always forces the search; searchAll lets the caller choose.
        searchExplorers(service, explorers, true);
    }

    @Override
    public void whisperlinkConsumerInit(String namespace) {
        e_2.a(TAG, "whisperlinkConsumerInit: " + namespace);

        // Active entries whose id contains the namespace are removed first, then the callback
        // registrations for it.
        cleanupCallbacks(namespace);
        removeCallbacks(namespace);
    }

    /**
     * Invoke service added callback.
     * 
     * @param service is the service descriptor that was added.
     * @param device is the device that contains the new service.
     * @param source is the source of the service added.
     */
    private void notifyServiceAdded(final Device device, final Service service,
            final String source) {

        if (device != null && service != null) {
            e_2.a(TAG, "RegistrarCallBack_ServiceAdded",
                            "Perf Logging", e_2.b_2.c_2.START);
            e_2.c(TAG,
                    "Invoking service added callback on device="
                            + o.c(device)
                            + ", service=" + service.getId() + ", explorer="
                            + source);

            ServiceConnection.ClientCallback<DiscoveryService.Iface> notify = new ServiceConnection.ClientCallback<DiscoveryService.Iface>() {

                @Override
                public void accept(DiscoveryService.Iface iface)
                        throws TException {
                    iface.serviceAdded(device, service, source);
                }

            };
            // Broadcast to every DiscoveryService callback without the per-device filter used for
            // removals.
            invokeCallbacks(DiscoveryService.class, listenerClientFactory, notify);
        } else {
            e_2.b(TAG, "Invalid service input for invokeServiceAddedCallback. " + "localDevice: "
                    + (device == null ? "nullDevice" : device.friendlyName) + ", description : "
                    + (service == null ? "nullDescription" : service.name));
        }
    }

    private boolean isSystemService(Service info) {
        return localServices.containsKey(info.getId());
    }

    private boolean isProxyService(Service serviceInfo) {
        // True when the PROTECTED bit is set in the visibility mask; isAllowedHandle then demands
        // a platform permission.
        return com.amazon.whisperlink.util.BitmaskUtil.contains(serviceInfo.getVisibility(), VisibilityLevel.PROTECTED);
    }

    /**
     * Add service for announcement.
     * 
     * @param serviceInfo
     *            info
     * @param explorerIds
     *            to be registered with.
     */
    public void announceService(Service serviceInfo, List<String> explorerIds) {
        // check for delta and advertise if necessary
        if (announcer.addService(serviceInfo)) {
            e_2.b(TAG, "The code should never reach here, please file a bug");
            reAnnounce(false);
        }

        // The service is stored, then its id goes into localServices, which marks it as a system
        // service that registerService rejects and deregisterService keeps.
        storeService(serviceInfo);
        localServices.put(serviceInfo.getId(), serviceInfo);
        // Recorded under the label from the core instance rather than the calling package.
        recordService(explorerIds, serviceInfo, PlatformCoreManager.getCoreInstance().c());
    }

    @Override
    public void deregisterCallback(DeviceCallback cb) {
        // Removal is keyed by the sid of the callback's service description, as created by
        // registerCallback.
        removeService(cb.callbackService.sid);
    }

    /**
     * Open a channel to a internal service.
     * 
     * @param sid Id of the service to open a channel to.
     * @param protocol not used; channels are opened with protocol 0.
     * @return a transport to the service, if the service is found.
     */
    public org.apache.thrift.transport.TTransport openChannel(String sid, int protocol) throws TTransportException {
        // An unknown sid returns null instead of throwing.
        ServiceEntry entry = activeServices.get(sid);
        com.amazon.whisperlink.transport.i internalTransport = null;
        org.apache.thrift.transport.TTransport trans = null;

        if (entry == null) {
            e_2
                    .b(TAG,
                            "Service Id is not registered :" + sid);
            return null;
        }

        // Local entries try the channel keyed by p.l().d() first.
        if (entry.local) {
            String key = p.l().d();
            internalTransport = com.amazon.whisperlink.transport.TransportFactory.getInstance().getInternalChannel(key);
            if (internalTransport == null) {
                internalTransport = null;
            }
        }

        // Fallback walks the registration explorers in order and keeps the first channel found;
        // with explorers ["a","b"] and nothing for "a", the channel for "b" is used.
        if (null == internalTransport) {
            for (String explorer : entry.explorers) {

                internalTransport = com.amazon.whisperlink.transport.TransportFactory.getInstance().getInternalChannel(explorer);
                if (internalTransport != null) {
                    break;
                }
            }
        }

        e_2.a(TAG, "Obtained internal channel :"
                + (internalTransport != null ? internalTransport.e() : null));

        if (internalTransport != null) {
            // The result of o.e on the security level selects createTransport or getTransport; the
            // protocol argument is not passed on, and 0 is used in both branches.
            boolean secure = o.e(entry.description.getSecurityLevel());

            if (secure) {
                trans = internalTransport.createTransport(sid, 0);
            } else {
                trans = internalTransport.getTransport(sid, 0);
            }
        }

        // ObjectCacheTransport results are returned as is; other transports are wrapped, taking
        // the d_2 path only when both o.a on the security level and the p.l().b(d_2.class) check
        // hold, and the q wrapper otherwise.
        if (trans != null && !(trans instanceof ObjectCacheTransport)) {
            e_2
                    .a(TAG,
                            "Wrapping internal transport for: " + entry.description);
            boolean compatibleFlagSet = o.a(entry.description
                    .getSecurityLevel());
            boolean securitySupported = p.l().b(
                    d_2.class);
            if (compatibleFlagSet && securitySupported) {
                trans = p.l().a(
                        d_2.class).a(trans, null,
                        null, null, null, null, null, null, 0, null, null, null);
            } else {
                trans = new q(trans, null, null, true, null, null, null,
                        null, true);
            }
        }

        return trans;
    }

    private void registerHandles(List<? extends Handle> handles) {
        for (Handle handle : handles) {
            if (handle != null) {
                serviceHandles.put(handle.getId(), handle);
            }
        }
    }

    /**
     * The removal is keyed by the service id. System services in localServices are never
     * deregistered.
     */
    @Override
    public void deregisterService(final Service service) {
        // The local device is needed both as a validity check and as the device reported in the
        // removal callback.
        final Device local = o.a(true);
        if (local != null && service != null) {

            final String sid = service.getSid();
            e_2.c(TAG, "Trying to deRegister " + sid);
            // System ids from announceService are never removed here.
            if (localServices.containsKey(sid)) {
                e_2.a(TAG, "Don't deregister system service=" + sid);
                return;
            }

            // Clears any start in progress, so a later startAndWait for this sid refreshes the
            // handle again.
            synchronized (pendingStarts) {
                pendingStarts.remove(sid);
            }

            // remove returns the prior entry; the callback fires only if the service was active,
            // and it reports the stored description with a null source.
            final ServiceEntry entry = activeServices.remove(sid);
            unregisterService(sid);
            e_2.a(TAG, "remove service from discovery manager, sid=" + sid);

            if (entry != null) {
                invokeCallbacks(DiscoveryService.class, listenerClientFactory,
                        new ServiceConnection.ClientCallback<DiscoveryService.Iface>() {
                            @Override
                            public void accept(DiscoveryService.Iface iface)
                                    throws TException {
                                iface.serviceRemoved(local, entry.description, null);
                            }
                        });
            }
        } else {
            e_2.b(TAG, "Invalid service input for registerServiceInternal. "
                    + "localDevice: " + (local == null ? "nullDevice" : local.friendlyName)
                    + ", description : " + (service == null ? "nullDescription" : service.name));
        }
    }

    /**
     * Store service.
     * 
     * @param service service to add to the store for the local device
     */
    private void storeService(Service service) {
        serviceStore.addService(service, o.a(false));
    }

    private List<Service> filterStartable(List<? extends DescribedHandle> handles) {
        List<Service> startable = new ArrayList<Service>();
        for (DescribedHandle handle : handles) {
            Service service = handle.getDescriptor();

            String sid = service.getId();

            // Disallowed handles are skipped entirely: they are not put in registeredServices and
            // not stored.
            if (!isAllowedHandle(handle)) {
                e_2.d(TAG,
                                String.format(
                                        "Ignoring invalid service %s from package %s",
                                        sid, handle.getLabel()));
                continue;
            }

            ServiceEntry current = activeServices.get(sid);

            // Example: an active entry whose description isSameAs the new one is skipped, so
            // reinstalling an unchanged package triggers no announcement.
            if (current != null && current.description.isSameAs(service)) {
                e_2.a(TAG, "Re-installing with no change, ignore, sid=" + sid);
                continue;
            }

            e_2.c(TAG,
                    String.format(
                            "Adding startable service %s from package %s", sid, handle.getLabel()));

            // Putting the handle here makes isRegistered true, so the service's later
            // registerService call takes the ownership path; activeServices is only filled by that
            // later call.
            registeredServices.put(sid, handle);

            storeService(service);
            startable.add(service);
        }

        return startable;
    }

    /**
     * Cancel search on specific explorers.
     * 
     * @param explorerUris of the explorers to cancel.
     * @throws TException on error.
     */
    @Override
    public void cancelSearch(List<String> explorerUris)
            throws TException {
        try {
            // An IllegalStateException from the manager is turned into TException, so it reaches
            // the remote caller as a declared error.
            searchManager.stopSearch(explorerUris);
        } catch (IllegalStateException e) {
            throw new TException("Fail to cancel search on explorers", e);
        }
    }

    private boolean isCallerOwner(DescribedHandle handle) {
        String caller = getCallerPackage();
        // A null caller package is never the owner.
        return caller != null && caller.equals(handle.getLabel());
    }

    @Override
    public void removeRegistrarListener(DeviceCallback listener) {
        removeListenerFor(DiscoveryService.class, listener);
    }

    protected void removeListenerFor(Class<?> cls, DeviceCallback listener) {
        try {
            // An IllegalArgumentException from the registry is reported and swallowed, so removing
            // an unknown listener does not fail the caller.
            listenerRegistry.removeCallback(listener);
        } catch (IllegalArgumentException e) {
            e_2.d(TAG,
                    "Illegal remove listener argument: " + o.a(listener) + " Reason:"
                            + e.getMessage());
        }
    }

    private void recordService(List<String> explorers, Service desc, String label) {
        e_2.c(TAG,
                String.format("Registering service %s from package %s", desc.getId(), label));

        // local is worked out from the explorer list at record time; a later change to that list
        // does not update it.
        ServiceEntry entry = new ServiceEntry(desc, explorers, containsLocalId(explorers), label);
        activeServices.put(desc.getId(), entry);
    }

    public List<Device> findDevices(ServiceFilter filter) throws TException {
        // A null filter is replaced by ServiceFilterImpl(null). Strict uuid matching is used only when the
        // filter is both local-only and all-devices.
        ServiceFilter filterFinal = filter == null ? new ServiceFilterImpl(null) : filter;

        boolean matchStrictUuid = filterFinal.isLocalOnly() && filterFinal.isAllDevices();

        // getDevices receives the negation, so it gets false only for a local-only, all-devices
        // filter and true otherwise.
        return serviceStore.getDevices(filterFinal.getServiceId(), !matchStrictUuid);
    }

    protected void addListenerFor(Class<?> cls, DeviceCallback callback) {
        try {
            // As in removeListenerFor, an IllegalArgumentException is reported and not propagated.
            listenerRegistry.addCallback(callback, listenerClientFactory, cls);
        } catch (IllegalArgumentException e) {
            e_2.d(TAG,
                    "Illegal add listener argument: " + o.a(callback) + " Reason:"
                            + e.getMessage());
        }
    }

    /**
     * Get a list of local or device specific services.
     * 
     * @param device as location of the services to retrieve.
     * @return a List of ServiceDescriptions, which may be empty.
     */
    @Override
    public List<Service> getServicesByDevice(Device device) {
        // The device must be non-null; its uuid selects the services, which are then filtered
        // against the device itself.
        List<Service> services = serviceStore.getServices(device.getUuid());
        return DiscoveryStore.filterByDevice(services, device);
    }

    @Override
    public void onExplorerRemoved(final Explorer explorer) {
        invokeCallbacks(DiscoveryService.class, listenerClientFactory, new ServiceConnection.ClientCallback<DiscoveryService.Iface>() {

            @Override
            public void accept(DiscoveryService.Iface iface) throws TException {
                // Every DiscoveryService callback is told that discovery finished for the removed
                // explorer's name.
                iface.discoveryComplete(explorer.getName());
            }
        });
    }

    public void shutdownSearch() {
        searchManager.refresh();
    }

    @Override
    public void onServiceRemoved(Explorer explorer, Service description, Device device) {
        // All three arguments are required; otherwise nothing is sent, and the report lists the
        // missing ones, for example " Explorer Device".
        if (explorer != null && description != null && device != null) {
            notifyServiceRemoved(device, description, explorer.getName());
            eventNotifier.serviceRemoved(device, description, explorer.getName());
        } else {
            StringBuffer strBuf = new StringBuffer();
            if (explorer == null) {
                strBuf.append(" Explorer");
            }
            if (description == null) {
                strBuf.append(" Description");
            }
            if (device == null) {
                strBuf.append(" Device");
            }
            e_2.b(TAG, "Illegal arguments to serviceLost:" + strBuf.toString());
        }
    }

    @Override
    public void onExplorerAdded(final Explorer explorer) {
        // The endpoint notifier is told first, then each callback receives searchComplete with the
        // same explorer name.
        eventNotifier.searchComplete(explorer.getName());
        invokeCallbacks(DiscoveryService.class, listenerClientFactory, new ServiceConnection.ClientCallback<DiscoveryService.Iface>() {

            @Override
            public void accept(DiscoveryService.Iface iface)
                    throws TException {
                iface.searchComplete(explorer.getName());
            }
        });
    }

    public void subscribeDevice(Device device, String namespace){
        searchManager.processConnectedDevice(device, namespace);
    }

    @Override
    public boolean onDeviceFound(Explorer explorer, Device device) {
        // Always returns false; device events are not acted on here.
        return false;
    }

    @Override
    public void onDeviceLost(Explorer explorer, Device device) {
    }

    @Override
    public void onServiceAdded(Explorer explorer, Service description, Device device) {

        // Both recipients are notified only when o.a(description, o.e(device)) holds; explorer
        // must be non-null, as its name is read without a check.
        if (o.a(description, o.e(device))) {
            notifyServiceAdded(device, description, explorer.getName());
            eventNotifier.serviceAdded(device, description, explorer.getName());
        } else {
            e_2.a(TAG, "Service :" + description
                    + ": from device :" + o.c(device)
                    + " to be accessed from this device. Skipping serviceAdded callback");
        }
    }

    private boolean isAllowedHandle(DescribedHandle handle) {
        // Only PROTECTED services need a platform permission, checked against the handle's package
        // label.
        if (isProxyService(handle.getDescriptor())) {
            return checkPlatformPermission(handle.getLabel());
        }

        return true;
    }

    public synchronized void announceDiscovery(boolean synchronous) {
        e_2.a(TAG,
                "announce discovery records: started=" + discoveryStarted
                        + ",force=" + synchronous);
        // A no-op until startDiscovery has run; synchronous is passed through unchanged.
        if (discoveryStarted) {
            searchManager.updateRecords(synchronous);
        }
    }

    @Override
    public DeviceCallback registerCallback(final String service,
            final String session, final int protocol, final short flags) {
        List<String> explorers = new ArrayList<String>();
        // The session becomes the only explorer id, so the entry is marked local only when the
        // session equals the p.l().d() value.
        explorers.add(session);

        Service callback = createCallbackDescription(service, protocol, flags);

        // Recorded under the caller's package before storing, so whisperlinkConsumerInit can later
        // remove it by matching its id.
        recordService(explorers, callback, getCallerPackage());
        storeService(callback);

        // The returned callback carries the session as its comm channel id.
        DeviceCallback call = new DeviceCallback(o.a(true), callback);
        call.setCommChannelId(session);
        return call;
    }

    private Service createCallbackDescription(String serviceName, int protocol, short flags) {

        Service callback = templateDescription.copy();

        // Example: id 7 with service "player" gives "wlink_cb_7_player"; when the i.a check on
        // serviceName holds, the name stays "wlink_cb_7".
        String name = "wlink_cb_" + nextId();
        if (!com.amazon.whisperlink.util.i.a(serviceName)) {
            name += "_" + serviceName;
        }

        callback.setSid(name);
        // The protocol value is stored as the port of the callback description.
        callback.setPort(protocol);
        callback.setFlags(flags);

        return callback;
    }

    @Override
    public void setDiscoverable(boolean visible, int timeout, List<String> explorers)
            throws TException {
        // explorers must be non-null: it is copied into a HashSet before the try block.
        e_2.a(TAG, "set discoverable=" + visible + ", explorers=" + new HashSet<String>(explorers));

        try {
            if (visible) {
                searchManager.startDiscoverable(timeout, explorers);
            } else {
                searchManager.stopDiscoverable(explorers);
            }
        } catch (IllegalStateException e) {
            // As in cancelSearch, an IllegalStateException reaches the caller as TException.
            throw new TException("Fail to change discoverability of the explorers", e);
        }
    }

    @Override
    public void registerDataExporter(Service service, List<String> explorers) {
        // Data exporters live in the RegistrarStore singleton, not in this registrar's maps.
        RegistrarStore.getInstance().associate(service, explorers);

    }

    @Override
    public void deregisterDataExporter(Service service) {
        RegistrarStore.getInstance().removeDataExporter(service);
    }

    @Override
    public List<Service> getFilteredServices(ServiceFilter filter)
            throws TException {
        Device device = filter.getDevice();

        if (device == null) {
            // Only the device is required; the service id is passed to the store as given.
            throw new TException("Device cannot be null");
        }
        
        // The list holds at most one service; a miss gives an empty list, not an exception.
        ArrayList<Service> services = new ArrayList<Service>(1);
        String uuid = device.getUuid();
        Service service = serviceStore.getService(uuid, filter.getServiceId());
        
        if (service != null) {
            services.add(service);
        } else {
            e_2.a(TAG, "service can't be found on device=" + uuid
                    + ", sid=" + filter.getServiceId());
        }
        
        return services;
    }

    /**
     * Registers the handles and announces the startable services.
     * 
     * @param apps handles whose services may be started
     * @param services handles to register
     */

    public void announceAll(List<? extends DescribedHandle> apps, List<? extends Handle> services) {

        // Handles are recorded first, then startable services are filtered; an empty startable
        // list skips applyChanges entirely.
        registerHandles(services);
        List<Service> startables = filterStartable(apps);
        e_2.a(TAG,
                "services added for announcement=" + startables.size());

        // Re-announces only when the delta tracker reports a change.
        if (!startables.isEmpty() && announcer.applyChanges(startables)) {
            reAnnounce(false);
        }
    }

    public void startAndWait(String sid, long timeout) throws InterruptedException,
            TTransportException {
        Handle handle = registeredServices.get(sid);
        boolean system = localServices.containsKey(sid);

        // An unknown sid returns quietly; it is reported only when it is neither a system id nor
        // passes o.c.
        if (handle == null) {
            if (!system && !o.c(sid)) {
                e_2
                        .b(TAG,
                                "Expected startAndWait to launch a service, " + "service not found for: " + sid);
            }
            return;
        }

        if (!system && !o.c(sid)) {
            // Holding the handle's monitor is required for wait and pairs with the notifyAll in
            // registerService, so a registration cannot slip between the check and the wait.
            synchronized (handle) {
                // Already active: nothing to start or wait for.
                if (activeServices.containsKey(sid)) {
                    e_2.a(TAG, sid + " is already running. Not starting it again.");
                    return;
                }

                synchronized (pendingStarts) {
                    // Only the first caller refreshes the handle; later callers for the same sid
                    // skip the refresh and just wait.
                    if (pendingStarts.add(sid)) {
                        handle.refresh();
                    } else {
                        e_2.a(TAG, sid + " is already being started. Waiting for it to start.");
                    }
                }

                e_2.b_2.a_2 t = e_2.a();

                try {
                    long ms = System.currentTimeMillis();

                    e_2.a(t, "SERVICE_LAUNCH_TIME_" + sid, e_2.b_2.b_3.START_TIMER, 0);

                    // remaining shrinks by the time actually slept. Example: timeout 5000 and a
                    // wake after 2000 leave 3000. The remaining <= timeout test ends the loop if a
                    // clock step backwards makes it grow. A timeout of 0 or less skips waiting, so
                    // an inactive service times out at once.
                    long remaining = timeout;
                    // Loop is here to avoid unlikely spurious wake failures
                    while (remaining > 0 && remaining <= timeout && !activeServices.containsKey(sid)) {
                        e_2.a(TAG, "Waiting on service " + sid + " to launch");
                        handle.wait(remaining);
                        long now = System.currentTimeMillis();
                        long diff = (now - ms);
                        remaining -= diff;
                        ms = now;
                        e_2.a(TAG, "diff=" + diff + ", remaining timeout=" + remaining);
                    }

                    // Still inactive after waiting: the timer is dropped, a timeout counted and
                    // TTransportException thrown; an InterruptedException from wait also
                    // propagates.
                    if (!activeServices.containsKey(sid)) {
                        e_2.a(t, "SERVICE_LAUNCH_TIME_" + sid, e_2.b_2.b_3.REMOVE_TIMER, 0);
                        e_2.a(t, "SERVICE_LAUNCH_TIMED_OUT_" + sid, e_2.b_2.b_3.COUNTER, 1);

                        e_2.b(TAG, sid + " timed out trying to launch.");
                        throw new TTransportException(sid + " timed out trying to launch.");
                    }

                    e_2.a(t, "SERVICE_LAUNCH_TIME_" + sid, e_2.b_2.b_3.STOP_TIMER, 0);
                    e_2.a(TAG, sid + " successfully launched, continuing");
                } finally {
                    e_2.a(t, null, e_2.b_2.b_3.RECORD, 0);

                    // Runs on success, timeout or interrupt, so a failed start never blocks later
                    // refresh attempts.
                    synchronized (pendingStarts) {
                        pendingStarts.remove(sid);
                    }
                }
            }

            e_2.a(TAG,
                    "Service " + sid + " has launched, continuing to process connection");

        } else {
            e_2.b(TAG, "Bad SID found attempting to start system service: " + sid);
        }
    }

    /**
     * Search explorers.
     * 
     * If a user specify explorers, this is an active search. Otherwise, this is a full search.
     * 
     * @param template filter for search.
     * @param explorers to search on.
     * @param forceSearch passed on to the search manager.
     * @throws TException on error.
     */
    public void searchExplorers(Service template, List<String> explorers, boolean forceSearch)
            throws TException {

        // A null explorer list means a full search; a failure there is only reported, while an
        // explicit list turns it into TException.
        try {
            searchManager.startSearch(template, explorers, forceSearch);
        } catch (IllegalStateException e) {
            // throw exception if user specify explorer ids
            // for full search, keep the TException opaque to the user
            if (explorers != null) {
                throw new TException("Search for all devices on explorers failed", e);
            } else {
                e_2
                        .c(TAG,
                                "Full search on SearchAll that ran into a problem on an individual explorer: " + e.getMessage());
            }
        }
    }

    @Override
    public void verifyConnectivity(List<Device> filter) throws TException {
        try {
            // Every exception is reported and swallowed, so this never throws despite its
            // signature.
            searchManager.updateServices(filter);
        } catch (Exception e) {
            e_2.b(TAG, "Exception in Connectivity Verifier", e);
        }
    }

    /**
     * Synchronized on this registrar, so fan-outs run one at a time and cannot interleave with
     * start, stop or announceDiscovery.
     */
    protected synchronized <N, T extends TServiceClient> void invokeCallbacks(
            Class<?> cls, TServiceClientFactory<T> key,
            ServiceConnection.ClientCallback<N> notify) {
        Set<DeviceCallback> listeners = listenerRegistry.getCallbacks(cls);
        e_2.a(TAG,
                "Invoke callback, number of callbacks=" + listeners.size());

        // Each callback in the registry's set for the class is invoked in turn through the
        // registry.
        for (DeviceCallback callback : listeners) {
            listenerRegistry.invokeCallback(callback, notify);
        }

    }

    private synchronized <N, T extends TServiceClient>
            void invokeCallbacksFor(Class<?> cls, TServiceClientFactory<T> key,
            ServiceConnection.ClientCallback<N> notify, String destDevice, String sid) {
        Set<DeviceCallback> listeners = listenerRegistry.getCallbacks(cls);
        
        // Same fan-out as invokeCallbacks, but each callback passes isCallbackAllowed for the
        // destination device and sid first.
        for (DeviceCallback callback : listeners) {
            if (!isCallbackAllowed(callback, destDevice, sid)) {
                e_2.a(TAG,
                                "Registrar callback skipped, callback="
                                        + o.a(callback)
                                        + " for device :" + destDevice);
                continue;
            }
            listenerRegistry.invokeCallback(callback, notify);
        }
    }


    private boolean isCallbackAllowed(DeviceCallback listener, String destDevice, String sid) {
        // Only sids with the reserved prefix are filtered; every other sid is delivered.
        if (isAmazonService(sid)) {

            return hasReservedDevice(destDevice, reservedTransports);
        }

        return true;
    }

    boolean hasReservedDevice(String destDevice, Set<String> reservedTransports) {
        Device device = null;
        try {
            // A lookup failure is reported and leaves device null, so the callback is still
            // delivered.
            device = searchManager.findDevice(destDevice);
        } catch (TException e) {
            e_2.d(TAG,
                    "Exception when attempting to get the latest device and invoke hacked callback :" + e.getMessage());
        }

        // Returns false, which skips the callback, only when a device is found with non-zero flags
        // and a service-map key "inet" or "cloud"; a device with flags 0 delivers it whatever its
        // keys.
        if (device != null && device.getFlags() != 0) {
            for (String type : device.getServiceMap().keySet()) {
                if (reservedTransports.contains(type)) {
                    return false;
                }
            }

        }

        // In all other cases, including no device found, invoke the callback.
        return true;

    }

    @Override
    public Object getSelf() {
        return this;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T does nothing at runtime because of erasure, so the original Throwable is
        // thrown as is; the RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

    // The registrar's wire methods that carry other names above, and the names other parts of
    // the platform call.

    @Override
    public List<Service> getLocalRegisteredServices() {
        // Alias for getServices.
        return getServices();
    }

    public List<Service> getLocalServices() {
        return getServices();
    }

    public List<Service> loadRouters() {
        return getServices();
    }

    @Override
    public List<Device> getKnownDevices(ServiceFilter filter) throws TException {
        return findDevices(filter);
    }

    @Override
    public void clearDiscoveredCache() {
        shutdownSearch();
    }

    @Override
    public void searchAll(Service criteria, List<String> explorerIds, boolean forceSearch)
            throws TException {
        searchExplorers(criteria, explorerIds, forceSearch);
    }

    public void deregisterCallback(String sid) {
        removeService(sid);
    }

    public void waitForService(String sid, long timeoutMillis) throws InterruptedException,
            TTransportException {
        startAndWait(sid, timeoutMillis);
    }

    public org.apache.thrift.transport.TTransport getTransport(String sid, int protocol) throws TTransportException {
        return openChannel(sid, protocol);
    }

    /**
     * A device connected over the channel: a known device is processed as connected.
     */
    public void onIncomingConnection(String deviceUuid, String channel) {
        // Unknown uuids are ignored; a known device is passed with the channel as the namespace.
        Device device = serviceStore.getDevice(deviceUuid);
        if (device != null) {
            subscribeDevice(device, channel);
        }
    }

    /**
     * @return the description of an active or launchable service, or null.
     */
    public Service getRunnableService(String sid) {
        // An active entry wins; otherwise the description of a handle installed by announceAll is
        // returned, and null when neither exists.
        ServiceEntry entry = activeServices.get(sid);
        if (entry != null) {
            return entry.description;
        }
        DescribedHandle handle = registeredServices.get(sid);
        return handle != null ? handle.getDescriptor() : null;
    }
}
