package app.discovery.jmdns;

import app.device.callback.DiscoveryListener;
import app.device.callback.Explorer;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.k;
import com.amazon.whisperlink.util.o;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Listener used during discovery for handling add/resolve/remove
 * service specific events.
 */
public class MdnsServiceListener implements ServiceListener {
    /**
     * Handles the service records for the received events.
     **/
    private JmdnsServiceManager serviceManager;

    /**
     * Guards the contains-then-add on resolvingNames. The synchronized set makes single calls
     * atomic but not that pair.
     */
    private Object lock = new Object();
    /**
     * Set of names that are currently being resolved
     */
    private Set<String> resolvingNames = Collections
            .synchronizedSet(new HashSet<String>());

    public MdnsServiceListener(Explorer explorer, JmdnsManager manager,
                               DiscoveryListener discoveryListener) {
        this.serviceManager = new JmdnsServiceManager(explorer, manager, discoveryListener);
    }

    /**
     * When a service add event happens, trigger the resolve so that the record can
     * be added to the local registry.
     */
    @Override
    public void serviceAdded(final ServiceEvent event) {
        String serviceName = event.getName();
        e_2.a("JmdnsServiceListener", String.format(
                "Service Added: Service Name: %s ", serviceName));

        // Only remote names trigger a resolve. Local and null names are dropped by
        // isRemoteService.
        if (isRemoteService(serviceName)) {
            serviceManager.resolveService(event.getType(), serviceName, event.getInfo().getSubtype());
        }
    }

    /**
     * When a record is resolved, this resolved record will be added or swapped
     * to the local registry.
     */
    @Override
    public void serviceResolved(final ServiceEvent event) {
        final String serviceName = event.getName();
        e_2.a("JmdnsServiceListener", String.format(
                "Service Resolved: Service Name: %s Service Type:  %s",
                serviceName, event.getType()));

        if (!isRemoteService(serviceName)) {
            return;
        }
        // JmDNS reports a service resolved once its address is known and again once its TXT
        // record has come: only the latter can be read.
        if (!event.getInfo().getPropertyNames().hasMoreElements()) {
            return;
        }

        // Check if there is an record with the same name existed.
        if (serviceManager.hasRecord(serviceName)) {
            // An existing record goes on to be resolved only when needsResolve() returns false.
            if (serviceManager.needsResolve(serviceName)) {
                e_2.a("JmdnsServiceListener",
                        "Service already resolved");
                return;
            }
        } else {
            // Service record not existed, add it into local registry.
            e_2.a("JmdnsServiceListener",
                    "Service record not exists");
            // A new name is registered before resolving. If the manager refuses it, the event is
            // dropped.
            boolean added = serviceManager.addRecord(serviceName);
            if (!added) {
                e_2.a("JmdnsServiceListener",
                        "Service cannot be added during resolved");
                return;
            }
        }

        synchronized (lock) {
            // At most one worker per service name runs at a time. An event arriving meanwhile is
            // dropped, not queued.
            if (resolvingNames.contains(serviceName)) {
                // The service is being resolved elsewhere.
                e_2.a("JmdnsServiceListener",
                        String.format("==== Service resolved deduped: %s",
                                serviceName));
                return;
            }
            e_2.a(
                    "JmdnsServiceListener",
                    String.format("==== Service resolved added: %s",
                            serviceName));
            resolvingNames.add(serviceName);
        }

        // Handle the resolved service on a worker thread.
        k.b("JmdnsServiceListener_svcResolved",
                new Runnable() {

                    @Override
                    public void run() {
                        try {
                            serviceManager.onServiceResolved(event);
                        } catch (Exception e) {
                            e_2.d("JmdnsServiceListener",
                                    "Failed resolving service", e);
                        } finally {
                            // Runs even when onServiceResolved throws, so a failure cannot leave
                            // the name blocked from later resolves.
                            synchronized (lock) {
                                e_2.a(
                                        "JmdnsServiceListener",
                                        String.format(
                                                "==== Service resolved removed: %s",
                                                serviceName));
                                resolvingNames.remove(serviceName);
                            }
                        }
                    }
                });
    }

    /**
     * When service removed event happens, remove the corresponding record
     * from local registry.
     */
    @Override
    public void serviceRemoved(final ServiceEvent event) {
        String serviceName = event.getName();
        e_2.a("JmdnsServiceListener", String.format(
                "Service Removed: Service Name: %s Service Type:  %s",
                serviceName, event.getType()));

        if (!isRemoteService(serviceName)) {
            return;
        }

        serviceManager.removeRecord(serviceName);
    }

    /**
     * While resetting the listener, clear the whole registry.
     */
    protected synchronized void reset() {
        serviceManager.clearRecords();

        // Names of workers still running are cleared too, so a new event for the same name may
        // start a second worker before the first ends.
        synchronized (lock) {
            resolvingNames.clear();
        }
    }

    /**
     * Verify that the discovered service is a remote service.
     */
    private boolean isRemoteService(final String serviceName) {
        // Null is rejected here, so callers can pass event names without checking them.
        if (serviceName == null) {
            e_2.a("JmdnsServiceListener",
                    "Service name is null.");
            return false;
        }
        // Any name containing o.b() as a substring is treated as local.
        if (serviceName.contains(o.b())) {
            e_2.a("JmdnsServiceListener",
                    "Local device found, skip");
            return false;
        }
        return true;
    }
}
