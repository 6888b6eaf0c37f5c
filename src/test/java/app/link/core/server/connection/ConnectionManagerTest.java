/*
 * Checks that ConnectionManager.register starts the platform and unregister stops it. The client
 * callback must hear each step exactly once, in order. While the platform is registered, the core
 * holds a registrar, the amzn.reg service and a local uuid, and settings loaded from the app's
 * assets can be read. Recorder turns each callback into a string so the whole sequence can be
 * compared as one list.
 */
package app.link.core.server.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.platform.core.PlatformCoreManager;

import org.robolectric.RuntimeEnvironment;

import com.amazon.whisperlink.platform.p;
import com.amazon.whisperlink.platform.s;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    /**
     * Records events in the order they arrive. A failure or error appears with its code and would
     * break the list comparison.
     */
    private static class Recorder implements ConnectionCallback {
        final List<String> events = new ArrayList<String>();

        @Override
        public void onConnected() {
            events.add("connected");
        }

        @Override
        public void onDisconnected() {
            events.add("disconnected");
        }

        @Override
        public void onFailure(int code) {
            events.add("failure " + code);
        }

        @Override
        public void onError(int code) {
            events.add("error " + code);
        }
    }

    @Test
    public void registerStartsThePlatformWithTheAssetSettingsAndUnregisterStopsIt() {
        Recorder client = new Recorder();
        ConnectionManager.register(RuntimeEnvironment.getApplication(), client);
        assertEquals(Arrays.asList("connected"), client.events);

        PlatformCoreManager core = PlatformCoreManager.getInstance();
        assertNotNull(core.getRegistrar());
        assertTrue(core.hasServiceName("amzn.reg"));
        assertNotNull(core.getLocalUuid());

        s settings = p.l().f();
        // The mDNS explorer setting must read "true" in the AppLocal scope.
        assertEquals("true", settings.a(s.b_2.AppLocal, "wlink.mdns.explorer.enabled"));
        assertEquals("", settings.a(s.b_2.AppLocal, "whisperplay.conn_policy_one_per_remote_device"));

        ConnectionManager.unregister(client);
        // unregister must add disconnected after connected, and nothing else.
        assertEquals(Arrays.asList("connected", "disconnected"), client.events);
    }
}
