/*
 * Sets up the platform from plugins. activatePlugins gathers plugin class names from the SDK
 * package's dex file and then from the app's own, instantiates each, and adds the components of
 * every ComponentProvider to a static ComponentRegistry. The two collect methods then read
 * ChannelFactoryProvider components from that registry and fill caller-supplied maps with either
 * the i or the h_2 kind of factory, keyed by each factory's e() result. notifyServiceListeners
 * passes the services map to each registered PlatformServicesListener. Plugins must be activated
 * before transports are collected or listeners notified, since both read the registry that
 * activation fills.
 */
package app.plugins;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.whisperlink.platform.l;
import com.amazon.whisperlink.platform.p;
import com.amazon.whisperlink.platform.ComponentRegistry;
import com.amazon.whisperlink.platform.PlatformServicesListener;
import com.amazon.whisperlink.platform.s;
import com.amazon.whisperlink.platform.components.ComponentProvider;
import com.amazon.whisperlink.transport.g_2;
import com.amazon.whisperlink.transport.h_2;
import com.amazon.whisperlink.transport.i;
import com.amazon.whisperlink.util.e_2;

import dalvik.system.DexFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class is used to initialize/configure the platform. It loads the plugin classes found in
 * the dex files and registers their components in a class registry (ComponentRegistry).
 */
public class PlatformInitializer {
    /**
     * The registry is static, so all instances and subclasses share one registry, and components
     * added by one instance's activatePlugins are seen by the others.
     */
    protected static ComponentRegistry registry = new ComponentRegistry();

    /**
     * getService casts the value stored under a class to that class, so an entry must be stored
     * under a type it actually is, or the caller gets a ClassCastException.
     */
    protected Map<Class<? extends l>, l> services
        = new HashMap<Class<? extends l>, l>();

    private <F extends l> boolean containsService(Class<F> cls) {
        return services.containsKey(cls);
    }

    @SuppressWarnings("unchecked")
    public <F extends l> F getService(Class<F> cls) {
        return (F) services.get(cls);
    }

    public <F extends l> boolean hasService(Class<F> cls) {
        return containsService(cls);
    }

    public ComponentRegistry getRegistry() {
        return registry;
    }

    protected void notifyServiceListeners() {
        // A null list means no listener is registered and is skipped. Each listener receives the
        // live services map, not a copy.
        List<PlatformServicesListener> listeners = (List<PlatformServicesListener>) registry.getComponents(PlatformServicesListener.class);
        if (listeners != null) {
            for (PlatformServicesListener l : listeners) {
                l.onPlatformServices(services);
            }
        }
    }

    private void instantiatePlugins(Context ctx, List<String> plugIns) {
        // One failing class never stops the loop: each failure is caught for its own entry and the
        // remaining names are still tried.
        for (String entry : plugIns) {
            try {
                e_2.a("PlatformInitializerAndroidBase","Loading class:" + entry);
                Class<?> plugInClass = Class.forName(entry);
                Object instance = plugInClass.newInstance();

                if (instance instanceof ComponentProvider) {
                    ComponentProvider plugIn = (ComponentProvider) instance;
                    Map list
                            = plugIn.getComponents(ctx);
                    // The provider's components are merged into the shared registry, where the
                    // collect methods and the listener lookup later find them.
                    registry.addComponents(list);
                    e_2.a("PlatformInitializerAndroidBase",entry + " Loaded and configured");
                } else {
                    e_2.b("PlatformInitializerAndroidBase","Not a Plug In:" + entry);
                    // This exception is caught by the last catch below, so a class that is not a
                    // ComponentProvider is logged and skipped, never propagated to the caller.
                    throw new RuntimeException("Not a Plugin:" + entry);
                }
            } catch (ClassNotFoundException e) {
                e_2.b("PlatformInitializerAndroidBase","Exception loading plugin.", e);
            } catch (InstantiationException e) {
                e_2.b("PlatformInitializerAndroidBase","Cannot create plugin.", e);
            } catch (IllegalAccessException e) {
                e_2.b("PlatformInitializerAndroidBase", "Exception loading plugin.", e);
            } catch (Exception e) {
                e_2.b("PlatformInitializerAndroidBase", "Exception configuring plugin.", e);
            }
        }
    }

    protected void addTransport(Map<String, i> map, i transport) {
        map.put(transport.e(), transport);
    }

    public void loadSettings(Context ctx) {
        InputStream xmlStream = null;

        try {
            // A missing asset leaves xmlStream null. parseSettings then returns null and this
            // method returns without changing any settings.
            xmlStream = ctx.getResources().getAssets().open("whisperplay/settings.xml");
        } catch (IOException e) {
            // File does not exist
        }

        Map<String, Map<String, String>> appXmlSettings =
            PluginSettingsParser.parseSettings(ctx, xmlStream);
        if (appXmlSettings == null) {
            return;
        }

        s runtimeSettings = p.l().f();
        // Namespace names match the s.b_2 constants case-insensitively, so the parser's
        // lower-cased keys such as applocal still match. Any other namespace is ignored.
        for (String ns : appXmlSettings.keySet()) {
            if (s.b_2.AppLocal.name().equalsIgnoreCase(ns)) {
                runtimeSettings.a(s.b_2.AppLocal, appXmlSettings.get(ns));
            } else if (s.b_2.DeviceGlobal.name().equalsIgnoreCase(ns)) {
                runtimeSettings.a(s.b_2.DeviceGlobal, appXmlSettings.get(ns));
            } else if (s.b_2.Default.name().equalsIgnoreCase(ns)) {
                runtimeSettings.a(s.b_2.Default, appXmlSettings.get(ns));
            }
        }
    }

