/*
 * Builds the map of platform components keyed by interface class: a PlatformProvider for the
 * device descriptor and auth store, a ServicePoolProvider, a channel-factory provider and an
 * ExplorerProvider. The descriptor, auth store and pool object are created once per getComponents
 * call, and the providers return those same instances. Channel factories and explorers are made
 * anew on every request.
 */
package app.plugins;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.device.callback.Explorer;
import app.device.callback.ExplorerProvider;
import app.discovery.jmdns.JmdnsExplorer;
import app.platform.config.AuthDataStorage;
import app.platform.config.DeviceIdProvider;
import app.platform.core.PlatformProvider;
import app.platform.core.ServicePoolProvider;
import app.obnevan.ObneVanProvider;

import com.amazon.whisperlink.platform.PlatformDescriptor;
import com.amazon.whisperlink.platform.PlatformDiscovery;
import com.amazon.whisperlink.platform.j;
import com.amazon.whisperlink.transport.CacheChannelFactory;
import com.amazon.whisperlink.transport.g_2;
import com.amazon.whisperlink.transport.memory.MemoryTransportFactory;
import com.amazon.whisperlink.transport.tcp.TcpTransportFactory;
import com.amazon.whisperlink.transport.udp.UdpTransportFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's own components: its descriptor (the device id) and auth store, its channels and
 * its explorer (mDNS).
 */
public class PlatformComponents implements com.amazon.whisperlink.platform.components.ComponentProvider {
    @Override
    public Map<Class<?>, Object> getComponents(final Context context) {
        Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();
        // DeviceIdProvider asks this callback for its source string. When ANDROID_ID is null,
        // Build.FINGERPRINT is returned instead, so a missing ANDROID_ID does not leave the source
        // null.
        final PlatformDescriptor descriptor = new DeviceIdProvider(context, new DeviceIdProvider.IdSource() {
            @Override
            public String getSource() {
                String androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                return androidId != null ? androidId : Build.FINGERPRINT;
            }
        });
        final PlatformDiscovery authStore = new AuthDataStorage(context);
        // Both getters return the final locals captured above, so every caller sees the same
        // descriptor and auth store.
        components.put(PlatformProvider.class, new PlatformProvider() {
            @Override
            public PlatformDiscovery getPlatformDiscovery() {
                return authStore;
            }

            @Override
            public PlatformDescriptor getPlatformDescriptor() {
                return descriptor;
            }
        });
        // The discovery store keeps service lists by their hash in the app's database.
        final ObneVanProvider servicesByHash = new ObneVanProvider(context);
        // The database is opened here, while the components are built, before any caller gets the
        // pool through getConnectionPool.
        servicesByHash.openDatabase();
        components.put(ServicePoolProvider.class, new ServicePoolProvider() {
            @Override
            public j getConnectionPool() {
                return servicesByHash;
            }
        });
        components.put(com.amazon.whisperlink.transport.ChannelFactoryProvider.class, new com.amazon.whisperlink.transport.ChannelFactoryProvider() {
            @Override
            public g_2[] getChannelFactories() {
                // The inet channel listens on the loopback interface only: every socket stays on
                // this machine.
                return new g_2[]{new MemoryTransportFactory(), new CacheChannelFactory(),
                        new UdpTransportFactory(), new TcpTransportFactory("inet", "127.0.0.1", 0)};
            }
        });
        // mDNS: advertises this device and finds others on the address the settings give.
        components.put(ExplorerProvider.class, new ExplorerProvider() {
            @Override
            public Explorer[] getExplorers() {
                // Each call builds a fresh JmdnsExplorer, so callers that ask twice get distinct
                // explorers.
                return new Explorer[]{new JmdnsExplorer(context, false)};
            }
        });
        // The caller receives a fresh mutable HashMap on each call.
        return components;
    }
}
