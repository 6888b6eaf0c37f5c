package app.device.callback;

import app.discovery.exchange.DiscoveryUtil;
import app.discovery.verification.ConnectivityVerifier;
import app.platform.core.PlatformCoreManager;
import app.discovery.rpc.CallbackResultCode;
import app.discovery.rpc.Device;
import app.discovery.rpc.Registrar;
import app.discovery.rpc.Service;

import com.amazon.whisperlink.util.NotSupportedException;
import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.i;
import com.amazon.whisperlink.util.k;
import com.amazon.whisperlink.util.DeviceInfoMerger;
import com.amazon.whisperlink.util.o;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The {@link DiscoveryManager} is responsible for managing all
 * {@link Explorer}s.
 * <p>
 * The {@link DiscoveryManager} mainly provides the following functionalities:
 * <ul>
 * <li>Provide a service discovery database ({@link DiscoveryStore}) that store
 * the discovered devices and services.</li>
 * <li>Staring and stopping {@link Explorer}s based on user requests.</li>
 * <li>Reacting to events from explorers (new device or lost device, new service
 * or lost service), conflict resolution actions, such as whether to drop,
 * replace a service record, and updating the {@link DiscoveryStore}.</li>
 * <li>Exchange services with a new device detected by one of the explorers.</li>
 * </ul>
 *
 */
public class DiscoveryManager implements DiscoveryListener {
    private final Registrar registrar;
    private final DiscoveryStore store;
    private final ServiceDeltaTracker deltaTracker;
    private final DiscoveryListener delegate;
    private final ConnectivityVerifier verifier;
    /**
     * UUIDs of devices whose service exchange is in progress. A UUID is added when an exchange
     * starts and removed when it ends, whatever the outcome.
     */
    private final Set<String> exchangingDevices;

    public DiscoveryManager(DiscoveryListener delegate, Registrar registrar) {
        this.registrar = registrar;
        this.store = delegate.getStore();
        this.deltaTracker = delegate.getDeltaTracker();
        this.delegate = delegate;
        verifier = new ConnectivityVerifier(this);
        // The synchronized wrapper makes each add and remove atomic, so two tasks for the same
        // UUID cannot both see the UUID as absent.
        exchangingDevices = Collections.synchronizedSet(new HashSet<>());
    }

    /**
     * Reconciles or exchanges the service list of one connected device. At most one task per
     * device UUID does work at a time.
     */
    private class ServiceExchangeTask implements Runnable {
        private final Explorer explorer;
        private final Device device;
        private final String transportId;
        private final String channelId;

        private ServiceExchangeTask(Device device,
                                    Explorer explorer,
                                    String transportId,
                                    String channelId) {
            this.explorer = explorer;
            this.device = device;
            this.transportId = transportId;
            this.channelId = channelId;
        }

        @Override
        public void run() {
            // add returns false when the UUID is already present, so a second task for the same
            // device logs and returns without touching the store.
            if (!exchangingDevices.add(device.getUuid())) {
                e_2.c("DiscoveryManager", "Services already being exchanged for :" + device.getUuid());
                return;
            }
            try {
                String uuid = DiscoveryUtil.reconcileServices(device, transportId, store, DiscoveryManager.this, explorer, false);
                // Only a null result leads to a full exchange with retry. Any uuid returned
                // counts as reconciled.
                if (null == uuid) {
                    DiscoveryUtil.exchangeServicesWithRetry(device, DiscoveryManager.this, channelId, explorer, store);
                }
            } finally {
                // Done in finally so an exception cannot leave the UUID in the set, which would
                // block every later exchange for that device.
                exchangingDevices.remove(device.getUuid());
            }
        }
    }

    /**
     * Marks the given explorers as no longer discoverable.
     *
     * @param explorerList the list of explorers to be disabled as discoverable.
     * @return the set of explorers that failed to complete this operation
     */
    private Set<String> disableDiscoverable(List<String> explorerList) {
        return applyDiscoverable(explorerList, false);
    }

    protected Collection<Explorer> getExplorers() {
        return PlatformCoreManager.getCoreInstance().getExplorers();
    }

