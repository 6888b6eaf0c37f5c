/*
 * Describes a channel that carries connections between devices. It converts routes to and from
 * channel info strings, opens transports from TransportOptions, builds plain and secure server
 * transports, and is told when the network comes and goes. It counts as ready only while
 * isNetworkAvailable() returns true.
 */
package com.amazon.whisperlink.transport;

import app.discovery.rpc.InetRoute;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A channel between devices, reached through a device's route.
 */
public interface ExternalChannelFactory extends TransportChannelFactory, h_2 {
    TTransport getTransport(TransportOptions options) throws TTransportException;

    TTransport createTransport(TransportOptions options) throws TTransportException;

    InetRoute toRoute(String channelInfo) throws TTransportException;

    String getConnectionInfo(TTransport liveInConnection) throws TTransportException;

    String getServerConnectionInfo(TServerTransport serverTransport, boolean secure)
            throws TTransportException;

    InetRoute getLocalRoute(String interfaceName, TTransport serverTransport);

    /**
     * toChannelInfo and toRoute convert in opposite directions between an InetRoute and the
     * channel's string form.
     */
    String toChannelInfo(InetRoute route);

    InetRoute getDefaultRoute();

    boolean isNetworkAvailable();

    void onNetworkDisconnected();

    void onNetworkConnected();

    TServerTransport getServerTransport() throws TTransportException;

    TServerTransport getSecureServerTransport() throws TTransportException;

    @Override
    default boolean isReady() {
        return isNetworkAvailable();
    }
}
