/*
 * Combines a channel's id, security flag, traits and start/stop lifecycle, and lets factories be
 * ordered among themselves.
 */
package com.amazon.whisperlink.transport;

/**
 * A factory of transports for one channel. Its {@link g_2} side hands each call on to the members
 * here: e() is getChannelId().
 */
public interface TransportChannelFactory extends g_2, Transport, Comparable<TransportChannelFactory> {
    /**
     * The shown factories compare with one another by this value.
     */
    TransportTraits getTraits();

    boolean isSecure();

    String getChannelId();

    void start() throws org.apache.thrift.transport.TTransportException;

    void stop();

    @Override
    default String e() {
        return getChannelId();
    }
}
