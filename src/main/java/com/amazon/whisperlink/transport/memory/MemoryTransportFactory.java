package com.amazon.whisperlink.transport.memory;

import com.amazon.whisperlink.transport.InternalChannelFactory;
import com.amazon.whisperlink.transport.TransportChannelFactory;
import com.amazon.whisperlink.transport.TransportTraits;

import java.util.concurrent.TimeUnit;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;

/**
 * An in-memory implementation of the {@link InternalChannelFactory}. In-memory servers are
 * identified by the service ID and clients connect to them as long as the service ID is known.
 * Communication between client and server is based on in-memory pipes.
 */
public class MemoryTransportFactory implements InternalChannelFactory {

    /**
     * Static, so every factory instance shares one registry, and a client can reach a server
     * created by any MemoryTransportFactory instance.
     */
    private static final MemoryServerRegistry registry = new MemoryServerRegistry();

    /**
     * Get a server transport for the given service ID.
     * @param channelInfo the service ID
     * @param timeout the RPC timeout
     * @return server transport
     */
    @Override
    public TServerTransport getServerTransport(String channelInfo, int timeout) {
        // Delegates so both entry points apply the same three-hour default.
        return createServerTransport(channelInfo, timeout);
    }

    /**
     * Open a client connection. A non-positive timeout defaults to three hours.
     * @param channelInfo the service ID
     * @param timeout the RPC timeout
     * @return client transport
     */
    @Override
    public TTransport createTransport(String channelInfo, int timeout) {
        // Three hours is 10,800,000 ms, which fits in an int.
        final int initTimeout = timeout > 0 ? timeout : (int) TimeUnit.HOURS.toMillis(3);
        // The final true makes open() dispatch a peer to the server registered under channelInfo;
        // that open fails if no server is listening.
        return new MemoryTransport(registry, channelInfo, initTimeout, true);
    }

    /**
     * Start a server transport. A non-positive timeout defaults to three hours.
     * @param channelInfo the service ID
     * @param timeout the RPC timeout
     * @return server transport
     */
    @Override
    public TServerTransport createServerTransport(String channelInfo, int timeout) {
        final int initTimeout = timeout > 0 ? timeout : (int) TimeUnit.HOURS.toMillis(3);
        return new MemoryServerTransport(registry, channelInfo, initTimeout);
    }

    /**
     * Open a client connection.
     * @param channelInfo the service ID
     * @param timeout the RPC timeout
     * @return client transport
     */
    @Override
    public TTransport getTransport(String channelInfo, int timeout) {
        return createTransport(channelInfo, timeout);
    }

    @Override
    public int compareTo(TransportChannelFactory o) {
        TransportTraits myParams = getTraits();
        TransportTraits theirParams = o.getTraits();
        return myParams.compareTo(theirParams);
    }

    @Override
    public TransportTraits getTraits() {
        // Only latency is set, to 1; ordering against other factories comes from
        // TransportTraits.compareTo.
        TransportTraits params = new TransportTraits();
        params.setLatency(1);
        return params;
    }

    @Override
    public boolean isSecure() {
        return true;
    }

    @Override
    public String getChannelId() {
        return "memory";
    }

    @Override
    public void start() {
        // Nothing to start
    }

    @Override
    public void stop() {
        // Nothing to stop
    }
}
