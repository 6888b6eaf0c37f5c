package app.device.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.discovery.core.rpc.RegistrarCallback;
import app.discovery.core.server.CallbackService;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.DiscoveryService2;
import app.discovery.rpc.InetRoute;
import app.discovery.rpc.Service;
import app.link.core.server.connection.ConnectionManager;
import app.platform.core.PlatformCoreManager;
import app.server.Processor;
import app.server.WpServer;

import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A client's registrar listener, served as a callback, hears of a device an explorer finds and
 * loses.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrarListenerTest {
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

    private ServiceConnection<DiscoveryService2, DiscoveryClient> conn;
    private DiscoveryService2 registrar;

    @Before
    public void start() throws Exception {
        ConnectionManager.register(RuntimeEnvironment.getApplication(), RegistrarServicesTest.NONE);
        conn = WhisperLinkUtil.openRegistrarConnection(false);
        registrar = conn.connect();
    }

    @After
    public void stop() {
        conn.disconnect();
        ConnectionManager.unregister(RegistrarServicesTest.NONE);
    }

    @Test
    public void foundAndLostServicesReachTheListenerUntilItIsRemoved() throws Exception {
        Listener listener = new Listener();
        WpServer server = WhisperLinkUtil.createProcessor(new Processor[] {listener}, 4);
        server.start2();
        DeviceCallback callback = listener.getCallback();
        assertTrue(callback.getCallbackService().getSid().startsWith("wlink_cb_"));
        registrar.addRegistrarListener(callback);

        // The listener the registrar gives its explorers.
        DiscoveryListener explorers = PlatformCoreManager.getInstance().getRegistrar().getSearchManager();
        TestExplorer explorer = new TestExplorer("test");
        Device device = remote("remote-1", 1);
        Service app = new Service("test.app", "app", 0, 0, 0, (short) 1);
        explorers.onDeviceFound(explorer, device);
        explorers.onServiceAdded(explorer, app, device);
        assertEquals(Arrays.asList("added remote-1 test.app test"), listener.await(1, 5000));
        explorers.onDeviceLost(explorer, device);
        assertEquals(Arrays.asList("added remote-1 test.app test", "removed remote-1 test.app test"),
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
}
