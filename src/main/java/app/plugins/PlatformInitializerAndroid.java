package app.plugins;

import android.content.Context;

import app.device.callback.Explorer;
import app.platform.core.BaseService;
import app.platform.core.PlatformCoreManager;
import app.platform.core.PlatformRegistry;

import com.amazon.whisperlink.platform.components.ComponentProvider;
import com.amazon.whisperlink.platform.l;
import com.amazon.whisperlink.platform.q;
import com.amazon.whisperlink.platform.v;
import com.amazon.whisperlink.transport.h_2;
import com.amazon.whisperlink.transport.i;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

/**
 * The platform's start: registers the plugin components it is handed (the platform's own by
 * default; no dex file is scanned, as none exists under Robolectric), reads the settings asset, hands the channels to a new PlatformCoreManager, sets it
 * up from this registry and starts it.
 */
public class PlatformInitializerAndroid extends PlatformInitializer implements PlatformRegistry<v<?>> {
    /**
     * The platform's own channel, which local services are reached on.
     */
    private static final String PLATFORM_CHANNEL = "memory";

    private final Context context;
    private final List<ComponentProvider> providers;
    private final Map<String, Explorer> descriptions = new HashMap<String, Explorer>();
    private final Map<String, BaseService> cacheServices = new HashMap<String, BaseService>();

    public PlatformInitializerAndroid(Context context) {
        this(context, Arrays.<ComponentProvider>asList(new PlatformComponents()));
    }

    /**
     * @param providers the plugin components to hand in.
     */
    public PlatformInitializerAndroid(Context context, List<ComponentProvider> providers) {
        this.context = context;
        this.providers = providers;
        // A new start registers its components afresh.
        registry = new q();
    }

    @SuppressWarnings("unchecked")
    private void registerComponents() {
        for (ComponentProvider provider : providers) {
            Map<Class<?>, Object> components = provider.getComponents(context);
            registry.a(components);
            for (Map.Entry<Class<?>, Object> entry : components.entrySet()) {
                if (l.class.isAssignableFrom(entry.getKey()) && entry.getValue() instanceof l) {
                    services.put((Class<? extends l>) entry.getKey(), (l) entry.getValue());
                }
            }
        }
    }

    /**
     * @return the started platform.
     */
    public PlatformCoreManager start() throws TException {
        PlatformCoreManager core = new PlatformCoreManager();
        core.a(context.getPackageName());
        registerComponents();
        loadSettings(context);

        Map<String, i> internal = new HashMap<String, i>();
        collectTransports(internal);
        Map<String, h_2> external = new HashMap<String, h_2>();
        collectExternalTransports(external);
        core.a(internal, external);
        notifyServiceListeners();

        core.a(this);
        core.h();
        return core;
    }

    @Override
    public q h() {
        return registry;
    }

    @Override
    public String d() {
        return PLATFORM_CHANNEL;
    }

    @Override
    public Map<String, Explorer> getDescriptions() {
        return descriptions;
    }

    @Override
    public Map<String, BaseService> getCacheServices() {
        return cacheServices;
    }
}
