/*
 * Builds an extra ServiceHost from the registrar; PlatformCoreManager skips null results.
 */
package app.platform.core;

import app.discovery.rpc.Registrar;

public interface SystemServiceFactory {
    ServiceHost create(Registrar registrar);
}
