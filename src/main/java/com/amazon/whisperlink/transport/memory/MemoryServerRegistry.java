package com.amazon.whisperlink.transport.memory;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.transport.TTransportException;

/**
 * A collection of {@link MemoryServerTransport} objects. Allows mapping a
 * service ID to a {@link MemoryServerTransport} and adding an incoming connection.
 */
public class MemoryServerRegistry {
    /**
     * Maps service ID to server. Registering the same ID again replaces the earlier server. All
     * access is synchronized on this registry.
     */
    private final Map<String, MemoryServerTransport> servers =
            new HashMap<String, MemoryServerTransport>();

    MemoryServerRegistry() { }

    /**
     * Adds a memory server to the registry.
     */
    public synchronized void register(MemoryServerTransport server) {
        if (server != null && server.getServiceId() != null) {
            servers.put(server.getServiceId(), server);
        }
    }

    /**
     * Removes a memory server from the registry.
     */
    public synchronized void unregister(MemoryServerTransport server) {
        // Removes by ID only, so unregistering a server that was replaced also removes the newer
        // one.
        if (server != null && server.getServiceId() != null) {
            servers.remove(server.getServiceId());
        }
    }

    /**
     * Dispatches an incoming connection to a MemoryServerTransport
     * @param serviceId repesent the service that will be used when
     *                  dispatching connection.
     * @throws TTransportException if there is an error adding the connection.
     */
    public synchronized void dispatchConnection(
            String serviceId,
            MemoryTransport transport) throws TTransportException {
        if (serviceId == null || transport == null) {
            throw new TTransportException(TTransportException.UNKNOWN,
                    "Invalid input when adding incoming connection");
        }
        if (!serviceId.equals(transport.getServiceId())) {
            throw new TTransportException(TTransportException.UNKNOWN,
                    "Service ID's don't match when adding incoming connection");
        }
        if (!servers.containsKey(serviceId)) {
            throw new TTransportException(TTransportException.NOT_OPEN,
                    "Server socket is not running");
        }

        // Runs under the registry lock, so a full server queue holds the lock for up to one second
        // and blocks other registry calls.
        servers.get(serviceId).addPendingConnection(transport);
    }
}
