package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * An internal (in-device) channel as the platform sees it. See {@link InternalChannelFactory}.
 */
public interface i extends g_2 {
    /** getServerTransport(serviceId, timeout). */
    TServerTransport a(String serviceId, int timeout) throws TTransportException;

    /** getTransport(serviceId, timeout). */
    TTransport b(String serviceId, int timeout) throws TTransportException;

    /** createServerTransport(serviceId, timeout). */
    TServerTransport c(String serviceId, int timeout) throws TTransportException;

    /** createTransport(serviceId, timeout). */
    TTransport d(String serviceId, int timeout) throws TTransportException;
}
