/*
 * Keeps one device's local record, its service records and, for each discovery explorer, whether
 * it is enabled and what inet route it last reported. updateExplorer enables an explorer and
 * merges its report: inet routes go into a per-explorer record in explorerRoutes, and all other
 * routes and device info are merged into localRecord in place. When a device is read back,
 * buildLocalRoutes copies localRecord and attaches the inet route of the highest-priority
 * explorer, and the route set can then be trimmed to the transports of the enabled explorers.
 * Every public method that reads or changes shared state is synchronized on the instance.
 */
package app.device.callback;

import app.discovery.rpc.Device;
import app.discovery.rpc.InetRoute;
import app.discovery.rpc.Service;
import app.platform.core.PlatformCoreManager;
import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.DeviceInfoMerger;
import com.amazon.whisperlink.util.o;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Implements registry for device.
 * Keeps the local device object and service records,
 * knows what explorers support service. Factors
 * in which explorers are enabled.
 *
 */
public class DeviceServicesRecord {
    /**
     * Copy of the device given to the constructor, with routes cleared; explorer reports are
     * merged into it in place, and it stays null when the constructor gets null.
     */
    private Device localRecord;
    /**
     * Keyed by service id, so a later record with the same id replaces the earlier one.
     */
    private final Map<String, Service> serviceRecords;

    /**
     * A name maps to false once its explorer is removed or disabled by applyRoutes; a name that
     * was never seen has no entry, and both cases read as disabled.
     */
    private final Map<String, Boolean> enabledExplorers;
    // Sorted list of known explorers. The top explorer is the
    // one chosen when there are multiple choices for route.
    private LinkedList<String> explorerPriority;
    // Routes from each explorer.
    private Map<String, Device> explorerRoutes;

    /**
     * Result of computeUpdate: whether device info or routes changed, and whether the explorer
     * offers the inet transport.
     */
    private static class UpdateResult {
        public UpdateResult(boolean i, boolean r) {
            infoChanged = i;
            inetUpdated = r;
        }

        boolean infoChanged;
        boolean inetUpdated;
    }

    /**
     * Walks the priority list from the front and returns the first name also in pickFrom, or null;
     * a name missing from the priority list can never be picked.
     */
    private synchronized String pickExplorer(Set<String> pickFrom) {
        for (String name : explorerPriority) {
            if (pickFrom.contains(name)) return name;
        }
        return null;
    }

    /**
     * Only reorders a name already in the list, so the list keeps the two names set by
     * resetPriority. Promoting "tclocal" from [mdns, tclocal] gives [tclocal, mdns].
     */
    private synchronized void promoteExplorer(String name) {
        if (explorerPriority.remove(name)) {
            explorerPriority.addFirst(name);
        }
    }

    /**
     * Builds a new set rather than a view, so callers may hold it while enabledExplorers changes.
     */
    private Set<String> getEnabledExplorers() {
        Set<String> explorers = new HashSet<String>(enabledExplorers.keySet().size());
        for (String name : enabledExplorers.keySet()) {
            if (enabledExplorers.get(name)) explorers.add(name);
        }
        return explorers;
    }

    /**
     * Creates and stores an empty Device on first use, so every caller gets a record it can merge
     * routes into or read a null route from.
     */
    private synchronized Device getOrCreateRoutes(String explorer) {
        Device r = explorerRoutes.get(explorer);
        if (r == null) {
            r = new Device();
            explorerRoutes.put(explorer, r);
        }
        return r;
    }

    /**
     * The two addFirst calls run in reverse, so the list ends up as [mdns, tclocal] and mdns is
     * preferred by default.
     */
    private synchronized void resetPriority() {
        explorerPriority.clear();
        explorerPriority.addFirst("tclocal");
        explorerPriority.addFirst("mdns");
    }

    /**
     * @param localRecord local device record; it is copied without its routes
     */
    public DeviceServicesRecord(Device localRecord) {
        this(localRecord, null);
    }