    /**
     * Starts discovery from the {@link DiscoveryManager}, and the
     * {@link DiscoveryManager} will delegate the starting operation to all
     * explorers.
     */
    public void start() {
        e_2.a("DiscoveryManager", "starting explorers");
        e_2.a("DiscoveryManager", "DiscoveryManager_Start", "Perf Logging", e_2.b_2.c_2.START);
        verifier.start();
        // Failed explorers are removed from the core only after the loop, so the loop sees the
        // whole collection.
        ArrayList<Explorer> dysfunctional = new ArrayList<>();
        // One pending delta is taken and the same object is passed to every explorer.
        ServiceDelta update = deltaTracker.takePending();
        e_2.a("DiscoveryManager", "update=" + update);
        for (Explorer explorer : getExplorers()) {
            try {
                // Only NotSupportedException marks an explorer as dysfunctional. Any other
                // exception leaves this method, and the explorers after it are not started.
                explorer.start(this, registrar, update);
            } catch (NotSupportedException e) {
                e_2.b("DiscoveryManager", "Failed to start an explorer: " + explorer.getName(), e);
                dysfunctional.add(explorer);
            }
        }
        PlatformCoreManager coreInstance = PlatformCoreManager.getCoreInstance();
        for (Explorer explorer : dysfunctional) {
            // note that the core is a singleton, therefore we are correcting
            // dysfunctional explorers globally.
            coreInstance.removeExplorer(explorer.getName());
        }
        e_2.a("DiscoveryManager", "DiscoveryManager_Start", "Perf Logging", e_2.b_2.c_2.END);
    }

    /**
     * Perform service discovery on a new connected network.
     *
     * @param transportId the transport ID of the connected network.
     */
    public void onNetworkConnected(String transportId) {
        e_2.a("DiscoveryManager", "Network connected, transportId=" + transportId);
        // A null transportId matches no explorer, so nothing is searched.
        for (Explorer explorer : findExplorersByTransport(transportId)) {
            explorer.onNetworkConnected(transportId);
        }
    }

    /**
     * Notifies the explorers of a disconnected network and drops the transport
     * from the connectivity verifier.
     *
     * @param transportId the transport ID of the disconnected network.
     */
    public void onNetworkDisconnected(String transportId) {
        e_2.a("DiscoveryManager", "Network disconnected, transportId=" + transportId);
        for (Explorer explorer : findExplorersByTransport(transportId)) {
            explorer.onNetworkDisconnected(transportId);
        }
        // Runs after the explorers have been notified.
        verifier.removeTransport(transportId);
    }

    @Override
    public ServiceDeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    @Override
    public DiscoveryStore getStore() {
        return store;
    }

    @Override
    public void onExplorerAdded(Explorer explorer) {
        delegate.onExplorerAdded(explorer);
    }

    /**
     * Stops all explorers. This operation actually delegates to
     * {@link Explorer#stop(boolean)}. For the implementation of
     * {@link #stop(boolean)}, see {@link Explorer#stop(boolean)}
     */
    public void stop(boolean clearDatabase) {
        e_2.a("DiscoveryManager", "Stopping explorers");
        for (Explorer explorer : getExplorers()) {
            stopExplorer(explorer, clearDatabase);
        }
        // The verifier is stopped only after every explorer has been tried. stopExplorer swallows
        // failures, so one failing explorer does not keep the others running.
        verifier.stop();
    }

    /**
     * Gets the explorer specified by the given explorer id.
     */
    public Explorer findExplorer(String explorerId) {
        // Ids for which i.a is true return null without consulting the core.
        if (i.a(explorerId)) {
            return null;
        } else {
            return PlatformCoreManager.getCoreInstance().getExplorer(explorerId);
        }
    }

    /**
     * Processes a device found from a new or existing connection, as part of
     * peer-to-peer discovery.
     *
     * @param remoteDevice the remote device.
     * @param transportKey the channel ID to the new remote device.
     */
    public void processConnectedDevice(Device remoteDevice, String transportKey) {
        if (!isValidDevice(remoteDevice)) return;

        // isValidDevice has guaranteed exactly one route, so this first key is the device's only
        // route. It is then used as the transport id for the explorer lookup.
        String channelId = remoteDevice.getRoutes().keySet().iterator().next();
        Set<Explorer> explorers = findExplorersByTransport(channelId);
        // A device whose route matches no explorer is dropped without an exchange.
        if (explorers.size() == 0) {
            e_2.c("DiscoveryManager", "Could not process device found from connection as channel :" + channelId + " is not related to any explorer.");
            return;
        }

        // The result is a HashSet. If several explorers share the transport, which one is used is
        // not defined.
        Explorer discoveryExplorer = explorers.iterator().next();
        // transportKey goes to reconcileServices and channelId goes to exchangeServicesWithRetry;
        // the two are not interchangeable.
        k.b("DiscoveryManager_SvcExchng", new ServiceExchangeTask(remoteDevice, discoveryExplorer, transportKey, channelId));
    }

    /**
     * Passes the given devices to the connectivity verifier.
     *
     * @param devices the list of devices to be updated.
     */
    public void updateServices(List<Device> devices) {
        verifier.verifyDevices(devices);
    }

