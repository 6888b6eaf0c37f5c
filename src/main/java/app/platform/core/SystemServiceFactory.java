package app.platform.core;

import app.discovery.rpc.DiscoveryService2;

/**
 * create may return null; PlatformCoreManager skips null hosts.
 */
public interface SystemServiceFactory {
    ServiceHost create(DiscoveryService2 discoveryService);
}
