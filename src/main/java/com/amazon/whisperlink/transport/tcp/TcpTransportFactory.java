package com.amazon.whisperlink.transport.tcp;

import app.discovery.rpc.Device;
import app.discovery.rpc.InetRoute;

import com.amazon.whisperlink.transport.ExternalChannelFactory;
import com.amazon.whisperlink.transport.TransportChannelFactory;
import com.amazon.whisperlink.transport.TransportOptions;
import com.amazon.whisperlink.transport.TransportTraits;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * The "inet" channel: TCP over libthrift's sockets. A client connects to the unsecure port of the
 * device's route; the server listens on the address given at construction. Its secure variant is
 * a second socket on the same address, whose port the route carries as its secure port; the
 * platform builds a secure router on it where a secure transport provider exists.
 */
public class TcpTransportFactory implements ExternalChannelFactory {
    /**
     * Serves as the scheme of connection-info URIs and as the value that toRoute checks schemes
     * against.
     */
    private final String channelId;
    private final String host;
    /**
     * With 0, each bind asks the operating system for a free port, so every bound socket gets its
     * own port.
     */
    private final int port;
    private volatile boolean networkAvailable = true;
    /**
     * The first server socket getServerTransport bound that is still open: the platform's router
     * binds it as the platform is set up, before any app service binds its own.
     */
    private volatile TServerSocket serverSocket;
    /** The secure variant's socket, bound beside the first plain one (or when asked for). */
    private volatile TServerSocket secureSocket;

    /** The "inet" channel, listening on any free port of every interface. */
    public TcpTransportFactory() {
        this("inet", null, 0);
    }

    /**
     * @param channelId the channel id; also the key of a device's route for it.
     * @param host the address to listen on, or null for every interface.
     * @param port the port to listen on, or 0 for any free one.
     */
    public TcpTransportFactory(String channelId, String host, int port) {
        this.channelId = channelId;
        this.host = host;
        this.port = port;
    }

    @Override
    public int compareTo(TransportChannelFactory o) {
        // Both sides are ranked by TransportTraits; with default traits this channel ties with any
        // other channel that is not lossy and has latency 0.
        return getTraits().compareTo(o.getTraits());
    }

    @Override
    public TransportTraits getTraits() {
        // Latency and lossy keep their defaults of 0 and false, so only the secure flag is set.
        TransportTraits params = new TransportTraits();
        params.setSecure(false);
        return params;
    }

    @Override
    public void start() {
        Log.debug("TTcpTransportFactory", "TCP Transport factory started");
    }

    /** Closes the secure socket too: a platform without a secure router never closes it itself. */
    @Override
    public void stop() {
        // The field is read once into a local, so a concurrent rebind cannot swap the socket
        // between the check and the close.
        TServerSocket secure = secureSocket;
        if (secure != null) {
            secure.close();
        }
        Log.debug("TTcpTransportFactory", "TCP Transport factory stopped");
    }

    @Override
    public TTransport getTransport(TransportOptions params) {
        // Every call returns a new socket that is not yet connected.
        return createTransport(params);
    }

    /**
     * A socket to the route's IPv4 or else IPv6 address, on its unsecure port; null without a
     * route or an address.
     */
    @Override
    public TTransport createTransport(TransportOptions params) {
        // A null options object is treated like a missing route.
        InetRoute route = params == null ? null : params.getRoute();
        if (route == null) {
            return null;
        }
        // IPv4 is preferred, and IPv6 is used only when IPv4 is null or empty.
        String address = !StringUtil.isEmpty(route.ipv4) ? route.ipv4 : route.ipv6;
        if (StringUtil.isEmpty(address)) {
            return null;
        }
        // The caller must open the socket, and the timeout applies to its connect and reads.
        return new TSocket(address, route.getUnsecurePort(), params.getTimeout());
    }

    /**
     * Transforms channel info of the form inet://deviceUuid:port to the device's inet route on
     * that port.
     */
    @Override
    public InetRoute toRoute(String channelInfo) throws TTransportException {
        if (StringUtil.isEmpty(channelInfo)) {
            return null;
        }
        // Malformed info throws IllegalArgumentException from URI.create, not TTransportException.
        URI uriInfo = URI.create(channelInfo);
        if (!getChannelId().equals(uriInfo.getScheme())) {
            throw new TTransportException("Communication channel id :" + uriInfo.getScheme()
                    + " is not supported by " + this);
        }
        Device device = WhisperLinkUtil.getDeviceByUuid(uriInfo.getHost());
        if (device == null || device.getRoutes() == null || !device.getRoutes().containsKey("inet")) {
            throw new TTransportException("Device :" + uriInfo.getHost() + " is not reacheable");
        }
        InetRoute route = new InetRoute(device.getRoutes().get("inet"));
        route.setUnsecurePort(uriInfo.getPort());
        route.setSecurePort(-1);
        return route;
    }

