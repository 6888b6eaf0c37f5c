/*
 * Collects plugin components into lists keyed by registration class, appending so that each class
 * keeps every instance in plugin load order. p treats the first entry of a list as the component
 * for that class. Every access is synchronized on the registry, and readers get a copy of the
 * list.
 */
package com.amazon.whisperlink.platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The component registry: every plugin's components, listed by the class they were registered
 * under, in the order the plugins were loaded.
 */
public class ComponentRegistry {
    private final Map<Class<?>, List<Object>> components = new HashMap<Class<?>, List<Object>>();

    /**
     * Adds a plugin's components (class to instance). A null map adds nothing.
     */
    public synchronized void addComponents(Map<Class<?>, Object> plugin) {
        if (plugin == null) {
            return;
        }
        for (Map.Entry<Class<?>, Object> entry : plugin.entrySet()) {
            List<Object> list = components.get(entry.getKey());
            if (list == null) {
                list = new ArrayList<Object>();
                components.put(entry.getKey(), list);
            }
            // Appending rather than replacing lets two plugins register under one class: plugins A
            // then B both giving X yields [A's X, B's X], and p.a(X) returns A's.
            list.add(entry.getValue());
        }
    }

    /**
     * @return the components registered under cls, or null when there are none.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getComponents(Class<T> cls) {
        List<Object> list = components.get(cls);
        // The unchecked cast holds only if addComponents was given instances of their key class;
        // the Map<Class<?>, Object> parameter does not enforce this.
        return list == null ? null : new ArrayList<T>((List<T>) list);
    }
}