    protected void addExternalTransport(Map<String, h_2> map, h_2 exttransport) {
        try {
            // Only the put is guarded, so an exception from e() leaves that transport out while
            // the caller's loop goes on.
            map.put(exttransport.e(), exttransport);
        } catch (Exception e) {
            e_2.d("PlatformInitializerAndroidBase","Failed to load external transport: "
                    + exttransport + "message=" + e.getMessage());
        }
    }

    protected void collectExternalTransports(Map<String, h_2> map) {
        // Find all external Transport providers configured through Plugins.
        List<com.amazon.whisperlink.transport.ChannelFactoryProvider> providers = registry.getComponents(com.amazon.whisperlink.transport.ChannelFactoryProvider.class);
        if (providers != null) {
            for (com.amazon.whisperlink.transport.ChannelFactoryProvider provider : providers) {
                // A provider may return null, which is skipped. Only h_2 entries are kept here, so
                // one provider can supply both kinds and each collect method takes its own.
                g_2 transports[] = provider.getChannelFactories();
                if (transports != null) {
                    for (g_2 transport : transports) {
                        if (transport instanceof h_2) {
                            addExternalTransport(map, (h_2) transport);
                        }
                        // else this is not an external transport...
                    }
                }
            }
        }
    }

    protected void activatePlugins(Context ctx) {
        List<String> classes = null;
        e_2.a("PlatformInitializerAndroidBase","ENTER Activate Plugins");

        // SDK plugins are scanned first and the app's own classes are appended to the same list,
        // so SDK plugins are instantiated first. If the SDK scan fails, scanSdkPlugins returns
        // null and the app scan starts a new list.
        classes = scanSdkPlugins(ctx, null);

        classes = scanPluginClasses(ctx.getApplicationContext(), classes);
        if (classes != null && classes.size() > 0) {
            e_2.c("PlatformInitializerAndroidBase","Plugins Found:" + classes.size());
            instantiatePlugins(ctx.getApplicationContext(), classes);
        }
        e_2.a("PlatformInitializerAndroidBase","EXIT Activate Plugins");
    }

    protected void collectTransports(Map<String, i> map) {
        // Find all Transport providers configured through Plugins.
        List<com.amazon.whisperlink.transport.ChannelFactoryProvider> providers = registry.getComponents(com.amazon.whisperlink.transport.ChannelFactoryProvider.class);
        if (providers != null) {
            for (com.amazon.whisperlink.transport.ChannelFactoryProvider provider : providers) {
                g_2 transports[] = provider.getChannelFactories();
                if (transports != null) {
                    for (g_2 transport : transports) {
                        if (transport instanceof i) {
                            addTransport(map, (i) transport);
                        }
                        // else this is not a normal transport...
                    }
                }
            }
        }
    }

    private List<String> scanPluginClasses(Context ctx, List<String> plugIns) {
        if (plugIns == null) {
            plugIns = new LinkedList<String>();
        }

        DexFile dex = null;
        try {
            dex = new DexFile(ctx.getPackageCodePath());

            for (Enumeration<String> iterator = dex.entries(); iterator.hasMoreElements();) {
                String entry = iterator.nextElement();
                if (entry.startsWith("com.amazon.whisperlink.plugin.config.")) {
                    // 37 is the length of the prefix tested above, so proper is the class name
                    // that follows it. Names containing $ (nested classes) or . (subpackages) are
                    // dropped. For example, prefix plus Config is kept, while prefix plus Config$1
                    // or prefix plus sub.Config is not.
                    String proper = entry.substring(37);
                    if (proper.indexOf('$') == -1 && proper.indexOf('.') == -1) {
                        plugIns.add(entry);
                    }
                }
            }
        } catch (IOException e) {
            e_2.a("PlatformInitializerAndroidBase","Error gettings plugins:", e);
        } finally {
            try {
                // Closing in finally releases the file even when enumeration fails partway, and
                // names collected before an IOException are still returned.
                if (null != dex) dex.close();
            } catch (IOException e) {
                e_2.d("PlatformInitializerAndroidBase","Exception closing DEX file");
            }
        }
        return plugIns;
    }

    private List<String> scanSdkPlugins(Context ctx, List<String> plugins) {
        Context sdkContext = null;
        try {
            // Opens another installed package's context so its code file can be scanned. If the
            // package is absent, NameNotFoundException is caught and the list passed in, here
            // null, is returned unchanged.
            sdkContext = ctx.createPackageContext("com.amazon.whisperplay.contracts", 0);
            plugins = scanPluginClasses(sdkContext, plugins);
        } catch (PackageManager.NameNotFoundException e) {
            // try to continue without SDK plugins
            e_2.d("PlatformInitializerAndroidBase", "No Whisperplay SDK package");
        } catch (Exception e) {
            e_2.b("PlatformInitializerAndroidBase", "Cannot access sdk assets");
        }

        return plugins;
    }
}