    @Override
    public String getConnectionInfo(TTransport liveInConnection) throws TTransportException {
        // Any other transport type throws, including one that wraps a socket.
        if (!(liveInConnection instanceof TSocket)) {
            throw new TTransportException("Unsupported class as param");
        }
        // The local port of an accepted connection is the port it arrived on, so the info points
        // back at this device's listening port.
        return connectionInfo(((TSocket) liveInConnection).getSocket().getLocalPort());
    }

    @Override
    public String getServerConnectionInfo(TServerTransport serverTransport, boolean secure)
            throws TTransportException {
        if (!(serverTransport instanceof TServerSocket)) {
            throw new TTransportException("Unsupported class as param");
        }
        // The port the server socket is bound to, which with port 0 is the one the operating
        // system chose.
        return connectionInfo(((TServerSocket) serverTransport).getServerSocket().getLocalPort());
    }

    private String connectionInfo(int localPort) throws TTransportException {
        try {
            return new URI(getChannelId(), null, WhisperLinkUtil.getLocalUuid(), localPort, null, null, null)
                    .toString();
        } catch (URISyntaxException e) {
            throw new TTransportException("Could not create a String connection info", e);
        }
    }

    @Override
    public InetRoute getLocalRoute(String interfaceName, TTransport serverTransport) {
        return null;
    }

    @Override
    public String toChannelInfo(InetRoute route) {
        return null;
    }

    /**
     * The route this channel's server (its first open socket) is reached on: the address given at
     * construction (or, for every interface, the bound one) and the port it is bound to; null
     * before it is bound. Its secure port is that of the secure socket (-1 while none is open).
     */
    @Override
    public InetRoute getDefaultRoute() {
        // The field is read once into a local, so every check below sees the same socket.
        TServerSocket bound = serverSocket;
        if (bound == null || bound.getServerSocket() == null) {
            return null;
        }
        InetRoute route = new InetRoute();
        // With no host given, the text of the address the socket is bound to is reported.
        route.setIpv4(host != null ? host : bound.getServerSocket().getInetAddress().getHostAddress());
        route.setUnsecurePort(bound.getServerSocket().getLocalPort());
        TServerSocket secure = secureSocket;
        // For example, plain on 4000 and secure on 4001 give ports 4000 and 4001, and a closed or
        // missing secure socket gives -1.
        route.setSecurePort(isOpen(secure) ? secure.getServerSocket().getLocalPort() : -1);
        return route;
    }

    private static boolean isOpen(TServerSocket socket) {
        // A socket counts as open only while its server socket exists and is not closed; the
        // getters rebind the closed ones.
        return socket != null && socket.getServerSocket() != null && !socket.getServerSocket().isClosed();
    }

    private TServerSocket bind() throws TTransportException {
        // TServerSocket binds in its constructor, so a bind failure surfaces here as
        // TTransportException.
        return new TServerSocket(host == null ? new InetSocketAddress(port) : new InetSocketAddress(host, port));
    }

    @Override
    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    @Override
    public void onNetworkDisconnected() {
        networkAvailable = false;
    }

    @Override
    public void onNetworkConnected() {
        networkAvailable = true;
    }

    /**
     * A server socket, bound now, on the address given at construction. The first one also gets
     * its secure variant bound beside it, if none is open, so that the route has a secure port.
     */
    @Override
    public TServerTransport getServerTransport() throws TTransportException {
        // Every call binds a fresh socket and returns it, but it becomes the default only when no
        // default is open.
        TServerSocket bound = bind();
        if (!isOpen(serverSocket)) {
            serverSocket = bound;
            // The secure socket is bound only together with a new default and only if none is
            // open, so an open secure socket outlives a replaced default.
            if (!isOpen(secureSocket)) {
                secureSocket = bind();
            }
        }
        return bound;
    }

    /** The secure variant's socket: the one open beside the plain one, or one bound now. */
    @Override
    public TServerTransport getSecureServerTransport() throws TTransportException {
        // An open secure socket is reused, so repeated calls return the same one, and a closed one
        // is replaced.
        if (!isOpen(secureSocket)) {
            secureSocket = bind();
        }
        return secureSocket;
    }

    @Override
    public boolean isSecure() {
        // This matches getTraits, which also never reports this channel as secure.
        return false;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }
}
