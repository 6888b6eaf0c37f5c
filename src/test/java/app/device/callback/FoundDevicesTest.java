package app.device.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.discovery.core.rpc.RegistrarCallback;
import app.discovery.exchange.DiscoveryUtil;
import app.discovery.core.server.CallbackService;
import app.discovery.rpc.ConnectionInfo;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceService;
import app.discovery.rpc.DeviceServiceClient;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.DiscoveryProcessor;
import app.discovery.rpc.Service;
import app.discovery.rpc.ServiceFilter;
import app.server.Processor;
import app.server.WpServer;

import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/**
 * Devices an explorer finds, as the registrar reports them: to a client's listener served as a
 * callback, through its queries and through the device managers' exchange.
 */
public class FoundDevicesTest extends DiscoveryPlatform {
    /** The listener's callback: records each call it is given. */
    static class Listener extends CallbackService implements RegistrarCallback.Iface {
        /**
         * Each entry is "added" or "removed" followed by the device uuid, the service sid and the
         * explorer name, for example "added remote-1 test.app tclocal"; it is guarded by the
         * listener's monitor.
         */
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

        /**
         * Search and discovery completion are ignored, so only service changes are recorded.
         */
        public void searchComplete(String explorer) { }

        public void discoveryComplete(String explorer) { }

        /**
         * Waits until there are at least count events or ms have passed, checking every 100 ms,
         * and returns a copy. The caller may therefore see fewer than count events, and later
         * events don't change what it got.
         */
        synchronized List<String> await(int count, long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            while (events.size() < count && System.currentTimeMillis() < end) {
                wait(100);
            }
            return new ArrayList<String>(events);
        }
    }

