/*
 * Keeps device callbacks grouped by callback interface, with the set of interfaces fixed when the
 * registry is built. addCallback rejects any other interface, and getCallbacks hands out copies,
 * so callers can iterate while the registry changes. removeCallback drops a client's callbacks
 * from every interface by the sid of its callback service.
 */
package app.server;

import app.discovery.rpc.DeviceCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Callbacks by the callback interface they serve, for a fixed set of interfaces. Not synchronized:
 * the caller locks.
 */
public class ServiceClassRegistry {
    private final Map<Class<?>, Set<DeviceCallback>> callbacks = new HashMap<Class<?>, Set<DeviceCallback>>();

    public ServiceClassRegistry(Class<?>[] classes) {
        for (Class<?> cls : classes) {
            // LinkedHashSet keeps callbacks in the order they were added and, going by equals,
            // ignores a callback added twice.
            callbacks.put(cls, new LinkedHashSet<DeviceCallback>());
        }
    }

    /**
     * @return a copy of the callbacks of that interface; empty when there are none.
     */
    public Set<DeviceCallback> getCallbacks(Class<?> cls) {
        Set<DeviceCallback> set = callbacks.get(cls);
        // The copy lets the caller iterate after releasing its lock without seeing later adds or
        // removes.
        return set == null ? new LinkedHashSet<DeviceCallback>() : new LinkedHashSet<DeviceCallback>(set);
    }

    /**
     * @throws IllegalArgumentException for an interface the registry was not made for.
     */
    public void addCallback(Class<?> cls, DeviceCallback callback) {
        Set<DeviceCallback> set = callbacks.get(cls);
        if (set == null) {
            throw new IllegalArgumentException("Unsupported callback class: " + cls);
        }
        set.add(callback);
    }

    /**
     * Removes the callbacks whose callback service has that sid, from every interface.
     */
    public void removeCallback(String callbackId) {
        for (Set<DeviceCallback> set : callbacks.values()) {
            // Iterator.remove is used because removing through the set while iterating over it
            // throws ConcurrentModificationException.
            for (Iterator<DeviceCallback> it = set.iterator(); it.hasNext(); ) {
                DeviceCallback callback = it.next();
                // Callbacks without a callback service are never removed here; a null callbackId
                // throws NullPointerException once a callback with a service is reached.
                if (callback.getCallbackService() != null
                        && callbackId.equals(callback.getCallbackService().getSid())) {
                    it.remove();
                }
            }
        }
    }
}
