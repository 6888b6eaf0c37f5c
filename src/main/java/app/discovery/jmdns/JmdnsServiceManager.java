package app.discovery.jmdns;

import app.device.callback.DiscoveryListener;
import app.device.callback.DiscoveryStore;
import app.device.callback.Explorer;
import app.discovery.exchange.DiscoveryUtil;
import app.discovery.jmdns.AvahiServiceRecord.RecordState;
import app.discovery.mdns.MdnsUtil;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import app.discovery.rpc.Device;
import app.discovery.rpc.Service;

import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.i;
import com.amazon.whisperlink.util.o;

/**
 * Keeps one parsed record per discovered service name and decides, for each discovery, whether the
 * stored device can be reused, whether to reconcile against the advertised hash, or whether a full
 * service exchange is needed.
 */
public class JmdnsServiceManager {

    private Explorer explorer;
    private JmdnsManager jmdnsManager;
    private DiscoveryListener discoveryListener;
    private DiscoveryStore discoveryStore;
    private AvahiRecordRegistry recordStore;

    public JmdnsServiceManager(final Explorer explorer, final JmdnsManager jmdnsManager,
                               final DiscoveryListener discoveryListener) {
        this.explorer = explorer;
        this.jmdnsManager = jmdnsManager;
        this.discoveryListener = discoveryListener;
        this.discoveryStore = discoveryListener.getStore();
        recordStore = new AvahiRecordRegistry();
    }

    /**
     * Stores the record for a discovered service name and returns the already known device when
     * the same record was discovered before.
     *
     * @param serviceName The service name.
     * @return The known device, or null if the service still needs to be resolved.
     */
    private Device handleRecord(String serviceName) {
        // A name that does not parse throws here. resolveService catches the exception and only
        // logs it, so such a name never reaches the resolver.
        AvahiServiceRecord record = AvahiServiceRecord.parse(serviceName);
        if (null == record) {
            throw new IllegalArgumentException(
                    String.format("Could not create a mdns record. Service Name: %s", serviceName));
        }

        AvahiServiceRecord knownRecord = recordStore.findMatching(record);
        Device knownDevice;
        if (null != knownRecord) {
            boolean lastResolved = knownRecord.isResolved();
            boolean completedHashChanged = !knownRecord.getHash().equals(record.getHash());
            boolean sameVersion = record.getSequence() == knownRecord.getSequence();
            boolean deviceExists = discoveryStore.hasHash(record.getHash());

            // Branch order matters. An unfinished or hash-changed record is replaced first, then a
            // changed sequence. Only a resolved record with the same hash and sequence may return
            // the stored device.
            if (!lastResolved || completedHashChanged) {
                e_2.a("JmdnsServiceManager", "Old device not completed or hash changed");
                recordStore.replace(knownRecord, record);
                // If the store already holds the new hash, NEED_RESOLVE lets populateDevice
                // reconcile against that hash. Otherwise a full exchange is required.
                record.setState(deviceExists ? RecordState.NEED_RESOLVE : RecordState.NEED_CONNECT);
            } else if (!sameVersion) {
                e_2.a("JmdnsServiceManager", "new version and old version are different");
                recordStore.replace(knownRecord, record);
                // A changed sequence always forces a full exchange, even when the hash matches.
                record.setState(RecordState.NEED_CONNECT);
            } else {
                knownDevice =
                        discoveryStore.findDevice(record.getUuid(), false);
                e_2.a("JmdnsServiceManager",
                        "Same record was discovered. DiscoveryStore has device:"
                                + (knownDevice != null));
                // The record is unchanged but the store no longer has the device, so the record is
                // replaced and connected again.
                if (knownDevice != null) {
                    // noop of same record that was already discovered
                    return knownDevice;
                } else {
                    // attempt connect again
                    recordStore.replace(knownRecord, record);
                    record.setState(RecordState.NEED_CONNECT);
                }
            }
        } else {    // new record
            e_2.a("JmdnsServiceManager", "New record for device. Service Name: " + serviceName);
            record.setState(RecordState.NEED_CONNECT);
            recordStore.add(record);
        }
        // Every path except the unchanged-and-stored case ends here, and the caller resolves the
        // service again.
        return null;    // the service still needs to be resolved
    }

    /**
     * Attempts to resolve the service to information.
     *
     * @param type Service type for amzn-wplay.
     * @param name Service name.
     * @param subtype Service subtype.
     */
    public void resolveService(final String type, final String name, final String subtype) {
        try {
            // A returned device means nothing changed. It is re-reported through
            // handleKnownServices with no network resolve.
            Device knownDevice = handleRecord(name);
            if (null != knownDevice) {   // already known device, no need to resolve
                DiscoveryUtil.handleKnownServices(knownDevice, discoveryStore, discoveryListener,
                        explorer, true);
            } else {    // resolve service
                jmdnsManager.resolve(type, name, subtype);
                // This START marker pairs with the END marker logged in onServiceResolved.
                e_2.a("JmdnsServiceManager", "JmDNSResolveService", "Perf Logging", e_2.b_2.c_2.START);
            }
        } catch (IllegalArgumentException e) {
            e_2.d("JmdnsServiceManager", "Invalid service", e);
        }
    }