    /**
     * @param localRecord local device record; it is copied without its routes
     * @param localService optional initial service record
     */
    public DeviceServicesRecord(Device localRecord, Service localService) {
        // A null localRecord leaves the field null; applyRoutes skips its work in that case.
        if (localRecord != null) {
            this.localRecord = new Device(localRecord);
            this.localRecord.routes = null;
        }
        serviceRecords = new HashMap<String, Service>();
        if (localService != null) {
            serviceRecords.put(localService.getServiceId(), localService);
        }
        enabledExplorers = new HashMap<String, Boolean>();
        explorerRoutes = new HashMap<String, Device>();
        explorerPriority = new LinkedList<String>();
        resetPriority();
    }

    /**
     * Returns the service records only if {@code filterByLoopback} matches whether
     * an explorer is enabled. For a local device only records that pass the
     * utility checks are returned, otherwise all records.
     */
    public synchronized List<Service> getServiceRecordsMatching(boolean filterByLoopback) {
        // Gives back a new list, or an empty one when filterByLoopback does not equal
        // hasEnabledExplorer().
        List<Service> records = new ArrayList<Service>();
        if (filterByLoopback == hasEnabledExplorer()) {
            // When o.f accepts the local record, each service must pass o.d and o.b on its access
            // level; otherwise every record is returned.
            if (o.f(localRecord)) {
                for (Service record : serviceRecords.values()) {
                    if (o.d(record) && o
                            .b(record.getAccessLevel())) {
                        records.add(record);
                    }
                }
            } else {
                records.addAll(serviceRecords.values());
            }
        }
        return records;
    }

    public synchronized Service getServiceRecord(String descriptor) {
        return serviceRecords.get(descriptor);
    }

    public synchronized List<Service> getServiceRecords() {
        List<Service> records = new ArrayList<Service>();
        records.addAll(serviceRecords.values());
        return records;
    }

    public synchronized boolean removeServiceRecord(String descriptor) {
        // Returns true only when a record was present and removed.
        if (serviceRecords.containsKey(descriptor)) {
            serviceRecords.remove(descriptor);
            return true;
        }
        return false;
    }
    /**
     * Get a copy of the local record with the inet route of the preferred explorer.
     */
    private synchronized Device buildLocalRoutes() {
        // Works on a deep copy so that attaching the chosen inet route never changes localRecord.
        Device device = localRecord.deepCopy();
        // Prefer an enabled explorer, else any known one.
        String chosen = pickExplorer(getEnabledExplorers());

        if (chosen == null) {
            // The fallback searches every explorer seen so far, including disabled ones, so a
            // route may still be attached when none is enabled.
            chosen = pickExplorer(enabledExplorers.keySet());
        }
        if (chosen != null) {
            // If the chosen explorer has no inet route, a null value is put under "inet".
            device.putToRoutes(
                "inet", getRouteByName(getOrCreateRoutes(chosen), "inet"));
        }
        e_2.a("DeviceServicesRecord", String.format("Returning inet route from for device %s - explorer %s; inet explorers recorded: %d, inet explorers enabled: %d", 
              o.c(localRecord), chosen, explorerRoutes.size(), getExplorersForService("inet").size()));
        return device;
    }
    
    public synchronized boolean isExplorerEnabled(String name) {
        // A name that was never set reads as false instead of unboxing a null.
        return enabledExplorers.containsKey(name) ? enabledExplorers.get(name) : false;
    }


    /**
     * Returns null for a null device, a device without routes, or a missing name.
     */
    private InetRoute getRouteByName(Device r, String name) {
        if (r == null) return null;
        Map<String, InetRoute> routes = r.routes;
        if (routes == null || routes.size() == 0) {
            return null;
        } else {
            InetRoute inetRoute = routes.get(name);
            return inetRoute;
        }
    }

    /**
     * A TreeSet gives the names in a fixed order, which explorersKey relies on to build the same
     * key for the same set.
     */
    private SortedSet<String> getExplorersForService(String service) {
        Set<String> explorers = getEnabledExplorers();
        SortedSet<String> all = new TreeSet<String>();
        for (String explorerName : explorers) {
            List<String> services = getServicesOf(explorerName);
            if (services.contains(service)) {
                all.add(explorerName);
            }
        }
        return all;
    }

