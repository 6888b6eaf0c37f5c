/*
 * Base for services the platform core hosts: each subclass supplies its description, a transport
 * for which transport.e() equals "cache" is allowed, and refreshes announce the description
 * through the core's registrar.
 */
package app.platform.core;

import app.discovery.rpc.Registrar;
import app.discovery.rpc.Service;
import app.server.Processor;
import app.server.ServiceBase;

import com.amazon.whisperlink.transport.i;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseService extends ServiceBase {

    private static final int TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(10L);

    /**
     * createCache runs inside this constructor, before subclass field initializers, so overrides
     * must not rely on their own fields.
     */
    protected BaseService() {
        super(null);
        mDescription = createCache();
    }

    public abstract Service createCache();

    @Override
    public Processor.AccessDecision checkAccess(i transport) {
        if (transport.e().equals("cache")) {
            return Processor.AccessDecision.ALLOW;
        }

        return Processor.AccessDecision.DEFAULT;
    }

    @Override
    public int getTimeoutMillis() {
        return TIMEOUT_MILLIS;
    }

    @Override
    public void refreshServices(Registrar registrar, List<String> uuidList) {
        PlatformCoreManager
                .getInstance().getRegistrar().announceService(mDescription, uuidList);
    }


}
