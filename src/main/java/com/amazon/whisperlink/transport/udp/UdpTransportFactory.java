package com.amazon.whisperlink.transport.udp;

import app.discovery.rpc.Device;
import app.discovery.rpc.InetRoute;

import com.amazon.whisperlink.transport.ExternalChannelFactory;
import com.amazon.whisperlink.transport.TransportChannelFactory;
import com.amazon.whisperlink.transport.TransportOptions;
import com.amazon.whisperlink.transport.TransportTraits;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A UDP Implementation of the {@link ExternalChannelFactory}. Supports both client
 * and server functionality
 */
public class UdpTransportFactory implements ExternalChannelFactory {

    /**
     * Compares this factory to the provided one by their transport traits.
     *
     * @param o the factory to compare to
     */
    @Override
    public int compareTo(TransportChannelFactory o) {
        // Factories are ordered by their traits alone, not by channel ID.
        TransportTraits myParams = getTraits();
        TransportTraits theirParams = o.getTraits();
        return myParams.compareTo(theirParams);
    }

    @Override
    public TransportTraits getTraits() {
        TransportTraits params = new TransportTraits();
        // Marks UDP as lossy and not secure; compareTo relies on these values.
        params.setLossy(true);
        params.setSecure(false);
        return params;
    }

    @Override
    public void start() {
        Log.debug("TUDPTransportFactory", "UDP Transport factory started");
    }

    @Override
    public void stop() {
        Log.debug("TUDPTransportFactory", "UDP Transport factory stopped");
    }

    /**
     * Create a transport.
     */
    @Override
    public TTransport getTransport(TransportOptions params) {
        return createTransport(params);
    }

    /**
     * Creates a server transport when no remote route is given, otherwise
     * a client transport to the route's IPv4 or else IPv6 address.
     */
    @Override
    public TTransport createTransport(TransportOptions params) {
        // Null options count the same as options without a route, and both yield a server
        // transport.
        InetRoute remoteRoute = params == null ? null : params.getRoute();
        if (remoteRoute == null) {
            return new UdpServerTransport();
        } else {
            String ipv4 = remoteRoute.ipv4;
            String ipv6 = remoteRoute.ipv6;
            if (StringUtil.isEmpty(ipv4) && StringUtil.isEmpty(ipv6)) {
                // A route with no address gives null rather than an exception, so callers must
                // check the result.
                return null;
            } else {
                // IPv4 wins when both are set; with an empty IPv4 and an IPv6 of "fe80::1", the
                // client targets that IPv6 address on the route's port.
                return !StringUtil.isEmpty(ipv4)
                        ? new UdpClientTransport(ipv4, remoteRoute.getPort())
                        : (StringUtil.isEmpty(ipv6) ? null : new UdpClientTransport(ipv6, remoteRoute.getPort()));
            }
        }
    }

    /**
     * Transforms channel info of the form udp://deviceUuid:port to an InetRoute object.
     *
     * @param channelInfo
     * @return inetRoute
     */
    @Override
    public InetRoute toRoute(String channelInfo) throws TTransportException {
        InetRoute inetRoute = null;
        // Null or empty input returns null without error.
        if (StringUtil.isEmpty(channelInfo)) {
            return inetRoute;
        }
        // A malformed string makes URI.create throw IllegalArgumentException, not
        // TTransportException.
        URI uriInfo = URI.create(channelInfo);
        String scheme = uriInfo.getScheme();
        if (getChannelId().equals(scheme)) {
            String inetEntity = uriInfo.getHost();
            Device device = WhisperLinkUtil.getDeviceByUuid(inetEntity);
            if (device != null
                    && device.getRoutes() != null
                    && device.getRoutes().containsKey("inet")) {
                InetRoute route = device.getRoutes().get("inet");
                inetRoute = new InetRoute(route);
                // If the URI has no port, getPort gives -1 and that becomes the route's port.
                inetRoute.setPort(uriInfo.getPort());
                inetRoute.setSecurePort(-1);
                return inetRoute;
            }
            // Reached when the UUID has no known device or the device has no "inet" route.
            throw new TTransportException("Device :" + inetEntity + " is not reacheable");
        }
        throw new TTransportException(
                "Communication channel id :"
                        + scheme
                        + " is not supported by "
                        + this);
    }

    @Override
    public String getConnectionInfo(TTransport liveInConnection) throws TTransportException {
        if (liveInConnection != null && liveInConnection instanceof UdpServerTransport) {
            try {
                int localPort = ((UdpServerTransport) liveInConnection).getLocalPort();
                // DatagramSocket reports -1 for a closed socket.
                if (localPort == -1) {
                    throw new TTransportException("Transport doesn't contain a valid port");
                } else {
                    URI uriInfo = new URI(getChannelId(), (String) null, WhisperLinkUtil.getLocalUuid(), localPort, (String) null, (String) null, (String) null);
                    return uriInfo.toString();
                }
            } catch (URISyntaxException e) {
                throw new TTransportException("Could not create a String connection info", e);
            }
        } else {
            // Clients and null both land here; only a UdpServerTransport has connection info.
            throw new TTransportException("Unsupported class as param");
        }
    }

    @Override
    public String getServerConnectionInfo(TServerTransport serverTrasport, boolean secure) {
        throw new UnsupportedOperationException("Operation not yet implemented");
    }

    @Override
    public InetRoute getLocalRoute(String interfaceName, TTransport serverTransport) {
        return null;
    }

    @Override
    public String toChannelInfo(InetRoute route) {
        return null;
    }

    @Override
    public InetRoute getDefaultRoute() {
        return null;
    }

    @Override
    public boolean isNetworkAvailable() {
        return false;
    }

    @Override
    public void onNetworkDisconnected() {
    }

    @Override
    public void onNetworkConnected() {
    }

    @Override
    public TServerTransport getServerTransport() {
        // This factory offers no server transport here; a UDP server comes from createTransport
        // with no route.
        return null;
    }

    @Override
    public TServerTransport getSecureServerTransport() {
        return null;
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    @Override
    public String getChannelId() {
        // The scheme that toRoute accepts and getConnectionInfo writes.
        return "udp";
    }
}
