/*
 * Gives one shared entry point to the platform's channels, looking the platform up again on each
 * call, and builds transports on those channels. Server-side methods wrap a channel's server
 * transport in WhisperLinkServerTransport, except the cache channel's. createTransport uses an
 * internal channel for the local device or the ordered external channels for a remote one, and
 * wraps the raw transport in WhisperLinkTransport. It reports failure as a result with a null
 * transport, never as an exception.
 */
package com.amazon.whisperlink.transport;

import app.discovery.rpc.Device;
import app.discovery.rpc.InetRoute;
import app.discovery.rpc.Service;

import com.amazon.whisperlink.util.ConnectionStatus;
import com.amazon.whisperlink.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * The transport singleton: finds the platform's channels, makes server transports for services
 * and opens connections to services.
 */
public class TransportFactory {
    private static final String TAG = "TransportFactory";
    /**
     * Created lazily by getInstance under the class lock, so all callers share one instance.
     */
    private static TransportFactory instance;

    /** What {@link #createTransport} found: the channel it chose and the connection, or null. */
    public static class TransportResult {
        /**
         * Null when no channel could be used; channel then names the last channel tried, or the
         * requested one.
         */
        public final TTransport transport;
        public final String channel;

        public TransportResult(TTransport transport, String channel) {
            this.transport = transport;
            this.channel = channel;
        }
    }

    protected TransportFactory() {
    }

    public static synchronized TransportFactory getInstance() {
        if (instance == null) {
            instance = new TransportFactory();
        }
        return instance;
    }

    /** The platform's internal channels. */
    public i[] getInternalChannels() {
        // With no platform present, each lookup here returns an empty array or null.
        com.amazon.whisperlink.platform.p platform = com.amazon.whisperlink.platform.p.l();
        return platform == null ? new i[0] : platform.getInternalChannels();
    }

    /** The internal channel of that id, or null. */
    public i getInternalChannel(String channel) {
        com.amazon.whisperlink.platform.p platform = com.amazon.whisperlink.platform.p.l();
        return platform == null ? null : platform.getInternalChannel(channel);
    }

    /** The external channel of that id, or null. */
    public h_2 getExternalChannel(String channel) {
        com.amazon.whisperlink.platform.p platform = com.amazon.whisperlink.platform.p.l();
        return platform == null ? null : platform.getExternalChannel(channel);
    }

    /** A server transport of an external channel, for direct application connections. */
    public TServerTransport getExternalServerTransport(String channel, boolean onePerRemoteDevice) throws TTransportException {
        // An unknown channel id throws here, unlike the lookups above, which return null.
        h_2 external = getExternalChannel(channel);
        if (external == null) {
            throw new TTransportException("No external channel " + channel);
        }
        return new WhisperLinkServerTransport(external.getServerTransport(), channel);
    }

    /**
     * The server transport of a service on an internal channel. Its connections are read as
     * {@link q} connections, except on the cache channel, which is returned as it is.
     */
    public TServerTransport getServerTransport(Service service, i channel, Object params) throws TTransportException {
        if (channel == null) {
            throw new TTransportException("No internal channel for " + service.getSid());
        }
        TServerTransport server = channel.createServerTransport(service.getSid(), 0);
        // Returned unwrapped, since a cache server transport accepts no connections for a wrapper
        // to handle.
        if (server instanceof CacheServerTransport) {
            return server;
        }
        return new WhisperLinkServerTransport(server, channel.e());
    }

    /**
     * Opens no connection yet: makes the transport to a service. A null device is this device,
     * reached over an internal channel (the platform's own unless one is given); a remote device
     * is reached over the external channels under which it has a route, in the order of their
     * traits, leaving out the excluded ones.
     */
    public TransportResult createTransport(Device device, Service service, String channel,
                                           String protocol, int timeout, ConnectionStatus callback,
                                           Set<String> excluded) {
        com.amazon.whisperlink.platform.p platform = com.amazon.whisperlink.platform.p.l();
        // Without a platform, the result carries no transport and echoes the requested channel.
        if (platform == null) {
            return new TransportResult(null, channel);
        }
        String localUuid = platform.getLocalUuid();
        try {
            if (device == null) {
                // If no channel is given, the id comes from platform.d(), and that id is echoed in
                // a failed result.
                String id = channel != null ? channel : platform.d();
                i internal = platform.a(service, id);
                // A missing channel, or one whose id is in excluded, yields a null transport;
                // excluded must not be null, since contains is called on it.
                if (internal == null || excluded.contains(internal.e())) {
                    return new TransportResult(null, id);
                }
                TTransport raw = internal.createTransport(service.getSid(), timeout);
                // An ObjectCacheTransport throws on every read and write, so it is returned as it
                // is, and the caller reaches the handler through its key.
                if (raw instanceof ObjectCacheTransport) {
                    return new TransportResult(raw, internal.e());
                }
                return new TransportResult(new WhisperLinkTransport(raw, service.getSid(), localUuid,
                        true, null, internal.e(), protocol, null, false), internal.e());
            }
            // Holds the last channel tried, so a failed result names it; with no candidates it
            // stays the requested channel, which may be null.
            String chosen = channel;
            for (String id : externalChannels(platform, device, channel, excluded)) {
                chosen = id;
                ExternalChannelFactory external = (ExternalChannelFactory) platform.getExternalChannel(id);
                InetRoute route = device.getRoutes().get(id);
                // Each candidate uses its own route from the device's route map. A null raw
                // transport moves on to the next channel, while a TTransportException ends the
                // search at once.
                TTransport raw = external.createTransport(new TransportOptions(route, timeout));
                if (raw != null) {
                    return new TransportResult(new WhisperLinkTransport(raw, service.getSid(),
                            localUuid, true, null, id, protocol, null, false), id);
                }
            }
            return new TransportResult(null, chosen);
        } catch (TTransportException e) {
            Log.warn(TAG, "Could not create a transport to " + service.getSid() + ": " + e.getMessage());
            // After an exception, the result names the requested channel, not the one that failed.
            return new TransportResult(null, channel);
        }
    }

    private static List<String> externalChannels(com.amazon.whisperlink.platform.p platform, Device device, String channel,
                                                 Set<String> excluded) {
        final List<String> ids = new ArrayList<>();
        Map<String, InetRoute> routes = device.getRoutes();
        // A device without routes yields no candidates, so createTransport returns no transport.
        if (routes != null) {
            for (String id : routes.keySet()) {
                // An id qualifies if it matches the requested channel (or none was requested), is
                // not excluded, and maps to an ExternalChannelFactory. For example, routes x and y
                // with channel null and excluded {y} leave only x.
                if ((channel == null || channel.equals(id)) && !excluded.contains(id)
                        && platform.getExternalChannel(id) instanceof ExternalChannelFactory) {
                    ids.add(id);
                }
            }
        }
        // Sorted by the factories' own compareTo; ties are broken by id in string order, so
        // factories that compare equal still come out in a fixed order.
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int byTraits = ((ExternalChannelFactory) platform.getExternalChannel(a)).compareTo(
                        (ExternalChannelFactory) platform.getExternalChannel(b));
                return byTraits != 0 ? byTraits : a.compareTo(b);
            }
        });
        return ids;
    }
}
