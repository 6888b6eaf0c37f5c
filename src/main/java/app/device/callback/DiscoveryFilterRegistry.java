/*
 * Tracks, for each discovery filter, the device callbacks registered for it and the endpoint
 * listener data stored with it, in two concurrent maps. Steps that read and then change the
 * callback map run under a lock on callbacksByFilter, while single reads and listener puts go
 * straight to the concurrent maps. Removing the last callback for a filter also removes that
 * filter's listener data, so each filter with listener data normally has at least one callback as
 * well.
 */
package app.device.callback;

import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.ServiceEndpointData;
import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.o;
import com.amazon.whisperplay.filter.FilterMatcher;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class keeps track of the DeviceCallbacks and
 * listener data registered for each discovery filter.
 */
public class DiscoveryFilterRegistry {
    private ConcurrentMap<FilterMatcher, List<DeviceCallback>> callbacksByFilter;

    private ConcurrentMap<FilterMatcher, List<ServiceEndpointData>> listenersByFilter;

    public DiscoveryFilterRegistry () {
        callbacksByFilter = new ConcurrentHashMap<FilterMatcher, List<DeviceCallback>> ();
        listenersByFilter = new ConcurrentHashMap<FilterMatcher, List<ServiceEndpointData>> ();
    }
    
    /**
     * Returns the map's live key view, so it changes as filters are added and removed.
     */
    Set<FilterMatcher> getRegisteredFilters () {
        return callbacksByFilter.keySet ();
    }

    void removeFilter (FilterMatcher filter, DeviceCallback callback) {
        e_2.a("DiscoveryFilterRegistry", String.format("removeFilter: %s, %s", filter, o.a(callback)));

        synchronized (callbacksByFilter) {
            // The listeners go only when removeCallback reports that no callbacks remain, which
            // includes a filter that was never registered.
            if (removeCallback (filter, callback))
                listenersByFilter.remove (filter);
        }
    }

    List<ServiceEndpointData> getListeners (FilterMatcher filter) {
        return listenersByFilter.get (filter);
    }

    // @return true if there are no callbacks remaining for this filter
    private boolean removeCallback (FilterMatcher filter, DeviceCallback callback) {
        synchronized (callbacksByFilter) {
            List<DeviceCallback> callbacks = callbacksByFilter.get (filter);
            // A filter with no list counts as empty, so the caller still clears its listeners.
            if (callbacks == null) return true;

            callbacks.remove (callback);
            e_2.a("DiscoveryFilterRegistry", String.format("removeCallback: %s, removing %s, has %d", filter, o.a(callback), callbacks.size()));
    
            if (callbacks.isEmpty()) { 
                // The filter is removed once its list is empty, so getRegisteredFilters lists only
                // filters that still have callbacks.
                callbacksByFilter.remove (filter); 
                e_2.a("DiscoveryFilterRegistry", String.format("removeCallback, removed entry: %s", filter));
                return true;
            }
            return false;
        }
    }

    void addFilter (FilterMatcher filter, DeviceCallback callback) {
        e_2.a("DiscoveryFilterRegistry", String.format("addFilter: %s, %s", filter, o.a(callback)));
        synchronized (callbacksByFilter) {
            List<DeviceCallback> callbacks = callbacksByFilter.get (filter);
            if (callbacks == null) {
                e_2.a("DiscoveryFilterRegistry", String.format("addFilter: creating new list for %s", filter));
                // CopyOnWriteArrayList lets callers iterate the list from getFilters while
                // callbacks are added or removed under the lock.
                callbacks = new CopyOnWriteArrayList<DeviceCallback> ();
                callbacksByFilter.put (filter, callbacks);
            }
    
            // Registering the same callback twice keeps one entry, so one removeFilter call
            // removes it fully.
            if (!callbacks.contains (callback)) {
                callbacks.add (callback);
            }
            e_2.a("DiscoveryFilterRegistry", String.format("addFilter: %s, adding %s, has %d", filter, o.a(callback), callbacks.size()));
        }
    }

    List<DeviceCallback> getFilters(FilterMatcher filter) {
        // Returns the live stored list, or an empty immutable list when the filter has no
        // callbacks.
        List<DeviceCallback> callbacks = callbacksByFilter.get(filter);
        if (callbacks == null) {
                return Collections.<DeviceCallback>emptyList();
        }
        return callbacks;
    }

    void putListeners (FilterMatcher filter, List<ServiceEndpointData> serviceEPDs) {
        // Replaces any list stored for the filter, and does not check whether the filter has
        // callbacks.
        listenersByFilter.put (filter, serviceEPDs);
    }

    void removeListeners (FilterMatcher filter) {
        listenersByFilter.remove (filter);
    }

    void addListener(FilterMatcher filter, DeviceCallback callback) {
        addFilter(filter, callback);
    }

    void removeListener(FilterMatcher filter, DeviceCallback callback) {
        removeFilter(filter, callback);
    }
}
