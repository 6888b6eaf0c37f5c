package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * An external (device to device) channel as the platform sees it. See
 * {@link ExternalChannelFactory}.
 */
public interface h_2 extends g_2 {
    /** getServerTransport(). */
    TServerTransport f() throws TTransportException;

    /** getSecureServerTransport(). */
    TServerTransport g() throws TTransportException;

    /** getServerConnectionInfo(serverTransport, secure). */
    String a(TServerTransport serverTransport, boolean secure) throws TTransportException;
}
