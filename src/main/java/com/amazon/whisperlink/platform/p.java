/*
 * Holds the process-wide platform. The constructor publishes the object as the static instance,
 * a(Map, Map) and a(PlatformSetup) hand it channels and a setup, h() starts discovery and then
 * every channel, and i() stops the channels and then discovery. Components come from the setup's
 * ComponentRegistry, where the first registered instance wins. Channel lookups use two maps:
 * internal channels by id, and d for external ones. The local device is built lazily and returned
 * as a new Device carrying each external channel factory's current route. Most methods synchronize
 * on the instance, so start, stop and lookups do not interleave.
 */
package com.amazon.whisperlink.platform;

import android.os.Build;

import app.discovery.rpc.Device;
import app.discovery.rpc.InetRoute;
import app.discovery.rpc.Service;
import app.platform.core.PlatformProvider;

import com.amazon.whisperlink.transport.ExternalChannelFactory;
import com.amazon.whisperlink.transport.Transport;
import com.amazon.whisperlink.transport.g_2;
import com.amazon.whisperlink.transport.h_2;
import com.amazon.whisperlink.transport.i;
import com.amazon.whisperlink.util.e_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

/**
 * The platform singleton. Constructing one makes it the instance; a(PlatformSetup) sets it up from
 * a registry, h() starts it and i() stops it. It holds the settings, the components of the registry
 * and the channels: internal ones by id, external ones (d) by id.
 */
public abstract class p implements Platform {
    private static final String TAG = "Platform";

    /**
     * The instance: the last platform constructed.
     */
    protected static p instance;

    /**
     * External channels by id.
     */
    protected final Map<String, h_2> d = new HashMap<String, h_2>();

    private final Map<String, i> internalChannels = new HashMap<String, i>();
    private final s settings = new s();
    private PlatformSetup<?> registry;
    private String appId;
    private Device localDevice;

    protected p() {
        // Locking p.class matches the static synchronized l(), so a reader sees the newest
        // instance; constructing a second p replaces the first.
        synchronized (p.class) {
            // The instance is published here, before the subclass's fields and constructor body
            // have run.
            instance = this;
        }
    }

    /**
     * @return the platform instance, or null before one is constructed.
     */
    public static synchronized p l() {
        return instance;
    }

    /**
     * Hands the platform its channels, as the initializer collected them from the plugins.
     */
    public synchronized void a(Map<String, i> internal, Map<String, h_2> external) {
        // putAll merges: calling again adds channels and replaces those with the same id, but
        // never clears earlier ones.
        internalChannels.putAll(internal);
        d.putAll(external);
    }

    public synchronized void a(String id) {
        appId = id;
    }

    public synchronized <R extends v<?>> void a(PlatformSetup<R> registry) {
        // Until this is called, b(Class) reports false and a(Class) returns null.
        this.registry = registry;
    }

    /**
     * Starts the platform parts and every channel.
     */
    public synchronized void h() throws TException {
        // onStart runs first, so a subclass can prepare before discovery and the channels start.
        onStart();
        // Discovery is started only when a PlatformProvider component exists and supplies a
        // non-null discovery.
        if (b(PlatformProvider.class)) {
            PlatformDiscovery discovery = a(PlatformProvider.class).getPlatformDiscovery();
            if (discovery != null) {
                discovery.start();
            }
        }
        // An exception from a channel's start ends the loop: later channels stay unstarted and the
        // exception reaches the caller.
        for (g_2 channel : channels()) {
            e_2.a(TAG, "Starting channel " + channel);
            channel.start();
        }
    }

    /**
     * Stops every channel and the platform parts.
     */
    public synchronized void i() {
        for (g_2 channel : channels()) {
            // Each stop is guarded on its own, so one failing channel does not keep the rest, or
            // discovery, from stopping.
            try {
                channel.stop();
            } catch (Exception e) {
                e_2.d(TAG, "Failed to stop channel " + channel, e);
            }
        }
        // Discovery stops after the channels, the reverse of the order in h().
        if (b(PlatformProvider.class)) {
            PlatformDiscovery discovery = a(PlatformProvider.class).getPlatformDiscovery();
            if (discovery != null) {
                discovery.stop();
            }
        }
    }

    private List<g_2> channels() {
        // Internal channels come first. An external channel that is already in the list, by
        // equals, is skipped, so an object held in both maps is started or stopped only once.
        List<g_2> all = new ArrayList<g_2>();
        all.addAll(internalChannels.values());
        for (h_2 channel : d.values()) {
            if (!all.contains(channel)) {
                all.add(channel);
            }
        }
        return all;
    }