    @Test
    public void foundAndLostServicesReachTheListenerUntilItIsRemoved() throws Exception {
        Listener listener = new Listener();
        WpServer server = WhisperLinkUtil.createProcessor(new Processor[] {listener}, 4);
        server.start();
        DeviceCallback callback = listener.getCallback();
        // The callback is registered under a service id that starts with wlink_cb_.
        assertTrue(callback.getCallbackService().getSid().startsWith("wlink_cb_"));
        registrar.addRegistrarListener(callback);

        Device device = remote("remote-1", 1);
        Service app = new Service("test.app", "app", 0, 0, 0, (short) 1);
        // Finding the device and then its service yields one added event, and losing the device
        // then yields removed for the same service.
        explorers.onDeviceFound(explorer, device);
        explorers.onServiceAdded(explorer, app, device);
        assertEquals(Arrays.asList("added remote-1 test.app tclocal"), listener.await(1, 20000));
        explorers.onDeviceLost(explorer, device);
        assertEquals(Arrays.asList("added remote-1 test.app tclocal", "removed remote-1 test.app tclocal"),
                listener.await(2, 20000));

        registrar.removeRegistrarListener(callback);
        // After the listener is removed the same finds reach nothing: waiting a full second for a
        // third event still leaves two.
        explorers.onDeviceFound(explorer, device);
        explorers.onServiceAdded(explorer, app, device);
        assertEquals(2, listener.await(3, 1000).size());
        // Stopping the server deregisters its callback.
        String sid = callback.getCallbackService().getSid();
        // The callback belongs to the local device.
        assertEquals(WhisperLinkUtil.getLocalDevice(false).getUuid(), callback.getDevice().getUuid());
        server.stopWithTimeouts(1000, 2000, true);
        try {
            // Once the server has stopped, looking up the callback's sid fails with TException;
            // reaching fail means the sid is still known.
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

        // Filtering on the sid test.app leaves only remote-2, the sole device that offers it.
        List<Device> known = registrar.getKnownDevices(new ServiceFilter("test.app", null));
        assertEquals(1, known.size());
        assertEquals("remote-2", known.get(0).getUuid());
        List<String> all = new ArrayList<String>();
        for (DeviceServices entry : registrar.getAllServices()) {
            all.add(entry.getDevice().getUuid() + " " + entry.getServices().size());
        }
        // getAllServices may list other devices as well, so the test only looks for the entry
        // "remote-2 1".
        assertTrue(all.contains("remote-2 1"));
        assertEquals(Arrays.asList(app), registrar.getServicesByDevice(device));
        assertEquals("127.0.0.1", registrar.getDevice("remote-2").getRoutes().get("inet").getIpv4());
        // mdns comes from the platform's own components, while tclocal and dial come from the
        // plugin.
        assertEquals(new HashSet<String>(Arrays.asList("mdns", "tclocal", "dial")),
                new HashSet<String>(registrar.getAvailableExplorers()));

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
        // The old device carries cds-1 and device type 5. The renewed device has a new uuid and
        // the same cds-1.
        old.setCdsId("cds-1");
        old.setDeviceType(5);
        Service app = new Service("test.app", "app", 0, 0, 0, (short) 1);
        explorers.onDeviceFound(explorer, old);
        explorers.onServiceAdded(explorer, app, old);

        Device renewed = remote("cast-new", 3);
        renewed.setCdsId("cds-1");
        explorers.onDeviceFound(explorer, renewed);

        // The renewed device was found with no service of its own, yet it reports the old device's
        // service list.
        assertEquals(Arrays.asList(app), registrar.getServicesByDevice(renewed));
    }

    @Test
    public void aDeviceLostByOneExplorerStaysFoundByAnotherOnItsOtherRoute() throws Exception {
        // A separate FeedExplorer named mdns. Both explorers find the device, tclocal on port 5
        // and mdns on port 6.
        Explorer mdns = new FeedExplorer("mdns", "inet");
        explorers.onDeviceFound(explorer, remote("remote-5", 5));
        explorers.onDeviceFound(mdns, remote("remote-5", 6));
        explorers.onDeviceLost(explorer, remote("remote-5", 5));

        // After tclocal loses the device, it remains with the inet route that mdns reported, port
        // 6 rather than 5.
        assertEquals(6, registrar.getDevice("remote-5").getRoutes().get("inet").getUnsecurePort());
    }

    @Test
    public void deviceManagersExchangeTheirListsBothWays() throws Exception {
        Device peer = remote("peer-1", 4);
        Service peerApp = new Service("peer.app", "app", 0, 0, 0, (short) 1);

        // The peer's list reaches the platform's device manager, which answers with its own.
        ServiceConnection<DeviceService, DeviceServiceClient> dmgr = new ServiceConnection<>(
                WhisperLinkUtil.createDmgrDescriptor(), new DeviceServiceClient.Factory());
        // The peer's list is offered as found by tclocal, and the answer is the local device with
        // its registered services.
        DeviceServices answer = dmgr.connect().exchangeDeviceServices(
                new DeviceServices(peer, Arrays.asList(peerApp)), "tclocal");
        dmgr.disconnect();
        assertEquals(WhisperLinkUtil.getLocalUuid(), answer.getDevice().getUuid());
        assertEquals(registrar.getLocalRegisteredServices(), answer.getServices());
        // The registrar then knows the peer's service, which may take a moment, hence the polling.
        assertEquals(Arrays.asList(peerApp), awaitServices(peer));

        // The platform's exchange with the peer's device manager, served on 127.0.0.1.
        List<DeviceServices> received = new ArrayList<DeviceServices>();
        // The peer's device manager is a dynamic proxy: every call, whatever the method, records
        // its first argument and answers with peer-1 at port 9 offering peer.app.
        DeviceService handler = (DeviceService) Proxy.newProxyInstance(DeviceService.class.getClassLoader(),
                new Class<?>[] {DeviceService.class}, (proxy, m, args) -> {
                    received.add((DeviceServices) args[0]);
                    return new DeviceServices(remote("peer-1", 9), Arrays.asList(peerApp));
                });
        Device reached = remote("peer-1", serve(new DiscoveryProcessor<DeviceService>(handler)));
        // The platform sends its own list to the peer at reached's port. The result keeps
        // reached's routes rather than those of the port 9 device in the answer, while its
        // services come from the answer.
        DeviceServices exchanged = DiscoveryUtil.exchangeServices("inet", reached, explorer);
        assertEquals(WhisperLinkUtil.getLocalUuid(), received.get(0).getDevice().getUuid());
        assertEquals(Arrays.asList(peerApp), exchanged.getServices());
        assertEquals(reached.getRoutes(), exchanged.getDevice().getRoutes());
    }

    @Test
    public void aConnectedDeviceWithAKnownServicesHashNeedsNoExchange() throws Exception {
        Service peerApp = new Service("peer.app", "app", 0, 0, 0, (short) 1);
        DeviceService peerDmgr = (DeviceService) Proxy.newProxyInstance(DeviceService.class.getClassLoader(),
                new Class<?>[] {DeviceService.class},
                (proxy, m, args) -> new DeviceServices(remote("peer-3", 9), Arrays.asList(peerApp)));
        // The hash of the peer's list, computed the way the store computes it.
        String hash = DiscoveryStore.computeHash(new ArrayList<Service>(Arrays.asList(peerApp)));

        // An unknown hash: the services are exchanged, and stored under their hash.
        Device first = remote("peer-3", serve(new DiscoveryProcessor<DeviceService>(peerDmgr)));
        core.getRegistrar().subscribeDevice(first, hash);
        assertEquals(Arrays.asList(peerApp), awaitServices(first));
        // A device with the same hash and no device manager gets them from the store.
        Device second = remote("peer-4", 1);
        core.getRegistrar().subscribeDevice(second, hash);
        assertEquals(Arrays.asList(peerApp), awaitServices(second));
    }

    private List<Service> awaitServices(Device device) throws Exception {
        // Polls every 100 ms, at most 50 times (about 5 s), until the registrar lists a service
        // for the device. It returns the last answer, which may be empty, so the caller's
        // assertion fails on timeout.
        for (int tries = 0; tries < 50 && registrar.getServicesByDevice(device).isEmpty(); tries++) {
            Thread.sleep(100);
        }
        return registrar.getServicesByDevice(device);
    }
}
