package com.amazon.whisperlink.transport;

/**
 * A factory of transports for one channel. The obfuscated name {@link g_2} hands each call on to
 * the members here.
 */
public interface TransportChannelFactory extends g_2, Transport, Comparable<TransportChannelFactory> {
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
