/*
 * Serves remote discovery filters: a caller registers a filter map with a DeviceCallback, and the
 * service keeps an endpoint snapshot per filter and pushes it to every callback registered for
 * that filter. Adding or refreshing a filter can start registrar searches and then sends the
 * endpoints the registrar already knows. serviceAdded and serviceRemoved test the changed service
 * against every registered filter, edit each passing filter's snapshot and notify its callbacks.
 * Timed searches record their explorer ids in refreshingExplorerIds and in a PendingFilter, and
 * searchComplete sends REFRESH_COMPLETE once a pending filter has no ids left.
 * refreshingExplorerIds is also the lock that guards pendingFilters.
 */
package app.device.callback;

import app.platform.core.BaseService;
import app.discovery.rpc.CallbackMessages;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.Service;
import app.discovery.rpc.ServiceEndpointData;
import app.discovery.rpc.ServiceFilterHandler;
import app.discovery.rpc.ServiceFilterProcessor;
import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.DeviceServiceFilter;
import com.amazon.whisperlink.util.ServiceFilterImpl;
import com.amazon.whisperlink.util.i;
import com.amazon.whisperlink.util.k;
import com.amazon.whisperlink.util.TransportNameMapper;
import com.amazon.whisperlink.util.o;
import com.amazon.whisperplay.filter.FilterMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.thrift.TException;

public class EndpointDiscoveryService extends BaseService implements ServiceFilterHandler {
    private static final String TAG = "EndpointDiscoveryService";
    /**
     * Returned unchanged by every createCache call and shared by all instances.
     */
    private static Service endpointDescription = new Service("amzn.endpoint", null, 3, 0, 0, (short) 1);
    /**
     * Delay in milliseconds before SearchCompleteTask runs, so 60000 is one minute. Each
     * scheduleSearchComplete call restarts the full wait.
     */
    private static int searchTimeoutMs = 60000;
    /**
     * Shared factory passed to the callback cache each time addListener registers a
     * DeviceCallback.
     */
    private static CallbackMessages.AsyncClient.AsyncClientFactory callbackAdapter = new CallbackMessages.AsyncClient.AsyncClientFactory();
    /**
     * Explorer ids whose timed search has not yet completed, each held once. This object is also
     * the monitor for pendingFilters, so both lists change only inside synchronized
     * (refreshingExplorerIds).
     */
    private List<String> refreshingExplorerIds = new ArrayList();
    /**
     * Filters that are still waiting for REFRESH_COMPLETE, each with the explorer ids it still
     * waits on.
     */
    private List<PendingFilter> pendingFilters = new ArrayList();
    private final RegistrarService registrar;
    private DiscoveryFilterRegistry filterStore;
    private final CallbackConnectionCache registrarCallbacks;
    /**
     * The single pending timeout. scheduleSearchComplete cancels it and replaces it, so only the
     * latest schedule can fire.
     */
    private Timer searchTimer = null;

    /**
     * Selects what invokeCallback sends: servicesUpdate with a snapshot, or refreshComplete with
     * no endpoints.
     */
    private enum UpdateType {
        SERVICE_UPDATE,
        REFRESH_COMPLETE
    }

    /**
     * Timeout for timed searches, run on the Timer thread after searchTimeoutMs.
     */
    private class SearchCompleteTask extends TimerTask {
        private SearchCompleteTask() {
        }

        @Override
        public void run() {
            // Takes the same lock as searchComplete and the pending-filter methods. searchComplete
            // re-enters this monitor from inside the block, which Java allows.
            synchronized (EndpointDiscoveryService.this.refreshingExplorerIds) {
                try {
                    e_2.a(EndpointDiscoveryService.TAG, String.format("Complete search for: %s", new Object[]{EndpointDiscoveryService.this.refreshingExplorerIds}));
                    // With no searches left it completes directly with null, which empties every
                    // pending filter and sends each one REFRESH_COMPLETE.
                    if (EndpointDiscoveryService.this.refreshingExplorerIds.isEmpty()) {
                        EndpointDiscoveryService.this.searchComplete(null);
                    } else {
                        // Otherwise asks the registrar to cancel the remaining explorers, passing
                        // a new list rather than the live one that is guarded here.
                        EndpointDiscoveryService.this.registrar.cancelSearch(new ArrayList(EndpointDiscoveryService.this.refreshingExplorerIds));
                    }
                } catch (TException e) {
                    e_2.b(EndpointDiscoveryService.TAG, "Exception in canceling searches", e);
                    EndpointDiscoveryService.this.refreshingExplorerIds.clear();
                    EndpointDiscoveryService.this.searchComplete(null);
                }
            }
        }
    }

