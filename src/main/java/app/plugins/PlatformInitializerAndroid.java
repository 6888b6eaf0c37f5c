/*
 * Brings the platform up in a fixed order and serves as the registry the core reads its setup
 * from. start creates the core, registers every provider's components, loads settings, and
 * collects channels into maps handed to the core. It then passes this registry to the core, starts
 * the core, announces the app's services, and only then registers the network receiver. stop
 * unregisters that receiver and stops the core; start must run first, since stop uses the core and
 * listener that start sets.
 */
package app.plugins;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import app.device.callback.Explorer;
import app.obnevan.network.NetworkStateChangeListener;
import app.obnevan.network.PlatformNetworkListener;
import app.platform.config.AppServiceFactory;
import app.platform.config.ConfigParser;
import app.platform.core.BaseService;
import app.platform.core.PlatformCoreManager;
import app.platform.core.PlatformRegistry;

import com.amazon.whisperlink.platform.components.ComponentProvider;
import com.amazon.whisperlink.platform.l;
import com.amazon.whisperlink.platform.ComponentRegistry;
import com.amazon.whisperlink.platform.v;
import com.amazon.whisperlink.transport.h_2;
import com.amazon.whisperlink.transport.i;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The platform's start: registers the plugin components it is handed (the platform's own by
 * default; no dex file is scanned, as none exists under Robolectric), reads the settings asset, hands the channels to a new PlatformCoreManager, sets it
 * up from this registry and starts it. Then it announces the services of the app's own
 * res/xml/whisperplay.xml and registers the listener that tells the platform of network changes;
 * stop() undoes both.
 */
public class PlatformInitializerAndroid extends PlatformInitializer implements PlatformRegistry<v<?>> {
    /**
     * The platform's own channel, which local services are reached on.
     */
    private static final String PLATFORM_CHANNEL = "memory";

    private final Context context;
    private final List<ComponentProvider> providers;
    /**
     * Both maps start empty and are handed out live by getExplorers and getCacheServices, so
     * whatever another caller puts in them is shared.
     */
    private final Map<String, Explorer> explorers = new HashMap<String, Explorer>();
    private final Map<String, BaseService> cacheServices = new HashMap<String, BaseService>();
    private PlatformCoreManager core;
    private NetworkStateChangeListener networkListener;

    public PlatformInitializerAndroid(Context context) {
        // The default provider list holds only PlatformComponents.
        this(context, Arrays.<ComponentProvider>asList(new PlatformComponents()));
    }

    /**
     * @param providers the plugin components to hand in.
     */
    public PlatformInitializerAndroid(Context context, List<ComponentProvider> providers) {
        this.context = context;
        this.providers = providers;
        // A new start registers its components afresh.
        registry = new ComponentRegistry();
    }

    @SuppressWarnings("unchecked")
    private void registerComponents() {
        for (ComponentProvider provider : providers) {
            Map<Class<?>, Object> components = provider.getComponents(context);
            // Every component goes to the registry; those whose key is an l type and whose value
            // is an l are also put in services under that key.
            registry.addComponents(components);
            for (Map.Entry<Class<?>, Object> entry : components.entrySet()) {
                if (l.class.isAssignableFrom(entry.getKey()) && entry.getValue() instanceof l) {
                    // The cast is unchecked because the key is only known as Class<?>; the
                    // isAssignableFrom test above is what makes it hold.
                    services.put((Class<? extends l>) entry.getKey(), (l) entry.getValue());
                }
            }
        }
    }

    /**
     * @return the started platform.
     */
    public PlatformCoreManager start() throws TException {
        core = new PlatformCoreManager();
        // The package name is passed to the core before any component is registered.
        core.a(context.getPackageName());
        registerComponents();
        loadSettings(context);

        // Empty maps, filled by the collect calls and then passed together to the core.
        Map<String, i> internal = new HashMap<String, i>();
        collectTransports(internal);
        Map<String, h_2> external = new HashMap<String, h_2>();
        collectExternalTransports(external);
        core.a(internal, external);
        notifyServiceListeners();

        // By this point the registry holds every component, and the channel maps are already with
        // the core.
        core.a(this);
        core.h();
        announceAppServices();

        // The receiver is registered last, after the core has started and the app's services were
        // announced; its handler runs on the main looper.
        networkListener = new PlatformNetworkListener(new Handler(Looper.getMainLooper()));
        context.registerReceiver(networkListener, networkListener.getIntentFilter());
        return core;
    }

    /**
     * Stops listening to network changes, then stops the platform.
     */
    public void stop() {
        context.unregisterReceiver(networkListener);
        core.i();
    }

    /**
     * Hands the registrar the services that the app's whisperplay XML describes.
     */
    private void announceAppServices() throws TException {
        ConfigParser parser = new ConfigParser(context, new AppServiceFactory());
        // getIdentifier returns 0 when the app has no res/xml/whisperplay resource, and getXml
        // then throws Resources.NotFoundException, which is not caught here.
        XmlResourceParser xml = context.getResources().getXml(
                context.getResources().getIdentifier("whisperplay", "xml", context.getPackageName()));
        try {
            parser.parse(xml, context.getPackageName());
        } catch (IOException | XmlPullParserException e) {
            // IO and parse errors are wrapped, so start() declares only TException.
            throw new TException("Cannot read the app's whisperplay XML", e);
        }
        // parse fills the parser's services and dialApplications lists, which are announced
        // together in one call.
        core.getRegistrar().announceAll(parser.services, parser.dialApplications);
    }

    @Override
    public ComponentRegistry getComponentRegistry() {
        return registry;
    }

    @Override
    public String getPlatformChannel() {
        return PLATFORM_CHANNEL;
    }

    @Override
    public Map<String, Explorer> getExplorers() {
        return explorers;
    }

    @Override
    public Map<String, BaseService> getCacheServices() {
        return cacheServices;
    }
}
