/*
 * Runs an mDNS explorer and advertiser on top of JmDNS. JmdnsManager gates requests on a started
 * flag and forwards them to a private JmdnsController, which owns the JmDNS instance, the Wi-Fi
 * multicast lock, the service listener and the local service registration. Each public method
 * other than the constructor wraps its work in a Runnable handed to k.a with its own tag. Except
 * for start and stop, each method forwards only while started is true; resolve drops the call
 * without logging, and the others log an error. start acquires the lock, creates JmDNS on the
 * local address, begins the search and registers the local service; stop undoes this and reports
 * lost devices.
 */
package app.discovery.jmdns;

import android.content.Context;
import android.net.wifi.WifiManager;

import app.device.callback.DiscoveryListener;
import app.device.callback.DiscoveryStore;
import app.device.callback.Explorer;
import app.discovery.exchange.DiscoveryUtil;
import app.discovery.mdns.MdnsUtil;
import app.discovery.mdns.NetworkUtil;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.JmDNSImpl;
import app.discovery.rpc.Device;
import app.discovery.rpc.Registrar;
import app.discovery.rpc.Service;

import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.i;
import com.amazon.whisperlink.util.k;
import com.amazon.whisperlink.util.o;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper for starting and stopping the JmDNS instance.
 */

public class JmdnsManager {

    /**
     * Created once in the constructor and kept across start/stop cycles, so controller fields such
     * as the listener and serviceVersion outlive a stop.
     */
    JmdnsController controller;
    /**
     * Read and written only inside the Runnables. It becomes true only when startJmdns returns
     * true, so a start that fails for lack of network or an IOException leaves it false, and a
     * later start tries again.
     */
    private boolean started;

    public JmdnsManager(final Context context, final Explorer callback) {
        this.controller = new JmdnsController(this, context, callback);
        this.started = false;
    }