    /**
     * The network of the given name came up.
     */
    public synchronized void b(String network) {
        e_2.c(TAG, "Network connected: " + network);
    }

    /**
     * The network of the given name went down.
     */
    public synchronized void c(String network) {
        e_2.c(TAG, "Network disconnected: " + network);
    }

    /**
     * @return the id of the app the platform runs in.
     */
    public synchronized String c() {
        return appId;
    }

    /**
     * @return the platform's own internal channel.
     */
    public String d() {
        // The value is read from the setup on every call; before a(PlatformSetup), registry is
        // null and this throws NullPointerException.
        return registry.getPlatformChannel();
    }

    public s f() {
        return settings;
    }

    /**
     * @return the internal channel of that id to reach the service through, or null.
     */
    public synchronized i a(Service service, String channel) {
        // The service argument is not consulted, so the result depends only on the channel id.
        return internalChannels.get(channel);
    }

    /**
     * @return the internal channels.
     */
    public synchronized i[] getInternalChannels() {
        // This returns a fresh array, which the caller may keep after the map changes.
        return internalChannels.values().toArray(new i[0]);
    }

    /**
     * @return the internal channel of that id, or null.
     */
    public synchronized i getInternalChannel(String channel) {
        return internalChannels.get(channel);
    }

    /**
     * @return the external channel of that id, or null.
     */
    public synchronized h_2 getExternalChannel(String channel) {
        return d.get(channel);
    }

    /**
     * @return whether the registry holds a component of that class.
     */
    public <F> boolean b(Class<F> cls) {
        // The read happens without the instance lock and relies on the ComponentRegistry
        // synchronizing its own lookup.
        if (registry == null) {
            return false;
        }
        List<F> list = registry.getComponentRegistry().getComponents(cls);
        return list != null && !list.isEmpty();
    }

    /**
     * @return the first component of that class, or null.
     */
    public <F> F a(Class<F> cls) {
        if (registry == null) {
            return null;
        }
        List<F> list = registry.getComponentRegistry().getComponents(cls);
        // The first registered component wins: with [A, B] under cls, A is returned.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Called as the platform starts.
     */
    protected abstract void onStart();

    @Override
    public synchronized Device getLocalDevice(boolean refresh) {
        // The cached device is rebuilt only on refresh. Its uuid comes from getLocalUuid, so a
        // uuid that was null at the first build stays null until a refresh.
        if (localDevice == null || refresh) {
            Device device = new Device();
            device.setUuid(getLocalUuid());
            device.setFriendlyName(Build.MODEL);
            localDevice = device;
        }
        // Routes are put on a new Device built from the cached one rather than on localDevice, and
        // each call looks the routes up afresh.
        Device copy = new Device(localDevice);
        // The route of each external channel whose server is bound: the inet channel's is the
        // address and port it listens on.
        for (Map.Entry<String, h_2> channel : d.entrySet()) {
            // Only ExternalChannelFactory instances can supply a route, and a null route adds
            // nothing.
            if (channel.getValue() instanceof ExternalChannelFactory) {
                InetRoute route = ((ExternalChannelFactory) channel.getValue()).getDefaultRoute();
                if (route != null) {
                    copy.putRoute(channel.getKey(), route);
                }
            }
        }
        return copy;
    }

    @Override
    public String getLocalUuid() {
        PlatformProvider provider = a(PlatformProvider.class);
        // Null when there is no PlatformProvider or when the provider has no descriptor; the
        // descriptor is fetched twice, once for the check and once for the id.
        return provider == null || provider.getPlatformDescriptor() == null
                ? null : provider.getPlatformDescriptor().getDeviceId();
    }

    @Override
    public boolean isLocalDevice(Device device) {
        // A null device, a device without a uuid, or a platform without a local uuid all give
        // false.
        return device != null && device.getUuid() != null && device.getUuid().equals(getLocalUuid());
    }

    @Override
    public <F> boolean hasService(Class<F> cls) {
        return b(cls);
    }

    @Override
    public <F> F getService(Class<F> cls) {
        return a(cls);
    }

    @Override
    public Transport getTransport(String channel) {
        // An id present in the internal map is looked up there even if its value is null, and any
        // other id goes to the external map. Any result that is not a Transport, including null,
        // gives null.
        Object transport = internalChannels.containsKey(channel) ? getInternalChannel(channel) : getExternalChannel(channel);
        return transport instanceof Transport ? (Transport) transport : null;
    }
}
