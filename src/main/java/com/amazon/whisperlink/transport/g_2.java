/*
 * Defines the lifecycle that internal and external channels share: an id that keys the channel,
 * plus start and stop.
 */
package com.amazon.whisperlink.transport;

/**
 * A channel factory as the platform sees it: its channel id, start and stop. Plugins implement it
 * through {@link TransportChannelFactory}.
 */
public interface g_2 {
    /** The channel id, e.g. "memory", "udp", "inet". */
    String e();

    void start() throws org.apache.thrift.transport.TTransportException;

    void stop();
}
