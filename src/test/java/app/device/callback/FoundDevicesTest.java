package app.device.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.discovery.core.rpc.RegistrarCallback;
import app.discovery.core.server.CallbackService;
import app.discovery.rpc.ConnectionInfo;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.DiscoveryService2;
import app.discovery.rpc.InetRoute;
import app.discovery.rpc.Service;
import app.discovery.rpc.ServiceFilter;
import app.platform.core.PlatformCoreManager;
import app.plugins.PlatformComponents;
import app.plugins.PlatformInitializerAndroid;
import app.server.Processor;
import app.server.WpServer;

import com.amazon.whisperlink.platform.components.ComponentProvider;
import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * Devices an explorer finds, as the registrar reports them: to a client's listener served as a
 * callback, and through its queries. The platform starts with its own components and a plugin
 * handing it an explorer; finds go to the listener the registrar gives its explorers.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundDevicesTest {
    /** The listener's callback: records each call it is given. */
    static class Listener extends CallbackService implements RegistrarCallback.Iface {
        final List<String> events = new ArrayList<String>();

        @Override
        public Object getImplementation() {
            return this;
        }

        @Override
        public TProcessor getProcessor() {
            return new RegistrarCallback.Processor<Listener>(this);
        }

        public synchronized void serviceAdded(Device device, Service service, String explorer) {
            events.add("added " + device.getUuid() + " " + service.getSid() + " " + explorer);
            notifyAll();
        }

        public synchronized void serviceRemoved(Device device, Service service, String explorer) {
            events.add("removed " + device.getUuid() + " " + service.getSid() + " " + explorer);
            notifyAll();
        }

        public void searchComplete(String explorer) { }

        public void discoveryComplete(String explorer) { }

        synchronized List<String> await(int count, long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            while (events.size() < count && System.currentTimeMillis() < end) {
                wait(100);
            }
            return new ArrayList<String>(events);
        }
    }

    static Device remote(String uuid, int port) {
        Device device = new Device();
        device.setUuid(uuid);
        device.setFriendlyName(uuid);
        InetRoute route = new InetRoute();
        route.setIpv4("127.0.0.1");
        route.setUnsecurePort(port);
        device.putRoute("inet", route);
        return device;
    }

    private final TestExplorer explorer = new TestExplorer("tclocal");
    private PlatformCoreManager core;
    private ServiceConnection<DiscoveryService2, DiscoveryClient> conn;
    private DiscoveryService2 registrar;
    private DiscoveryListener explorers;

    @Before
    public void start() throws Exception {
        ComponentProvider plugin = context -> Collections.<Class<?>, Object>singletonMap(
                ExplorerProvider.class, (ExplorerProvider) () -> new Explorer[] {explorer});
        core = new PlatformInitializerAndroid(RuntimeEnvironment.getApplication(),
                Arrays.asList(new PlatformComponents(), plugin)).start();
        conn = WhisperLinkUtil.openRegistrarConnection(false);
        registrar = conn.connect();
        explorers = core.getRegistrar().getSearchManager();
    }

    @After
    public void stop() {
        conn.disconnect();
        core.i();
    }

    @Test
    public void foundAndLostServicesReachTheListenerUntilItIsRemoved() throws Exception {
        Listener listener = new Listener();
        WpServer server = WhisperLinkUtil.createProcessor(new Processor[] {listener}, 4);
        server.start2();
        DeviceCallback callback = listener.getCallback();
        assertTrue(callback.getCallbackService().getSid().startsWith("wlink_cb_"));
        registrar.addRegistrarListener(callback);

        Device device = remote("remote-1", 1);
        Service app = new Service("test.app", "app", 0, 0, 0, (short) 1);
        explorers.onDeviceFound(explorer, device);
        explorers.onServiceAdded(explorer, app, device);
        assertEquals(Arrays.asList("added remote-1 test.app tclocal"), listener.await(1, 5000));
        explorers.onDeviceLost(explorer, device);
        assertEquals(Arrays.asList("added remote-1 test.app tclocal", "removed remote-1 test.app tclocal"),
                listener.await(2, 5000));

        registrar.removeRegistrarListener(callback);
        explorers.onDeviceFound(explorer, device);
        explorers.onServiceAdded(explorer, app, device);
        assertEquals(2, listener.await(3, 1000).size());
        // Stopping the server deregisters its callback.
        String sid = callback.getCallbackService().getSid();
        assertEquals(WhisperLinkUtil.getLocalDevice(false).getUuid(), callback.getDevice().getUuid());
        server.stopWithTimeouts(1000, 2000, true);
        try {
            registrar.getAppId(sid);
            fail("the callback is still registered");
        } catch (TException gone) {
            // deregistered
        }
    }

    @Test
    public void queriesAnswerWithTheFoundDeviceAndItsServices() throws Exception {
        Device device = remote("remote-2", 2);
        Service app = new Service("test.app", "app", 0, 0, 0, (short) 1);
        explorers.onDeviceFound(explorer, device);
        explorers.onServiceAdded(explorer, app, device);
        String local = WhisperLinkUtil.getLocalUuid();

        List<Device> known = registrar.getKnownDevices(new ServiceFilter("test.app", null));
        assertEquals(1, known.size());
        assertEquals("remote-2", known.get(0).getUuid());
        List<String> all = new ArrayList<String>();
        for (DeviceServices entry : registrar.getAllServices()) {
            all.add(entry.getDevice().getUuid() + " " + entry.getServices().size());
        }
        assertTrue(all.contains("remote-2 1"));
        assertEquals(Arrays.asList(app), registrar.getServicesByDevice(device));
        assertEquals("127.0.0.1", registrar.getDevice("remote-2").getRoutes().get("inet").getIpv4());
        assertEquals(Arrays.asList("tclocal"), registrar.getAvailableExplorers());

        ConnectionInfo info = registrar.getConnectionInfo("remote-2");
        assertEquals(local, info.getSource().getUuid());
        assertEquals("remote-2", info.getDestination().getUuid());
        assertEquals(core.getRegistrar().getStore().getLocalSnapshotHash(), info.getSourceServicesHash());
        assertEquals(0, info.getConnectionInfoVersion());
        // The local device changes: the version moves on.
        ShadowBuild.setModel("another model");
        assertEquals(1, registrar.getConnectionInfo("remote-2").getConnectionInfoVersion());
    }

    @Test
    public void aWhisperCastDuplicateHandsItsServicesToTheNewDevice() throws Exception {
        Device old = remote("cast-old", 3);
        old.setCdsId("cds-1");
        old.setDeviceType(5);
        Service app = new Service("test.app", "app", 0, 0, 0, (short) 1);
        explorers.onDeviceFound(explorer, old);
        explorers.onServiceAdded(explorer, app, old);

        Device renewed = remote("cast-new", 3);
        renewed.setCdsId("cds-1");
        explorers.onDeviceFound(explorer, renewed);

        assertEquals(Arrays.asList(app), registrar.getServicesByDevice(renewed));
    }
}