    /**
     * Stops this JmDNS manager.
     */
    public void stop() {
        k.a("JmdnsManager_stop", new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    e_2.c("JmdnsManager", "Ignoring stop, already stopped.");
                    return;
                }
                // started is cleared only after stopJmdns returns, so the guards in the other
                // methods keep calls away from the fields that stopJmdns nulls.
                controller.stopJmdns();
                started = false;
            }
        });
    }

    /**
     * Stop search for JmDNS manager.
     */
    public void stopSearch() {
        k.a("JmdnsManager_stopSrch", new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    e_2.b("JmdnsManager", "Out of Order stopSearch call. " +
                            "This should not happen");
                    return;
                }
                // Only the search listener is removed. JmDNS stays open and the local registration
                // remains, so a later search can add the listener again without a restart.
                controller.disableDevices();
            }
        });
    }

    /**
     * Starts the JmDNS instance if it is not already started.
     */
    public void start(final DiscoveryListener discoveryListener, final Registrar registrar, final boolean isAccountHintEnabled) {
        k.a("JmdnsManager_start", new Runnable() {
            @Override
            public void run() {
                if (started) {
                    e_2.c("JmdnsManager", "Ignoring start, already started.");
                    return;
                }
                // The store comes from discoveryListener.getStore(), so the controller's store
                // always belongs to the listener passed here.
                started = controller.startJmdns(discoveryListener, discoveryListener.getStore(), registrar, isAccountHintEnabled);
            }
        });
    }

    public void search(final boolean isAccountHintEnabled) {
        k.a("JmdnsManager_srch", new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    e_2.b("JmdnsManager", "Out of Order search call. This should not happen");
                    return;
                }
                // addServiceListener removes any previous listener first, so repeated search calls
                // do not stack listeners.
                controller.addServiceListener(isAccountHintEnabled);
            }
        });
    }

    public void resetSearch(final Device device) {
        k.a("JmdnsManager_rstSrch", new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    e_2.b("JmdnsManager", "Out of Order resetSearch call. This should not happen");
                    return;
                }
                // This only acts when the account hint of the given device differs from the last
                // successfully registered one.
                controller.checkAccountHint(device);
            }
        });
    }

    public void addDiscoveryRecord(final Service service) {
        k.a("JmdnsManager_addDR", new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    e_2.b("JmdnsManager", "Out of Order addDiscoveryRecord call. " +
                            "This should not happen");
                    return;
                }
                // Re-registers the local service using the given description in place of the one
                // used at start.
                controller.createOrResetService(service);
            }
        });
    }

    public void clearDiscoveredCache() {
        k.a("JmdnsManager_clrCache", new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    e_2.b("JmdnsManager", "Out of Order clearDiscoveredCache call. " +
                            "This should not happen");
                    return;
                }
                // Drops the listener's state and the JmDNS cache but keeps the listener and the
                // registration.
                controller.releaseResources();
            }
        });
    }

    public void resolve(final String serviceType, final String serviceName, final String subtype) {
        k.a("JmdnsManager_resolve", new Runnable() {
            @Override
            public void run() {
                // Unlike the other guarded methods, a call made before start is dropped without a
                // log entry.
                if (!started) return;
                controller.resolveServiceType(serviceType, serviceName, subtype);
            }
        });
    }

    /**
     * jmdns, store and registrar are null before the first start and again after stopJmdns.
     * Callers rely on the manager's started flag to avoid reaching them in that state.
     */
    private static final class JmdnsController {
        private final Context context;
        private final Explorer callback;
        private JmDNS jmdns;
        private DiscoveryListener discoveryListener;
        private DiscoveryStore store;
        private MdnsServiceListener listener;
        private WifiManager.MulticastLock multicastLock;
        private Device lastDevice;
        private String lastSnapshot;
        /**
         * Null means no listener is registered. Otherwise it holds the exact type string needed to
         * remove the listener, because JmDNS keys listeners by type.
         */
        private volatile String registeredServiceType;
        // Service version
        private int serviceVersion = MdnsUtil.nextRandomId();
        private Registrar registrar;
        private final JmdnsManager manager;

        public JmdnsController(final JmdnsManager manager, final Context context,
                               final Explorer callback) {
            this.context = context;
            this.callback = callback;
            this.manager = manager;
        }

        /**
         * Builds the account-hint subtype query from the local uuid. For a uuid "abc" it returns
         * "_abc._sub._amzn-wplay._tcp.local.". It returns null when i.a(uuid) is true, which makes
         * addServiceListener skip the search.
         */
        private String getServiceType() {
            String uuid = MdnsUtil.getLocalUuid();
            if (!i.a(uuid)) {
                return "_" + uuid + "._sub._amzn-wplay._tcp.local.";
            } else {
                return null;
            }
        }

        private void releaseMulticastLock() {
            // The field is nulled only after a real release. This lets acquireMulticastLock create
            // a fresh lock on the next start.
            if (multicastLock != null && multicastLock.isHeld()) {
                multicastLock.release();
                multicastLock = null;
                e_2.a("JmdnsManager", "Multicast Lock released");
            }
        }

        /**
         * Exceptions are logged rather than thrown, so addServiceListener and disableDevices still
         * go on after a failed removal.
         */
        private void removeServiceListener() {
            try {
                if (registeredServiceType != null) {
                    jmdns.removeServiceListener(registeredServiceType, getListener());
                    registeredServiceType = null;
                }
            } catch (Exception e) {
                e_2.b("JmdnsManager", "failed removing service listener", e);
            }
        }

        /**
         * Services are unregistered before close. The lock is released in finally even if close
         * throws. Lost devices are reported before the listener and registrar are nulled, because
         * handleLostDevices reads them.
         */
        private void stopJmdns() {
            unregisterService();
            try {
                e_2.c("JmdnsManager", "Stopping JMDNS");
                jmdns.close();
            } catch (IOException e) {
                e_2.b("JmdnsManager", "Failed to stop JMDNS", e);
                e_2.a(null, "JMDNS_STOP_FAILURE", e_2.b_2.b_3.COUNTER, 1.0);
            } finally {
                releaseMulticastLock();
            }
            DiscoveryUtil.handleLostDevices(callback, discoveryListener, registrar);
            // The listener field is not cleared here. getListener therefore keeps returning the
            // listener built with the first discovery listener.
            jmdns = null;
            discoveryListener = null;
            store = null;
            registrar = null;
        }

        /**
         * Works only while jmdns and discoveryListener are set, that is, between a successful
         * start and stop.
         */
        private void disableDevices() {
            removeServiceListener();
            discoveryListener.onExplorerAdded(callback);
        }

        private void unregisterService() {
            // Clearing these makes the next createOrResetService treat the local device as
            // changed, which bumps serviceVersion.
            lastDevice = null;
            lastSnapshot = null;
            try {
                jmdns.unregisterAllServices();
            } catch (Exception e) {
                e_2.b("JmdnsManager", "failed unregistering service", e);
            }
        }

        /**
         * The cast relies on JmDNS.create returning the library's JmDNSImpl, which provides
         * cleanCache.
         */
        private void releaseResources() {
            // No listener exists when the start found no service type to search.
            if (listener != null) {
                listener.reset();
            }
            ((JmDNSImpl) jmdns).cleanCache();
        }

        /**
         * Created once and never cleared, so it keeps its first discovery listener across
         * later starts.
         */
        private ServiceListener getListener() {
            if (listener == null) {
                listener = new MdnsServiceListener(callback, manager, discoveryListener);
            }
            return listener;
        }

        private boolean startJmdns(final DiscoveryListener discoveryListener, final DiscoveryStore store,
                                   final Registrar registrar, boolean isAccountHintEnabled) {
            // The arguments are stored before the network check, so even a start that returns
            // false leaves them set.
            this.discoveryListener = discoveryListener;
            this.store = store;
            this.registrar = registrar;
            if (!NetworkUtil.isWifiOrEthernetConnected(context)) {
                e_2.c("JmdnsManager", "Ignoring start, network is not connected.");
                return false;
            }
            e_2.c("JmdnsManager", "Starting JMDNS");
            try {
                // On Android the multicast lock must be held for the Wi-Fi stack to pass mDNS
                // multicast traffic. It is taken before JmDNS is created, and it is released in
                // the catch if creation fails.
                acquireMulticastLock();
                jmdns = JmDNS.create(NetworkUtil.getLocalAddress(context));
                // addServiceListener catches its own exceptions, so a failed search setup does not
                // stop start from returning true.
                addServiceListener(isAccountHintEnabled);
                createOrResetService(o.a());
                return true;
            } catch (IOException e) {
                e_2.b("JmdnsManager", "Failed to initialize JMDNS", e);
                releaseMulticastLock();
                e_2.a(null, "JMDNS_START_FAILURE", e_2.b_2.b_3.COUNTER, 1.0);
                return false;
            }
        }

        private void checkAccountHint(final Device newDevice) {
            // On an account-hint change, known devices are handed to applyExplorer and the search
            // restarts with the account-hint service type. Without a registration (no inet route,
            // or it failed) there is no earlier hint to compare with.
            if (lastDevice != null && !i.a(lastDevice.getAccountHint(), newDevice.getAccountHint())) {
                e_2.a("JmdnsManager", "account hint changed, disable all devices known");
                store.applyExplorer(callback);
                addServiceListener(true);
            }
        }

        /**
         * The old listener is removed first. If the new type is null, the method returns with no
         * listener at all and registeredServiceType stays null.
         */
        private void addServiceListener(boolean isAccountHintEnabled) {
            try {
                removeServiceListener();
                // With the account hint disabled, every _amzn-wplay service is searched. With it
                // enabled, only the uuid subtype from getServiceType is searched.
                String serviceTypeToSearch = (isAccountHintEnabled) ?
                        getServiceType() : "_amzn-wplay._tcp.local.";
                if (serviceTypeToSearch == null) {
                    e_2.c("JmdnsManager", "Not searching, account hint null or empty");
                    return;
                }
                jmdns.addServiceListener(serviceTypeToSearch, getListener());
                registeredServiceType = serviceTypeToSearch;
            } catch (Exception e) {
                e_2.b("JmdnsManager", "failed adding service listener", e);
            }
        }

        /**
         * All registrations are withdrawn before registering again. If withdrawal throws, the
         * method returns before registering or taking a store snapshot.
         */
        private void createOrResetService(Service description) {
            e_2.a("JmdnsManager", "Creating or resetting service for Description: " + description);
            if (!o.c(description)) {
                e_2
                        .d(
                                "JmdnsManager",
                                "Description not supported. Unable to create or reset service for Description: "
                                        + description);
                return;
            }
            try {
                jmdns.unregisterAllServices();
            } catch (Exception e) {
                e_2.b("JmdnsManager", "Failed unregistering service", e);
                return;
            }
            String currentSnapshot = store.getLocalSnapshotHash();
            Device currentDevice = o.a(true);
            // Only increment the service version in the avahi string if the local device or snapshot has changed
            boolean localDeviceChanged = !currentDevice.isSameAs(lastDevice)
                    || !i.a(lastSnapshot, currentSnapshot);

            e_2.a("JmdnsManager", String.format(
                    "Last updated snapshot: %s Current snapshot: %s Changed: %s", lastSnapshot,
                    currentSnapshot, localDeviceChanged));

            registerService(currentDevice, description, currentSnapshot, localDeviceChanged);
            // The snapshot is taken even when registerService skipped registration or failed,
            // while lastDevice and lastSnapshot change only on success.
            store.snapshot();
        }

        // Assumes we're not already registered or the registration should be replaced.
        private void registerService(Device device, Service description, String hash,
                                     boolean deviceInfoChanged) {
            // The version bumps before the inet check, so a skipped or failed registration still
            // consumes a version. Because lastDevice and lastSnapshot keep their old values, the
            // next call sees a change again and bumps once more.
            if (deviceInfoChanged) {
                serviceVersion = MdnsUtil.nextCounter(serviceVersion);
            }

            // The inet route supplies the advertised port, so without it nothing can be
            // registered.
            if (!device.getRoutes().containsKey("inet")) {
                e_2.d("JmdnsManager",
                        "skipping registerService as local device does not contain inet route");
                return;
            }
            int port = device.getRoutes().get("inet").getPort();
            String serviceName = MdnsUtil.createServiceName(description.getSid(),
                    device.getUuid(), hash,
                    serviceVersion);
            Map<String, String> txtRecord = MdnsUtil.buildTxtRecords("tcp", null, device,
                    description);
            // Entries are dropped through Iterator.remove; calling Map.remove while iterating
            // would throw ConcurrentModificationException. An entry is dropped when i.a returns
            // true for its value.
            Iterator<Map.Entry<String, String>> tmpIt = txtRecord.entrySet().iterator();
            while (tmpIt.hasNext()) {
                String value = tmpIt.next().getValue();
                if (i.a(value)) {
                    tmpIt.remove();
                }
            }
            // The local uuid is passed as the subtype, the same value that getServiceType builds
            // into its subtype search. Weight and priority are both 0.
            ServiceInfo registerInfo = ServiceInfo.create("_amzn-wplay._tcp.local.", serviceName,
                    MdnsUtil.getLocalUuid(), port, 0, 0, txtRecord);
            try {
                jmdns.registerService(registerInfo);
                // These are recorded only after a successful registration. They are the baseline
                // for the next change check and for checkAccountHint.
                lastDevice = device;
                lastSnapshot = hash;
                e_2.a("JmdnsManager",
                        "Successfully registered. Service Name: " + registerInfo.getName());
            } catch (IOException e) {
                e_2.b("JmdnsManager", "Failed to register service", e);
            }
        }

        private void resolveServiceType(String serviceType, String serviceName, String subtype) {
            e_2.c("JmdnsManager",
                    String.format(
                            "Requesting to resolve service Service Type: %s Service Name: %s Subtype: %s",
                            serviceType, serviceName, subtype));
            // JmDNS does not return the resolved info here; it is delivered through the registered
            // ServiceListener.
            jmdns.requestServiceInfo(serviceType, serviceName);
        }

        private void acquireMulticastLock() {
            // A new lock object is created whenever none is held, rather than reacquiring the old
            // one.
            if (multicastLock == null || !multicastLock.isHeld()) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                multicastLock = wifi.createMulticastLock("WP JMDNS Explorer");
                multicastLock.acquire();
                e_2.a("JmdnsManager", "Multicast Lock acquired");
            }
        }

    }
}
