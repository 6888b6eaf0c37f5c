/*
 * Addresses in-device transports by the service id they serve and a timeout, never by a route. The
 * get and create pairs both return server-side and client-side transports for that service id.
 */
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * An internal (in-device) channel as the platform sees it. See {@link InternalChannelFactory}.
 */
public interface i extends g_2 {
    TServerTransport getServerTransport(String serviceId, int timeout) throws TTransportException;

    TTransport getTransport(String serviceId, int timeout) throws TTransportException;

    TServerTransport createServerTransport(String serviceId, int timeout) throws TTransportException;

    TTransport createTransport(String serviceId, int timeout) throws TTransportException;
}