    private List<String> defaultIfNull(List<String> explorerIds) {
        // Only null selects the default ids. An empty list is kept as is, so the caller then acts
        // on nothing and sees no failure.
        return explorerIds == null ? getActiveExplorerIds() : explorerIds;
    }

    /**
     * Marks the given explorers as discoverable.
     *
     * @param explorerList the id list.
     * @return the set of explorers that failed to complete this operation
     */
    private Set<String> enableDiscoverable(List<String> explorerList) {
        return applyDiscoverable(explorerList, true);
    }

    @Override
    public void onExplorerRemoved(Explorer explorer) {
        onDeviceLost(explorer);
    }

    @Override
    public void onDeviceLost(Explorer explorer) {
        delegate.onDeviceLost(explorer);
    }

    @Override
    public void onDeviceLost(Explorer explorer, Device device) {
        // Services are read before removeExplorer so they can still be reported after the store
        // changes.
        e_2.a("DiscoveryManager", "Device :" + o.g(device) + " lost in explorer :" + explorer.getName());
        List<Service> oldList = store.getServices(device.getUuid());
        boolean updated = store.removeExplorer(explorer, device);
        e_2.a("DiscoveryManager", "device lost update=" + updated);
        // Listeners hear nothing unless the store reported a change. Each service removal is
        // reported before the device loss.
        if (updated) {
            if (oldList != null) {
                for (Service service : oldList) {
                    delegate.onServiceRemoved(explorer, service, device);
                }
            }
            delegate.onDeviceLost(explorer, device);
        }
    }

