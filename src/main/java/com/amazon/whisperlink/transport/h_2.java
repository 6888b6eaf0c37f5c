/*
 * Adds a plain server transport, a secure server transport and a way to render a bound server
 * transport as connection info to the channel lifecycle; TcpTransportFactory renders it as a URI.
 */
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * An external (device to device) channel as the platform sees it. See
 * {@link ExternalChannelFactory}.
 */
public interface h_2 extends g_2 {
    TServerTransport getServerTransport() throws TTransportException;

    TServerTransport getSecureServerTransport() throws TTransportException;

    String getServerConnectionInfo(TServerTransport serverTransport, boolean secure) throws TTransportException;
}