    /**
     * Union of the transports of all enabled explorers; it is used to keep routes in filterRoutes
     * and to drop them in removeEnabledRoutes.
     */
    private Set<String> getEnabledServices() {
        Set<String> services = new HashSet<String>();
        for (String explorerName : enabledExplorers.keySet()) {
            if (enabledExplorers.get(explorerName)) {
                services.addAll(getServicesOf(explorerName));
            }
        }
        return services;
    }

    /**
     * Explorers unknown to the platform registry, or with no transports, count as supporting
     * nothing.
     */
    private List<String> getServicesOf(String explorerName) {
        Explorer explorer = getRegistry().getExplorer(explorerName);
        if (explorer == null) {
            return Collections.<String>emptyList();
        }
        String[] supportedServices = explorer.getTransports();
        if (supportedServices == null) {
            return Collections.<String>emptyList();
        }
        return Arrays.asList(supportedServices);
    }

    PlatformCoreManager getRegistry() {
        return PlatformCoreManager.getInstance();
    }

    public synchronized boolean hasEnabledExplorer() {
        // When o.f accepts the local record this returns true even if no explorer is enabled.
        if (o.f(localRecord)) return true;
        for (String explorerName : enabledExplorers.keySet()) {
            if (enabledExplorers.get(explorerName)) {
                return true;
            }
        }
        return false;
    }