    /**
     * Checks that a device found from a connection has a UUID and exactly one
     * route, and logs the reason if it does not.
     *
     * @param device the device
     * @return true if the device is is valid
     */
    private boolean isValidDevice(Device device) {
        // Checks run in this order: null, then UUID, then route count. Each failure bumps its own
        // counter by 1, and the route messages can include the UUID because it was checked first.
        if (device == null) {
            e_2.a(null, "DEVICE_FROM_CONNECTION_NULL", e_2.b_2.b_3.COUNTER, (double) 1);
            e_2.d("DiscoveryManager", "Remote device is null");
            return false;
        } else if (device.getUuid() == null) {
            e_2.a(null, "DEVICE_FROM_CONNECTION_NO_UUID", e_2.b_2.b_3.COUNTER, (double) 1);
            e_2.d("DiscoveryManager", "Remote device has no UUID");
            return false;
        } else if (device.getRoutesSize() == 0) {
            e_2.a(null, "DEVICE_FROM_CONNECTION_NO_ROUTES", e_2.b_2.b_3.COUNTER, (double) 1);
            e_2.d("DiscoveryManager", "Remote device has no routes :" + device.getUuid());
            return false;
        } else if (device.getRoutesSize() != 1) {
            e_2.a(null, "DEVICE_FROM_CONNECTION_MULTIPLE_ROUTES", e_2.b_2.b_3.COUNTER, (double) 1);
            e_2.d("DiscoveryManager", "Remote device has multiple routes :" + o.d(device));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stops searching for devices in the given explorer ids.
     */
    public void stopSearch(List<String> explorerIds) {
        // Every listed explorer gets stopSearch(). The exception is thrown only after all have been
        // tried.
        checkNoFailures(prepareDiscoverable(defaultIfNull(explorerIds)), "Stop search");
    }


    /**
     * Find explorers by transport id.
     */
    public Set<Explorer> findExplorersByTransport(String transportId) {
        Collection<Explorer> explorers = getExplorers();
        // Capacity is twice the explorer count. For example, 4 explorers give an initial capacity
        // of 8.
        Set<Explorer> result = new HashSet<>((explorers.size() * 2));
        for (Explorer explorer : explorers) {
            for (String tranId : explorer.getTransports()) {
                // Collecting into a set means an explorer listing the same transport twice appears
                // once. A null transportId matches nothing.
                if ((transportId != null) && (transportId.equals(tranId))) {
                    result.add(explorer);
                }
            }
        }
        return result;
    }

    /**
     * Collects the names of explorers whose isRunning() returns false.
     */
    public List<String> getActiveExplorerIds() {
        Collection<Explorer> explorerList = getExplorers();
        List<String> result = new ArrayList<>(explorerList.size());
        for (Explorer explorer : explorerList) {
            if (!explorer.isRunning()) {
                result.add(explorer.getName());
            }
        }
        return result;
    }

    /**
     * Stops the given explorers.
     *
     * @param explorerList the id list.
     * @return the set of explorers that failed to complete this operation
     */
    private Set<String> prepareDiscoverable(List<String> explorerList) {
        // Unknown ids and ids whose stopSearch() threw are both returned. A failure does not end the
        // loop.
        Set<String> result = new HashSet<>();
        for (String explorerId : explorerList) {
            Explorer explorer = findExplorer(explorerId);
            if (explorer != null) {
                try {
                    explorer.stopSearch();
                } catch (Throwable e) {
                    e_2.a("DiscoveryManager", "Failed to mark discoverable for explorer, explore id=" + explorerId, e);
                    result.add(explorerId);
                }
            } else {
                result.add(explorerId);
            }
        }
        return result;
    }

    /**
     * Adds the device to our store and reports it if the store was updated.
     * <p>
     * A duplicate WhisperCast device is removed first and its services are
     * transferred to the new device.
     * </p>
     */
    @Override
    public boolean onDeviceFound(Explorer explorer, Device device) {
        e_2.a("DiscoveryManager", "Device :" + o.c(device) + " found in explorer :" + explorer.getName());
        // A device for which o.f is true is rejected before the store is read or changed.
        if (o.f(device)) {
            e_2.b("DiscoveryManager", "Local device re-discovered again! This should not happen");
            return false;
        }

        List<Service> oldList = null;
        List<Device> deviceList = store.getAllDevices(true);
        // Duplicates are matched on CDS id among the devices returned by getAllDevices(true).
        Device duplicate = DeviceInfoMerger.findByCdsId(deviceList, device.getCdsId());
        if (duplicate != null) {
            // Only a duplicate of this device type is replaced. Any other CDS duplicate is just
            // logged, and both records stay.
            if (duplicate.getDeviceType() == CallbackResultCode.FIVE_VALUE.getValue()) {
                e_2.c("DiscoveryManager", "Found duplicate WhisperCast device - removing and transferring services");
                // Captured before onDeviceLost runs for the duplicate, which may change the
                // store's records.
                oldList = store.getServices(duplicate.getUuid());
                onDeviceLost(explorer, duplicate);
            } else {
                e_2.a("DiscoveryManager", "Found CDS Duplicate that is not a WhisperCastDisplay! New Device="
                        + o.c(device) + " duplicate="
                        + o.c(duplicate));
            }
        }

        // Transferred services are replayed only if addExplorer reports a change. The device is
        // reported before its services.
        boolean updated = store.addExplorer(explorer, device);
        e_2.c("DiscoveryManager", "device found updated=" + updated);
        if (updated) {
            delegate.onDeviceFound(explorer, device);
            if (oldList != null) {
                for (Service service : oldList) {
                    e_2.a("DiscoveryManager", "service transferred: device=" + o.c(device) + ", service=" + service.getServiceId());
                    // Goes through this class's onServiceAdded, so each service is both stored and
                    // reported.
                    onServiceAdded(explorer, service, device);
                }
            }
        }
        return updated;
    }

    @Override
    public void onServiceRemoved(Explorer explorer, Service service, Device device) {
        e_2.a("DiscoveryManager", "serviceLost: device=" + device.getUuid() + ", service=" + service.getServiceId() + ", explorer=" + explorer.getName());
        // hasService removes the record and returns whether it did. The delegate is therefore told
        // once per stored record, and repeated removals report nothing.
        if (store.hasService(device.getUuid(), service.getServiceId())) {
            delegate.onServiceRemoved(explorer, service, device);
        }
    }

    /**
     * Gets the device with the given id from the store.
     */
    public Device getDevice(String deviceId) {
        return store.getDevice(deviceId);
    }

    /**
     * Runs the given list of explorers via {@link Explorer#search(boolean)}
     *
     * @param explorerList the id list.
     * @param run          if the given explorers must be set to enabled if true, or
     *                     disabled otherwise
     * @return the set of explorers that failed to complete this operation
     */
    private Set<String> searchExplorers(List<String> explorerList, boolean run) {
        // An explorer that throws is recorded under its getName(), while an unknown id is recorded
        // as given.
        Set<String> result = new HashSet<>();
        for (String explorerId : explorerList) {
            Explorer explorer = findExplorer(explorerId);
            if (explorer != null) {
                try {
                    explorer.search(run);
                } catch (Throwable e) {
                    e_2.a("DiscoveryManager", "Fail to search on explorer, explorer id=" + explorer.getName());
                    result.add(explorer.getName());
                }
            } else {
                result.add(explorerId);
            }
        }
        return result;
    }

    /**
     * Makes the given list of explorers discoverable.
     *
     * @param visibilityTimeSecs unused.
     * @param explorerIds        the list of explorer ids.
     */
    public void startDiscoverable(int visibilityTimeSecs, List<String> explorerIds) {
        // visibilityTimeSecs is not passed on.
        checkNoFailures(enableDiscoverable(defaultIfNull(explorerIds)), "Start discoverable");
    }

    /**
     * Stops making the given list of explorers discoverable.
     *
     * @param explorerIds the list of explorer ids.
     */
    public void stopDiscoverable(List<String> explorerIds) {
        checkNoFailures(disableDiscoverable(defaultIfNull(explorerIds)), "Stop discoverable");
    }

    /**
     * Starts searching for devices in the given explorer id list.
     *
     * @param explorerList the id list.
     */
    public void startSearch(Service serviceId, List<String> explorerList, boolean enforceSecureVisibility) {
        // enforceSecureVisibility is the value handed to search on each explorer.
        checkNoFailures(searchExplorers(defaultIfNull(explorerList), enforceSecureVisibility), "Start search");
    }

    /**
     * Clears every record but the local device's from the store and starts the
     * explorers again.
     */
    public void refresh() {
        // The store is cut back before explorers restart, so devices found again are added to the
        // reduced store.
        store.retainLocal();
        for (String explorerId : getActiveExplorerIds()) {
            Explorer explorer = findExplorer(explorerId);
            if (explorer != null) {
                explorer.clearDiscoveredCache();
            }
        }
    }

    /**
     * Update all services records in all explorers.
     *
     * @param forceUpdateToNetwork indicates whether we should update even when there is no updated services
     */
    public void updateRecords(boolean forceUpdateToNetwork) {
        // One delta is taken and shared. An explorer that throws is logged, and the remaining
        // explorers are still updated.
        ServiceDelta update = deltaTracker.takePending();
        e_2.a("DiscoveryManager", "update=" + update);
        for (Explorer explorer : getExplorers()) {
            try {
                explorer.onChange(update, forceUpdateToNetwork);
            } catch (Exception e) {
                e_2.b("DiscoveryManager", "Explorer " + (explorer != null ? explorer.getName() : "null") + " failed adding discovery record for " + update.added, e);
            }
        }
    }

    /**
     * Add service to our store, and report it.
     */
    @Override
    public void onServiceAdded(Explorer explorer, Service service, Device device) {
        e_2.a("DiscoveryManager", "serviceFound: device=" + device.getUuid() + ", service=" + service.getServiceId() + ", explorer=" + explorer.getName());
        store.addService(service, device);
        delegate.onServiceAdded(explorer, service, device);
    }

    /**
     * Returns the device belonging to the given device id.
     *
     * @param deviceId the unique device id.
     * @return null if there is no such device being observed by the system, or
     * the device object otherwise.
     */
    public Device findDevice(String deviceId) throws org.apache.thrift.TException {
        return store.findDevice(deviceId, true);
    }

    /**
     * Simply stops an explorer.
     *
     * @param explorer        the explorer to be stopped.
     * @param destroyServices is a boolean flag passed on to the explorer.
     */
    private void stopExplorer(Explorer explorer, boolean destroyServices) {
        if (explorer != null) {
            try {
                // The flag is passed straight to stop. Any Throwable is logged and swallowed.
                explorer.stop(destroyServices);
            } catch (Throwable e) {
                e_2.a("DiscoveryManager", "Fail to stop the explorer", e);
            }
        }
    }

    /**
     * Sets the given explorers discoverable or not.
     *
     * @param explorerList      the list of explorer ids.
     * @param discoverableValue the discoverable value that each explorer should be set
     *                          to.
     * @return the set of explorers that failed to complete this operation
     */
    private Set<String> applyDiscoverable(List<String> explorerList, boolean discoverableValue) {
        Set<String> result = new HashSet<>();
        for (String explorerId : explorerList) {
            Explorer explorer = findExplorer(explorerId);
            if (explorer != null) {
                try {
                    // true calls startDiscoverable() and false calls stopDiscoverable().
                    if (discoverableValue) {
                        explorer.startDiscoverable();
                    } else {
                        explorer.stopDiscoverable();
                    }
                } catch (Throwable e) {
                    e_2.a("DiscoveryManager", "Failed to mark discoverable for explorer, explore id=" + explorerId, e);
                    result.add(explorerId);
                }
            } else {
                result.add(explorerId);
            }
        }
        return result;
    }

    /**
     * Throws after every explorer has been attempted. Changes already applied to the others are
     * not undone, and the message lists all failed ids.
     */
    private void checkNoFailures(Set<String> failed, String operation) {
        if (!failed.isEmpty()) {
            throw new IllegalStateException(operation + " failed on explorers, explorers ids=" + failed);
        }
    }
}
