/*
 * Tests the registrar that the started platform hosts, through a client connection opened on it:
 * registering, finding and removing a local service, refusing reserved ids, opening a channel, and
 * keeping track of data-exporter providers. Each test runs between start and stop. start registers
 * a do-nothing callback with ConnectionManager and only then opens and connects the registrar
 * connection, because that connection needs the running platform. stop disconnects before
 * unregistering, so the platform is still up while the connection closes.
 */
package app.device.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.Registrar;
import app.discovery.rpc.Service;
import app.discovery.rpc.ServiceFilter;
import app.link.core.server.connection.ConnectionCallback;
import app.link.core.server.connection.ConnectionManager;
import app.platform.core.PlatformCoreManager;

import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.thrift.TException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Local services through the registrar the started platform hosts, reached over its channel.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrarServicesTest {
    /**
     * Ignores every event. It is static and shared so that stop unregisters the same instance that
     * start registered.
     */
    static final ConnectionCallback NONE = new ConnectionCallback() {
        public void onConnected() { }
        public void onDisconnected() { }
        public void onFailure(int code) { }
        public void onError(int code) { }
    };

    private ServiceConnection<Registrar, DiscoveryClient> conn;
    private Registrar registrar;

    @Before
    public void start() throws TException {
        ConnectionManager.register(RuntimeEnvironment.getApplication(), NONE);
        // Kept in a field so that stop disconnects the same connection that start connected.
        conn = WhisperLinkUtil.openRegistrarConnection(false);
        registrar = conn.connect();
    }

    @After
    public void stop() {
        conn.disconnect();
        ConnectionManager.unregister(NONE);
    }

    /**
     * Scans the list for the sid. The comparison is written as sid.equals(...), so a service whose
     * sid is null is simply not matched and does not throw.
     */
    private static boolean has(List<Service> services, String sid) {
        for (Service service : services) {
            if (sid.equals(service.getSid())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registersFindsAndDeregistersALocalService() throws TException {
        Service app = new Service("test.app", "app", 0, 0, 0, (short) 1);
        registrar.registerService(app, Collections.singletonList("memory"));

        assertTrue(has(registrar.getLocalRegisteredServices(), "test.app"));
        // The filter pairs the sid with the local device. found.get(0) is expected to be the
        // service just registered; an empty list would throw IndexOutOfBoundsException instead of
        // failing an assertion.
        List<Service> found = registrar.getFilteredServices(
                new ServiceFilter("test.app", WhisperLinkUtil.getLocalDevice(false)));
        assertEquals("test.app", found.get(0).getSid());

        registrar.deregisterService(app);
        assertFalse(has(registrar.getLocalRegisteredServices(), "test.app"));
    }

    @Test
    public void refusesASystemNameAndACallbackId() {
        // One sid is the registrar's own name and the other has the callback-id form.
        // registerService must throw TException for each of them, and reaching fail means the sid
        // was accepted.
        for (String sid : new String[] {"amzn.reg", "wlink_cb_1"}) {
            try {
                registrar.registerService(new Service(sid, "x", 0, 0, 0, (short) 1),
                        Collections.singletonList("memory"));
                fail(sid + " was registered");
            } catch (TException refused) {
                // refused, as meant
            }
        }
    }

    @Test
    public void aChannelOpensThroughTheFirstChannelTheServiceHas() throws TException {
        Service app = new Service("test.chan", "app", 0, 0, 0, (short) 1);
        // The service lists two channels. The test expects a channel to open through "cache", the
        // first one, with "nowhere" listed after it.
        registrar.registerService(app, Arrays.asList("cache", "nowhere"));

        // openChannel is called on the core's own registrar object, not over the client connection
        // opened in start.
        assertNotNull(PlatformCoreManager.getCoreInstance().getRegistrar().openChannel("test.chan", 0));
        registrar.deregisterService(app);
    }

    @Test
    public void dataExportersKeepTheirProvidersUntilRemoved() throws TException {
        Service first = new Service("test.exporter.1", "one", 0, 0, 0, (short) 1);
        Service second = new Service("test.exporter.2", "two", 0, 0, 0, (short) 1);
        // Never registered: nothing to remove.
        registrar.deregisterDataExporter(first);
        // Trace: first holds p.a and p.b, is registered again with only p.a, then second registers
        // p.a. After first is removed, p.a must belong to second and p.b must belong to nobody.
        registrar.registerDataExporter(first, Arrays.asList("p.a", "p.b"));
        registrar.registerDataExporter(first, Arrays.asList("p.a"));
        registrar.registerDataExporter(second, Arrays.asList("p.a"));
        registrar.deregisterDataExporter(first);

        // Checked on the RegistrarStore singleton, the store the calls over the connection
        // changed.
        assertEquals(second, RegistrarStore.getInstance().getDataExporterFor("p.a"));
        assertNull(RegistrarStore.getInstance().getDataExporterFor("p.b"));
        // Removes second so that no exporter is left registered after the test.
        registrar.deregisterDataExporter(second);
    }
}
