package app.discovery.rpc.server.connection;

/**
 * The connection policy a server is built with and hands to the platform's ProcessorFactory.
 */
public class ConnectionPolicy {
}
