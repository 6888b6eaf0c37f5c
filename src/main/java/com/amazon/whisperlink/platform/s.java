/*
 * Keeps string settings in three maps, one per b_2 scope, and keeps listener lists keyed by scope
 * and key joined as "scope:key". A write changes values under the lock and then calls the
 * listeners of changed keys after releasing it, working on copied lists, so a listener may read
 * settings or add and remove listeners without a ConcurrentModificationException. Reads fall back
 * from the requested scope to Default, and a(String) splits comma-separated values for callers.
 */
package com.amazon.whisperlink.platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The platform's settings: string values by key in three scopes, with listeners per scope and key.
 * A key missing from a scope is read from Default.
 */
public class s {
    /**
     * AppLocal: this app's own settings; DeviceGlobal: settings shared on the device; Default: the
     * fallback of both.
     */
    public enum b_2 {
        AppLocal, DeviceGlobal, Default
    }

    /**
     * Told the new value of a setting it listens to.
     */
    public interface a_2 {
        void a(b_2 scope, String key, String value);
    }

    private final Map<b_2, Map<String, String>> values = new HashMap<b_2, Map<String, String>>();
    private final Map<String, List<a_2>> listeners = new HashMap<String, List<a_2>>();

    public s() {
        // Every scope gets a map up front, so values.get(scope) is never null for a non-null
        // scope.
        for (b_2 scope : b_2.values()) {
            values.put(scope, new HashMap<String, String>());
        }
    }

    private static String listenerKey(b_2 scope, String key) {
        // For example, AppLocal and "volume" give "AppLocal:volume".
        return scope.name() + ":" + key;
    }

    /**
     * Puts the settings into the scope; the listeners of each key whose value changed are called
     * once the values are in place.
     */
    public void a(b_2 scope, Map<String, String> settings) {
        if (settings == null) {
            return;
        }
        Map<String, String> changed = new HashMap<String, String>();
        synchronized (this) {
            Map<String, String> scoped = values.get(scope);
            for (Map.Entry<String, String> entry : settings.entrySet()) {
                // Values go only into the given scope. Listeners of the same key in another scope
                // are not called, even when a Default write changes what an AppLocal read returns.
                String old = scoped.put(entry.getKey(), entry.getValue());
                // The comparison is null-aware: old "1" with new "1" calls no one, old null with
                // new "2" counts as a change, and a value replaced by null also counts.
                if (old == null ? entry.getValue() != null : !old.equals(entry.getValue())) {
                    changed.put(entry.getKey(), entry.getValue());
                }
            }
        }
        for (Map.Entry<String, String> entry : changed.entrySet()) {
            // Listeners are called in registration order, and a listener registered twice is
            // called twice.
            for (a_2 listener : listenersOf(scope, entry.getKey())) {
                listener.a(scope, entry.getKey(), entry.getValue());
            }
        }
    }

    private synchronized List<a_2> listenersOf(b_2 scope, String key) {
        List<a_2> list = listeners.get(listenerKey(scope, key));
        return list == null ? new ArrayList<a_2>() : new ArrayList<a_2>(list);
    }

    /**
     * @return the value of key in scope, else in Default, else null.
     */
    public synchronized String a(b_2 scope, String key) {
        String value = values.get(scope).get(key);
        if (value == null) {
            // Only a missing or null value falls back, so any value present in the scope hides the
            // Default one.
            value = values.get(b_2.Default).get(key);
        }
        return value;
    }

    /**
     * Listens to key in scope and returns its value, or defaultValue when it has none.
     */
    public String a(b_2 scope, String key, String defaultValue, a_2 listener) {
        return a(scope, key, defaultValue, listener, false);
    }

    /**
     * Listens to key in scope and returns its value, or defaultValue when it has none. With
     * notifyNow the listener is called at once with that value.
     */
    public String a(b_2 scope, String key, String defaultValue, a_2 listener, boolean notifyNow) {
        String value;
        synchronized (this) {
            // Reading and registering under one lock means no change made after the read can slip
            // past this listener unheard.
            value = a(scope, key);
            if (value == null) {
                value = defaultValue;
            }
            List<a_2> list = listeners.get(listenerKey(scope, key));
            if (list == null) {
                list = new ArrayList<a_2>();
                listeners.put(listenerKey(scope, key), list);
            }
            // There is no duplicate check, so registering the same listener again makes it hear
            // each change twice; a(scope, key, listener) removes one of those registrations.
            list.add(listener);
        }
        if (notifyNow) {
            // The call happens outside the lock, using the default when the setting is absent:
            // with the key missing everywhere and a default of "5", the listener gets "5".
            listener.a(scope, key, value);
        }
        return value;
    }

    /**
     * Stops the listener hearing of key in scope.
     */
    public synchronized void a(b_2 scope, String key, a_2 listener) {
        List<a_2> list = listeners.get(listenerKey(scope, key));
        if (list != null) {
            // Removal goes by equals, and a list left empty stays in the map.
            list.remove(listener);
        }
    }

    /**
     * Reads a comma-separated value as a set of its trimmed, non-empty items; null gives an empty
     * set.
     */
    public Set<String> a(String value) {
        Set<String> items = new HashSet<String>();
        if (value == null) {
            return items;
        }
        // For example, " a, b,,a " gives {a, b}: items are trimmed, blanks are dropped and
        // duplicates merged.
        for (String item : value.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }
}