    private Device filterRoutes(Device device) {
        Map<String, InetRoute> recordRoutes = device.getRoutes();
        int routeCount = localRecord.getRoutesSize();
        // The count comes from localRecord, not from the copy being filtered; when it is zero the
        // copy is returned untouched and the condition is logged.
        if (routeCount == 0) {
            e_2.a("DeviceServicesRecord", o.g(localRecord)
                                       + " is enabled but it does not have any routes.");
            return device;
        }
        Set<String> enabledServices = getEnabledServices();
        Iterator<Map.Entry<String, InetRoute>> it = recordRoutes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, InetRoute> entry = it.next();
            String serviceName = entry.getKey();
            // Keeps only routes whose key is a transport of an enabled explorer; if only mdns with
            // "inet" is enabled, an "inet" route stays and any other key is dropped.
            if (!enabledServices.contains(serviceName)) {
                it.remove();
            }
        }
        return device;
    }

    /**
     * @param filterExplorers  whether to filter routes by enabled explorers
     * @return null if filtering is requested but no explorer is enabled
     */
    public synchronized Device getInetDevice(boolean filterExplorers) {
        // Three outcomes: filtered routes when filtering is asked for and an explorer is enabled,
        // the full copy when filtering is off, and null otherwise.
        Device localRecord = buildLocalRoutes();
        if (hasEnabledExplorer() && filterExplorers) {
            return filterRoutes(localRecord);
        } else if (!filterExplorers) {
            return localRecord;
        } else {
            return null;
        }
    }
    
    private void reportExplorerEnabled(String explorerName) {
        e_2.a(null, inetDiscoveryKey(explorerName), e_2.b_2.b_3.COUNTER, 1.0);
    }

    private void reportExplorerSet(SortedSet<String> reportingExplorers) {
        // Report distinct explorers
        e_2.a(null, explorersKey(reportingExplorers), e_2.b_2.b_3.COUNTER, 1.0);
    }

    /**
     * Opposite of filterRoutes: drops each route whose transport an enabled explorer supports.
     */
    private Device removeEnabledRoutes(Device record) {
        Set<String> enabledServices = getEnabledServices();
        for (String enabledService : enabledServices) {
            record.getRoutes().remove(enabledService);
        }
        return record;
    }

    public synchronized Device getRoutesExcludingEnabled() {
        Device record = buildLocalRoutes();
        // When nothing is enabled the copy is returned with all its routes.
        if (!hasEnabledExplorer()) return record;
        return removeEnabledRoutes(record);
    }

    /**
     * Add service to device records.
     * @return true if record was added or changed.
     */
    public synchronized boolean addService(Service record) {
        boolean added = false;
        String descriptor = record.getServiceId();
        // A record equal by isEqual to the stored one is not replaced and reports no change.
        if (serviceRecords.containsKey(descriptor)) {
            Service existing = serviceRecords.get(descriptor);
            if (existing.isEqual(record)) {
                added = false;
            } else {
                serviceRecords.put(descriptor, record);
                added = true;
            }
        } else {
            serviceRecords.put(descriptor, record);
            added = true;
        }
        return added;
    }

    /**
     * @return true if explorer was added
     */
    public synchronized boolean updateExplorer(Explorer explorer, Device record) {
        e_2.a("DeviceServicesRecord", "Updating device=" + o.c(localRecord));
        // Enabling happens before the merge, so the inet counters and explorer set in setEnabled
        // are based on the state before this report is applied.
        boolean explorerSetChanged = setEnabled(explorer.getName(), true);
        UpdateResult result = computeUpdate(explorer, localRecord, record, this);
        // An explorer is promoted only when this call newly enabled it, it offers inet, and it is
        // not tclocal.
        if (explorerSetChanged && result.inetUpdated && !isLocalInet(explorer, "inet")) {            
            promoteExplorer(explorer.getName());
        }
        return explorerSetChanged || result.infoChanged;        
    }

    private static boolean isLocalInet(Explorer explorer, String service) {
        return "tclocal".equals(explorer.getName()) && "inet".equals(service);
    }

    // Merges the explorer info into the device record; inet routes
    // are kept per explorer in the destination record.
    private static UpdateResult computeUpdate(Explorer explorer, Device deviceInfo, Device explorerInfo
                                       , DeviceServicesRecord destination) {
        // Passing null as destination makes inet routes merge into deviceInfo like any other
        // transport.
        boolean infoChanged = false;
        boolean inetForLocalExplorer = false;
        // If we don't have device info to merge it doesn't make sense.
        if (explorerInfo == null || deviceInfo == null) {
            return new UpdateResult(false, false);
        }
        // The merge changes deviceInfo in place; when called from updateExplorer that is
        // localRecord itself.
        boolean changed = DeviceInfoMerger.updateDeviceInfo(deviceInfo, explorerInfo);
        e_2.a("DeviceServicesRecord", "device info changed="+changed);
        infoChanged |= changed;
        boolean routeChanged = false;
        String[] services = explorer.getTransports();
        for (String serviceUri : services) {
            if (destination != null && serviceUri.equals("inet")) {
                String explorerName = explorer.getName();
                routeChanged |= DeviceInfoMerger.updateRouteEntry(
                    destination.getOrCreateRoutes(explorerName), explorerInfo, serviceUri, true);
                e_2.a("DeviceServicesRecord", String.format("Updating record with local route. Explorer: %s Info "
                                                         + "changed: %s", explorerName, routeChanged));
                // Set whenever the explorer offers inet with a destination, even when the route
                // did not change.
                inetForLocalExplorer = true;
            } else {
                routeChanged |= DeviceInfoMerger.updateRouteEntry(deviceInfo, explorerInfo, serviceUri, true);
            }
        }
        e_2.a("DeviceServicesRecord", "route changed="+routeChanged);
        infoChanged |= routeChanged;
        return new UpdateResult(infoChanged, inetForLocalExplorer);
    }

    /**
     * Disable explorer
     * @return true if the explorer was enabled before
     */
    public synchronized boolean removeExplorer(Explorer explorer) {
        String name = explorer.getName();
        // Returns false for an unknown or already disabled explorer, and leaves all state as it
        // is.
        if (!enabledExplorers.containsKey(name) || !enabledExplorers.get(name)) {
            return false;
        }
        enabledExplorers.put(name, false);
        if (explorerRoutes.containsKey(name)) {
            // Disables every explorer whose inet route is the one this explorer reported.
            // Explorers with another route keep their state.
            applyRoutes(explorerRoutes.get(name));
        }
        return true;
    }

    /**
     * Disable explorers depending on how their inet route compares with the given one
     */
    public synchronized void applyRoutes(Device device) {
        // A device without an inet route gives a null newRoute, which matches explorers whose
        // stored route is null or a default InetRoute.
        if (localRecord != null) {
            InetRoute newRoute = getRouteByName(device, "inet");
            for (Map.Entry<String, Device> explorerRoute : explorerRoutes.entrySet()) {
                InetRoute oldRoute = getRouteByName(explorerRoute.getValue(), "inet");
                if (routesEqual(newRoute, oldRoute)) {
                    // The explorer whose route was passed in from removeExplorer matches itself,
                    // so it is set to false again along with others reporting the same route.
                    enabledExplorers.put(explorerRoute.getKey(), false);
                }
            }
        }
    }

    private static boolean routesEqual(InetRoute newRoute, InetRoute oldRoute) {
        if (newRoute == null) {
            // A missing new route matches a missing or freshly constructed old route.
            return oldRoute == null || new InetRoute().equals(oldRoute);
        }
        return newRoute.equals(oldRoute);
    }

    public synchronized Service getServiceRecordIf(boolean hasLoopback, String descriptor) {
        // Returns the record only when hasLoopback equals the current enabled state.
        if (hasEnabledExplorer() != hasLoopback) {
            return null;
        }
        return serviceRecords.get(descriptor);
    }

    /**
     * @return true if there was a change
     */
    private synchronized boolean setEnabled(String explorerName, Boolean enabled) {
        // Compares with the current value, so setting an unknown name to false counts as no change
        // and leaves no entry.
        if (isExplorerEnabled(explorerName) == enabled) return false;
        // The inet set is taken before the change so its size can be compared afterwards.
        SortedSet<String> oldInetSet = getExplorersForService("inet");
        enabledExplorers.put(explorerName, enabled);

        try {
            if (enabled && getServicesOf(explorerName).contains("inet")) {
                reportExplorerEnabled(explorerName);
            }
            SortedSet<String> newInetSet = getExplorersForService("inet");

            // The set is reported only when its size changed, which happens when the explorer
            // offers inet.
            if (oldInetSet.size() != newInetSet.size()) {
                reportExplorerSet(newInetSet);
            }
        } catch (Exception e) {
            e_2.a("DeviceServicesRecord", "Caught error when generating ", e);
        }

        return true;
    }

    String inetDiscoveryKey(String explorerName) {
        // Builds the counter name by putting "INET_DISCOVERY_" before the explorer name, as with
        // "INET_DISCOVERY_mdns".
        return String.format("%s%s", "INET_DISCOVERY_", explorerName);
    }

    String explorersKey(SortedSet<String> reportingExplorers) {
        StringBuilder builder = new StringBuilder();
        if (reportingExplorers.size() == 0) {
            builder.append("NONE");
        } else {
            // Each name is followed by '_', so the set {mdns, tclocal} gives "mdns_tclocal_".
            for (String explorer : reportingExplorers) {
                builder.append(explorer);
                builder.append('_');
            }
        }
 
        StringBuilder buINETs = new StringBuilder();
 
        if (reportingExplorers.size() == 0) {
            buINETs.append ("NONE");
        } else {
            InetRoute[] routes = new InetRoute[reportingExplorers.size()];
            int ri = 0;
            for (String explorer : reportingExplorers) {
                // getOrCreateRoutes stores an empty record for any explorer that has none yet, so
                // building the key can add entries to explorerRoutes.
                routes[ri++] = getRouteByName(getOrCreateRoutes(explorer), "inet");
            }

            int[] duplicates = new int[reportingExplorers.size()];
            for (int i = 0; i < duplicates.length; i++) {
                // Each slot starts at its own index and is set to the first earlier index whose
                // route differs. With two explorers and different routes the suffix is "0.0", and
                // with equal routes it is "0.1", giving "INET_EXPLORERS_mdns_tclocal_0.1".
                duplicates[i] = i;
                boolean f = false;
                for (int j = 0; j < i && !f; j ++) {
                    if (!routesEqual(routes[i], routes[j])) {
                        duplicates[i] = j;
                        f = true;
                    }
                }

                if (i != 0) {
                    buINETs.append(".");
                }
                buINETs.append(duplicates[i]);
            }
        }

        return String.format("%s%s%s", "INET_EXPLORERS_", builder, buINETs);
    }

    /**
     * getServiceRecords under the name the discovery store calls.
     */
    public List<Service> getServices() {
        return getServiceRecords();
    }

    /**
     * The unfiltered device, as getInetDevice(false).
     */
    public Device getDevice() {
        return getInetDevice(false);
    }

    public Device getDevice(boolean filterExplorers) {
        return getInetDevice(filterExplorers);
    }

    public boolean addExplorer(Explorer explorer, Device record) {
        return updateExplorer(explorer, record);
    }
}
