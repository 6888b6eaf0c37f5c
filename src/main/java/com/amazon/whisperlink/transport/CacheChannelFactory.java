/*
 * Provides the in-process channel with id "cache". Its server transports are CacheServerTransport,
 * which accepts nothing. Its client transports are ObjectCacheTransport, keyed by the channel
 * info, which TransportFactory passes as a service id. The get and create methods behave the same,
 * the timeout is ignored, and start and stop do nothing.
 */
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;

/**
 * The internal "cache" channel: services of this process, called in process through {@link ObjectCacheTransport}.
 */
public class CacheChannelFactory implements InternalChannelFactory {
    @Override
    public TServerTransport getServerTransport(String channelInfo, int timeout) {
        return createServerTransport(channelInfo, timeout);
    }

    @Override
    public TTransport getTransport(String channelInfo, int timeout) {
        return createTransport(channelInfo, timeout);
    }

    @Override
    public TServerTransport createServerTransport(String channelInfo, int timeout) {
        return new CacheServerTransport();
    }

    @Override
    public TTransport createTransport(String channelInfo, int timeout) {
        return new ObjectCacheTransport(channelInfo);
    }

    @Override
    public int compareTo(TransportChannelFactory o) {
        // Orders factories by their traits alone; this factory reports a new default
        // TransportTraits on each call.
        return getTraits().compareTo(o.getTraits());
    }

    @Override
    public TransportTraits getTraits() {
        return new TransportTraits();
    }

    @Override
    public boolean isSecure() {
        return true;
    }

    @Override
    public String getChannelId() {
        return "cache";
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