    /**
     * Returns true if there is no record for the service or its record has already been resolved.
     *
     * @param serviceName The service name.
     * @return Whether there is no record or the record has been resolved.
     */
    public boolean needsResolve(final String serviceName) {
        AvahiServiceRecord record = recordStore.getByServiceName(serviceName);
        // Unknown names and already-resolved records both return true. Only a stored record that
        // is not yet resolved returns false.
        return record == null || record.isResolved();
    }

    /**
     * Add a new service record to the processor.
     *
     * @param serviceName The service name.
     */
    public boolean addRecord(final String serviceName) {
        AvahiServiceRecord record = AvahiServiceRecord.parse(serviceName);
        if (null == record) {
            e_2.b("JmdnsServiceManager",
                    String.format("Could not create a mdns record. Service Name: %s", serviceName));
            return false;
        }
        // Unlike handleRecord, this adds without looking for a matching record. NEED_CONNECT makes
        // the first resolve do a full exchange.
        record.setState(RecordState.NEED_CONNECT);
        recordStore.add(record);
        e_2.a("JmdnsServiceManager",
                String.format("Added new mdns record. Service Name: %s", serviceName));
        return true;
    }

    /**
     * Handles a removed service by reporting its device as lost when the service id qualifies.
     *
     * @param serviceName The service name.
     */
    public void removeRecord(final String serviceName) {
        AvahiServiceRecord serviceRecord = recordStore.getByServiceName(serviceName);
        if (null == serviceRecord) {
            e_2.d("JmdnsServiceManager",
                    "Service already removed, no record found. ServiceName: " + serviceName);
            return;
        }
        Device device = discoveryStore.findDevice(serviceRecord.getUuid(), true);
        if (null == device) {
            e_2.d("JmdnsServiceManager", "Device not found. Service Name: " + serviceName);
            return;
        }
        // The record itself stays in the registry; only the loss of the device is reported.
        if (o.d(serviceRecord.getSid())) {
            discoveryListener.onDeviceLost(explorer, device);
        }
    }

    /**
     * @return Whether this processor has a record for the service name.
     */
    public boolean hasRecord(final String serviceName) {
        return recordStore.getByServiceName(serviceName) != null;
    }

    /**
     * Processes a resolved service into a service description, populates the record with the
     * service description, and updates the listener about the new device.
     *
     * @param event The resolved service event.
     */
    public void onServiceResolved(final ServiceEvent event) {
        e_2.a("JmdnsServiceManager", "JmDNSResolveService", "Perf Logging", e_2.b_2.c_2.END);
        final String serviceName = event.getName();
        e_2.a("JmdnsServiceManager", "Processing resolved service. Service Name: " + serviceName);
        ServiceInfo serviceInfo = event.getInfo();
        // The record is handed to MdnsUtil as found, even if null. In that case populateDevice
        // logs and returns.
        AvahiServiceRecord record = recordStore.getByServiceName(serviceName);
        MdnsUtil helper = new MdnsUtil(serviceInfo, record);
        Device device = helper.buildDevice();
        Service description = helper.buildDescription();
        if (device != null && description != null) {
            populateDevice(device, description, serviceName);
            return;
        }
        e_2.b("JmdnsServiceManager", "Failed to populate device or description");
    }

    /**
     * Clears all service records on this processor.
     */
    public synchronized void clearRecords() {
        recordStore.clear();
    }

    private void populateDevice(final Device device, final Service description, final String serviceName) {
        String uuid = null;
        AvahiServiceRecord record = recordStore.getByServiceName(serviceName);

        if (null == record) {
            e_2.d("JmdnsServiceManager", "Cannot find the record. Service Name: " + serviceName);
            return;
        }

        // NEED_CONNECT means the hash is unknown or changed, so services are exchanged. Otherwise
        // the record's hash is reconciled first, with exchange as the fallback when reconcile
        // returns null.
        if (record.getState() == RecordState.NEED_CONNECT) {
            e_2.c("JmdnsServiceManager", "Device info only or hash unknown, exchange services");
            uuid = DiscoveryUtil.exchangeServicesWithRetry(device, discoveryListener, "inet", explorer,
                    discoveryStore);
        } else {
            e_2.c("JmdnsServiceManager", "Services found with known hash");
            uuid = DiscoveryUtil.reconcileServices(device, record.getHash(), discoveryStore, discoveryListener,
                    explorer, true);
            // if reconcile failed
            if (uuid == null) {
                uuid = DiscoveryUtil.exchangeServicesWithRetry(device, discoveryListener, "inet",
                        explorer, discoveryStore);
            }
        }
        // Resolved is set only for a uuid that passes this check, but the state becomes COMPLETED
        // either way. A failed exchange therefore leaves an unresolved record, which handleRecord
        // replaces on the next discovery.
        if (!i.a(uuid)) {
            record.setResolved(true);
        }
        record.setState(RecordState.COMPLETED);

        // The end-to-end marker is keyed by the explorer name.
        e_2.a("JmdnsServiceManager", "End2EndDiscovery_" + explorer.getName(), "Perf Logging", e_2.b_2.c_2.END);
    }

}