    /**
     * One refresh request. activeExplorerIds is its own copy, so removing ids from it never
     * touches the list the caller passed in.
     */
    private static class PendingFilter {
        List<String> activeExplorerIds = new ArrayList();
        FilterMatcher filter;
        DeviceCallback callback;

        public PendingFilter(FilterMatcher filter, DeviceCallback callback, List<String> explorerIds) {
            this.filter = filter;
            this.callback = callback;
            this.activeExplorerIds.addAll(explorerIds);
        }
    }

    /**
     * The filter registry starts empty. Filters enter it only through addFilter.
     */
    EndpointDiscoveryService(RegistrarService registrar, CallbackConnectionCache registrarCallbacks) {
        this.registrar = registrar;
        this.registrarCallbacks = registrarCallbacks;
        this.filterStore = new DiscoveryFilterRegistry();
    }

    @Override
    public Service createCache() {
        return endpointDescription;
    }

    @Override
    public Object getHandler() {
        return this;
    }

    @Override
    protected Class<?>[] getServiceClasses() {
        return new Class[]{CallbackMessages.class};
    }

    @Override
    public org.apache.thrift.TProcessor createProcessor() {
        return new ServiceFilterProcessor<>(this);
    }

    /**
     * Registers the pair and sends the current snapshot right away. The contains check stops a
     * repeated add from registering the callback twice, but the searches, the lookup and the
     * notification still run on every call. Throws IllegalArgumentException if either argument is
     * null.
     */
    @Override
    public void addFilter(Map<String, String> filterMap, DeviceCallback callback) {
        if (filterMap == null) {
            throw new IllegalArgumentException("filter cannot be null.");
        } else if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        } else {
            FilterMatcher filter = new FilterMatcher(filterMap);
            if (!this.filterStore.getFilters(filter).contains(callback)) {
                addListener(callback);
                this.filterStore.addListener(filter, callback);
            }
            // Runs after registration so that hasAnyAccountExplorer already sees this filter among
            // the registered ones.
            turnOnAnyAccountSearch(filter);
            turnOnTimedSearch(filter, callback);
            // notifyServiceUpdate both stores the lookup as this filter's snapshot and sends it to
            // every callback of the filter, not only the new one.
            notifyServiceUpdate(filter, lookupEndpoints(filter));
        }
    }

    /**
     * Restarts a timed search for a known filter and callback pair. It returns false, with no
     * other effect, when the filter has neither proximity nor transport set or when the pair is
     * not registered. It returns true after the search and the snapshot are sent.
     */
    @Override
    public boolean refresh(Map<String, String> filterMap, DeviceCallback callback) {
        e_2.a(TAG, String.format("refresh: %s", new Object[]{filterMap}));
        if (filterMap == null) {
            throw new IllegalArgumentException("filter cannot be null.");
        } else if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        } else {
            FilterMatcher filter = new FilterMatcher(filterMap);
            if (!filter.hasProximityOrTransport()) {
                e_2.a(TAG, "Skip refresh. Not a timed search");
                return false;
            } else if (this.filterStore.getFilters(filter).contains(callback)) {
                this.filterStore.removeListeners(filter);
                turnOnTimedSearch(filter, callback);
                notifyServiceUpdate(filter, lookupEndpoints(filter));
                return true;
            } else {
                e_2.a(TAG, "Skip refresh. Do not know the filter/callback");
                return false;
            }
        }
    }

    /**
     * Unregisters the pair from the callback cache and from the registry. It then drops every
     * PendingFilter with the same filter and callback, so that pair gets no later
     * REFRESH_COMPLETE.
     */
    @Override
    public void removeFilter(Map<String, String> filterMap, DeviceCallback callback) {
        if (filterMap == null) {
            throw new IllegalArgumentException("filter cannot be null.");
        } else if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        } else {
            removeListener(callback);
            FilterMatcher filter = new FilterMatcher(filterMap);
            this.filterStore.removeListener(filter, callback);
            synchronized (this.refreshingExplorerIds) {
                // Removes through the iterator, because removing from the list inside a for-each
                // loop would throw ConcurrentModificationException.
                Iterator<PendingFilter> iter = this.pendingFilters.iterator();
                while (iter.hasNext()) {
                    PendingFilter pendingFilter = iter.next();
                    // Filters are compared with equals and callbacks with isEqualTo, so a pair
                    // matches even when the map or callback is a new object.
                    if (pendingFilter.filter.equals(filter) && callback.isEqualTo(pendingFilter.callback)) {
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * Stores the list as the filter's snapshot. updateServiceEndpoints reads it back with
     * getListeners.
     */
    private void updateServices(FilterMatcher filter, List<ServiceEndpointData> endpoints) {
        this.filterStore.putListeners(filter, endpoints);
    }

    /**
     * True as soon as one registered filter does not require the same account. False when the
     * registry is empty.
     */
    private boolean hasAnyAccountExplorer() {
        for (FilterMatcher matcher : this.filterStore.getRegisteredFilters()) {
            if (!matcher.requiresSameAccount()) {
                return true;
            }
        }
        return false;
    }

    /**
     * When some registered filter accepts other accounts, this restarts the registrar's search.
     * Filters marked active-search-only skip it entirely.
     */
    private void turnOnAnyAccountSearch(final FilterMatcher filter) {
        if (filter.isActiveSearchOnly()) {
            e_2.a(TAG, String.format("skip passive all account search: %s", new Object[]{filter}));
            return;
        }
        final boolean anyAccount = hasAnyAccountExplorer();
        e_2.a(TAG, String.format("turnOnAnyAccountSearch, any account: %b", new Object[]{Boolean.valueOf(anyAccount)}));
        if (anyAccount) {
            k.a("EndpointDiscoveryService_acctOn", new Runnable() {
                @Override
                public void run() {
                    try {
                        // Stops the registrar's current search before starting a new one with null
                        // arguments for both lists.
                        EndpointDiscoveryService.this.registrar.shutdownSearch();
                        // anyAccount is always true on this path, so the third argument passed is
                        // false.
                        EndpointDiscoveryService.this.registrar.searchExplorers(null, null, !anyAccount);
                    } catch (TException e) {
                        e_2.b(EndpointDiscoveryService.TAG, "Exception in making specific searches", e);
                    }
                }
            });
        }
    }

    /**
     * Holds the shared lock so this add cannot interleave with searchComplete or removeFilter
     * while they iterate pendingFilters.
     */
    private void addPendingFilter(FilterMatcher filter, DeviceCallback callback, List<String> activeExplorerIds) {
        synchronized (this.refreshingExplorerIds) {
            this.pendingFilters.add(new PendingFilter(filter, callback, activeExplorerIds));
        }
    }

    /**
     * Acts only when the filter has proximity or transport set, or has an active transport. It
     * records the protocol names of those transports as refreshing explorers. The runnable then
     * starts searches for them, files a PendingFilter and restarts the timeout.
     */
    private void turnOnTimedSearch(final FilterMatcher filter, final DeviceCallback callback) {
        boolean isTimedSearch = filter.hasProximityOrTransport();
        List activeTransport = filter.getActiveTransports();
        e_2.a(TAG, String.format("turn on timed search, filter: %s, isTimedSearch %b, activeTransports %s", new Object[]{filter, Boolean.valueOf(isTimedSearch), activeTransport}));
        if (isTimedSearch || !activeTransport.isEmpty()) {
            // Example: a filter with proximity set but no active transports gives an empty list.
            // No explorer search starts, and the PendingFilter completes on the next
            // searchComplete, from any explorer or from the timer.
            final List<String> activeExplorerIds = new ArrayList(TransportNameMapper.toProtocolNames(activeTransport));
            synchronized (this.refreshingExplorerIds) {
                for (String explorerId : activeExplorerIds) {
                    // Skips ids that are already present so each explorer appears once even when
                    // filters overlap. One searchComplete for that id then releases every filter
                    // waiting on it.
                    if (!this.refreshingExplorerIds.contains(explorerId)) {
                        this.refreshingExplorerIds.add(explorerId);
                    }
                }
            }
            k.a("EndpointDiscoveryService_tmdOn", new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!activeExplorerIds.isEmpty()) {
                            e_2.a(EndpointDiscoveryService.TAG, String.format("turn on timed active transport searches, same account: %b, explorers: %s", new Object[]{Boolean.valueOf(filter.requiresSameAccount()), activeExplorerIds}));
                            EndpointDiscoveryService.this.registrar.searchExplorers(null, activeExplorerIds, filter.requiresSameAccount());
                        }
                        // Filed only after searchExplorers returns without a TException.
                        EndpointDiscoveryService.this.addPendingFilter(filter, callback, activeExplorerIds);
                        // All timed searches share one restarted timeout, so overlapping searches
                        // all end searchTimeoutMs after the latest one was scheduled.
                        EndpointDiscoveryService.this.scheduleSearchComplete();
                    } catch (TException e) {
                        e_2.b(EndpointDiscoveryService.TAG, "Exception in making specific searches", e);
                    }
                }
            });
        }
    }

    /**
     * Synchronized on this rather than on the list lock, so that cancelling the old Timer and
     * storing its replacement happen together.
     */
    private synchronized void scheduleSearchComplete() {
        if (this.searchTimer != null) {
            this.searchTimer.cancel();
        }
        this.searchTimer = new Timer("ServiceDiscoveryTimer");
        this.searchTimer.schedule(new SearchCompleteTask(), (long) searchTimeoutMs);
        e_2.a(TAG, String.format("scheduled search complete, %d", new Object[]{Integer.valueOf(searchTimeoutMs)}));
    }

    /**
     * serviceAdded and serviceRemoved both pass into updateServiceEndpoints and differ only in the
     * isAdd flag.
     */
    protected void serviceAdded(Device device, Service service, String explorerId) {
        e_2.a(TAG, String.format("serviceAdded: Device: %s, Sid: %s, Explorer id: %s", new Object[]{o.c(device), service.sid, explorerId}));
        updateServiceEndpoints(device, service, explorerId, true);
    }

    protected void serviceRemoved(Device device, Service service, String explorerId) {
        e_2.a(TAG, String.format("serviceRemoved: Device: %s, Sid: %s, Explorer id: %s", new Object[]{o.c(device), service.sid, explorerId}));
        updateServiceEndpoints(device, service, explorerId, false);
    }

    /**
     * For each registered filter the change passes, it copies that filter's snapshot and drops any
     * entry with the same device uuid and sid. On an add it appends the new endpoint, then stores
     * and sends the result. Example: from [A/s1, B/s1], removing B/s1 gives [A/s1], while adding
     * A/s1 gives [B/s1, A/s1].
     */
    private void updateServiceEndpoints(Device device, Service service, String explorerId, boolean isAdd) {
        for (FilterMatcher filter : this.filterStore.getRegisteredFilters()) {
            FilterMatcher.FilterResult result = filter.passesFilter(device, service, explorerId);
            if (result.passed) {
                List<ServiceEndpointData> endpoints = this.filterStore.getListeners(filter);
                // Builds a new list, so the stored snapshot is replaced by notifyServiceUpdate
                // instead of being edited in place.
                List<ServiceEndpointData> updateEndpoints = new ArrayList();
                if (!(endpoints == null || endpoints.isEmpty())) {
                    updateEndpoints.addAll(endpoints);
                }
                ServiceEndpointData oneEndpoint = new ServiceEndpointData(device, service, result.transports);
                int index = indexOfService(updateEndpoints, oneEndpoint);
                // Removing first keeps at most one entry per device and sid, so an add of a known
                // service also replaces its transports.
                if (index >= 0) {
                    e_2.c(TAG, String.format("removing service: adding: Device: %s, Sid: %s, Explorer id: %s", new Object[]{o.c(device), service.sid, explorerId}));
                    updateEndpoints.remove(index);
                }
                if (isAdd) {
                    e_2.c(TAG, String.format("adding service: adding: Device: %s, Sid: %s, Explorer id: %s", new Object[]{o.c(device), service.sid, explorerId}));
                    updateEndpoints.add(oneEndpoint);
                }
                notifyServiceUpdate(filter, updateEndpoints);
            }
        }
    }

    /**
     * Matches on device uuid and service sid only and ignores transports. Returns -1 when there is
     * no match. The uuid and sid of the probe endpoint must be non-null.
     */
    private int indexOfService(List<ServiceEndpointData> services, ServiceEndpointData service) {
        String did = service.getDevice().getUuid();
        String sid = service.getServiceDescription().getSid();
        int size = services.size();
        for (int i = 0; i < size; i++) {
            ServiceEndpointData s = services.get(i);
            if (did.equals(s.getDevice().getUuid()) && sid.equals(s.getServiceDescription().getSid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stores before notifying, so the registry already holds the exact list the callbacks receive.
     */
    private void notifyServiceUpdate(FilterMatcher filter, List<ServiceEndpointData> endpoints) {
        updateServices(filter, endpoints);
        notifyListeners(filter, UpdateType.SERVICE_UPDATE, endpoints);
    }

    /**
     * Marks one explorer's search as done, or all of them when explorerId is null. An unknown id
     * returns at once without touching pending filters. Each pending filter whose id list becomes
     * empty is removed and sent REFRESH_COMPLETE. Example: if F waits on [a, b], completing a
     * leaves [b] and completing b finishes F.
     */
    protected void searchComplete(String explorerId) {
        List<PendingFilter> completedTasks = new ArrayList();
        synchronized (this.refreshingExplorerIds) {
            if (explorerId != null) {
                if (!this.refreshingExplorerIds.remove(explorerId)) {
                    return;
                }
            }
            e_2.a(TAG, String.format("searchComplete with %s, refreshingExplorerIds is now: %s", new Object[]{explorerId, this.refreshingExplorerIds}));
            Iterator<PendingFilter> iter = this.pendingFilters.iterator();
            while (iter.hasNext()) {
                PendingFilter opt = iter.next();
                if (explorerId == null) {
                    opt.activeExplorerIds.clear();
                } else {
                    opt.activeExplorerIds.remove(explorerId);
                }
                e_2.a(TAG, String.format("updated activeExplorerIds to %s for filter %s", new Object[]{opt.activeExplorerIds, opt.filter}));
                if (opt.activeExplorerIds.isEmpty()) {
                    completedTasks.add(opt);
                    iter.remove();
                }
            }
        }
        // Callbacks run after the lock is released, so remote calls do not hold up other threads
        // that wait on it.
        for (PendingFilter task : completedTasks) {
            invokeCallback(task.callback, task.filter, UpdateType.REFRESH_COMPLETE, null);
        }
    }

    /**
     * Sends the update to every callback registered for the filter. When there are none, it only
     * logs.
     */
    private void notifyListeners(FilterMatcher filter, UpdateType updateType, List<ServiceEndpointData> endpoints) {
        List<DeviceCallback> filters = this.filterStore.getFilters(filter);
        if (filters.isEmpty()) {
            e_2.d(TAG, String.format("There is no callback for filter:%s", new Object[]{filter}));
            return;
        }
        e_2.a(TAG, String.format("Listener count for %s is %d", new Object[]{filter, Integer.valueOf(filters.size())}));
        for (DeviceCallback callback : filters) {
            e_2.a(TAG, String.format("Invoking callback %s for filter %s", new Object[]{o.a(callback), filter}));
            invokeCallback(callback, filter, updateType, endpoints);
        }
    }

    /**
     * Sends through a deep copy of the callback, which is handed to o.b and to the cache instead
     * of the caller's object.
     */
    private void invokeCallback(DeviceCallback callback, final FilterMatcher filter, final UpdateType updateType, final List<ServiceEndpointData> endpoints) {
        final DeviceCallback copy = callback.deepCopy();
        o.b(copy);
        this.registrarCallbacks.invokeCallback(copy, new com.amazon.whisperlink.util.ServiceConnection.ClientCallback<CallbackMessages.AsyncIface>() {
            @Override
            public void accept(CallbackMessages.AsyncIface client) throws TException {
                // Both cases send filter.getOriginalFilter() rather than the matcher.
                // REFRESH_COMPLETE ignores endpoints, which is null on that path.
                switch (updateType) {
                    case REFRESH_COMPLETE:
                        e_2.a(EndpointDiscoveryService.TAG, String.format("Invoking refreshComplete to the callback:%s, Filter:%s", new Object[]{o.a(copy), filter}));
                        client.refreshComplete(filter.getOriginalFilter());
                        return;
                    case SERVICE_UPDATE:
                        e_2.a(EndpointDiscoveryService.TAG, String.format("Sending service endpoint to the callback:%s, Filter:%s, Snapshot:%s", new Object[]{o.a(copy), filter, endpoints}));
                        client.servicesUpdate(filter.getOriginalFilter(), endpoints);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Asks the registrar for devices offering the filter's service id and keeps only those that
     * pass the filter. It returns an empty list when i.a accepts the id or when the registrar
     * throws, so addFilter and refresh still send an empty snapshot.
     */
    private List<ServiceEndpointData> lookupEndpoints(FilterMatcher filter) {
        String serviceId = filter.getServiceIdentifier();
        List<ServiceEndpointData> serviceEndpointDatas = null;
        if (i.a(serviceId)) {
            return Collections.emptyList();
        }
        try {
            serviceEndpointDatas = getMatchingServiceEndpoints(filter, this.registrar.findDevices(new ServiceFilterImpl(serviceId)));
        } catch (TException e) {
            e_2.b(TAG, "Exception in obtaining devices from registrar", e);
            serviceEndpointDatas = Collections.emptyList();
        }
        return serviceEndpointDatas;
    }

    /**
     * Builds one endpoint per passing device, using the transports the filter chose. Each passing
     * device is collected once for a single connectivity check at the end.
     */
    private List<ServiceEndpointData> getMatchingServiceEndpoints(FilterMatcher filter, List<Device> devices) {
        List<ServiceEndpointData> endpoints = new ArrayList();
        List<Device> devicesToVerify = new ArrayList();
        String serviceId = filter.getServiceIdentifier();
        for (Device device : devices) {
            Service serviceDescription = o.a(new DeviceServiceFilter(serviceId, device));
            e_2.a(TAG, String.format("looked up serviceDescription: %s", new Object[]{serviceDescription}));
            FilterMatcher.FilterResult result = filter.passesFilter(device, serviceDescription);
            if (result.passed) {
                e_2.a(TAG, String.format("getMatchingServiceEndpoints: adding: Device: %s, Description: %s, channel: %s", new Object[]{o.c(device), serviceDescription, result.transports}));
                endpoints.add(new ServiceEndpointData(device, serviceDescription, result.transports));
                // Relies on Device equals, so a device that returns for a second service is
                // verified only once.
                addIfAbsent(devicesToVerify, device);
            }
        }
        verifyConnectivity(devicesToVerify);
        return endpoints;
    }

    /**
     * Failures are only logged, and the endpoints that were found are still returned.
     */
    private void verifyConnectivity(List<Device> devices) {
        try {
            this.registrar.verifyConnectivity(devices);
        } catch (TException e) {
            e_2.b(TAG, "Exception in verifying connectivity with registrar", e);
        }
    }

    /**
     * An IllegalArgumentException from the cache is logged and not rethrown, so addFilter still
     * records the callback in the registry.
     */
    private void addListener(DeviceCallback callback) {
        try {
            this.registrarCallbacks.addCallback(callback, callbackAdapter, CallbackMessages.class);
        } catch (IllegalArgumentException e) {
            e_2.d(TAG, "Illegal add listener argument: " + o.a(callback) + " Reason:" + e.getMessage());
        }
    }

    /**
     * As with adding, a rejected removal is logged and removeFilter continues with the registry
     * cleanup.
     */
    private void removeListener(DeviceCallback callback) {
        try {
            this.registrarCallbacks.removeCallback(callback);
        } catch (IllegalArgumentException e) {
            e_2.d(TAG, "Illegal remove listener argument: " + o.a(callback) + " Reason:" + e.getMessage());
        }
    }

    private void addIfAbsent(List<Device> devices, Device device) {
        if (!devices.contains(device)) {
            devices.add(device);
        }
    }
}
