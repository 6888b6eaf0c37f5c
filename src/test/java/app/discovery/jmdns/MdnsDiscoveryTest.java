/*
 * Checks mDNS discovery end to end on loopback, in both directions. A separate JmDNS instance, the
 * peer, browses for the platform's own advertisement. It also advertises a fake remote device
 * whose device manager is served by a small thrift server in this test. start makes Wi-Fi the
 * connected active network in the connectivity shadow before registering with ConnectionManager,
 * so the platform starts with a network up; the peer is opened after that. Lookups poll against
 * deadlines because discovery happens on background threads.
 */
package app.discovery.jmdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.discovery.mdns.MdnsUtil;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceService;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.DiscoveryProcessor;
import app.discovery.rpc.InetRoute;
import app.discovery.rpc.Service;
import app.discovery.rpc.ServiceFilter;
import app.device.callback.RegistrarService;
import app.link.core.server.connection.ConnectionCallback;
import app.link.core.server.connection.ConnectionManager;
import app.platform.core.PlatformCoreManager;

import com.amazon.whisperlink.transport.WhisperLinkServerTransport;
import com.amazon.whisperlink.transport.q;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import org.apache.thrift.TProcessor;
import org.apache.thrift.transport.TServerSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * mDNS as the platform runs it: the start hands the platform its JmdnsExplorer, which runs JmDNS
 * on the address the settings give (127.0.0.1). Plain JmDNS on 127.0.0.1 stands for the other
 * devices on the network.
 */
@RunWith(RobolectricTestRunner.class)
public class MdnsDiscoveryTest {
    /**
     * The service type used by the peer's browse and by the fake advertisement; the platform's own
     * advertisement is expected under this type too.
     */
    private static final String TYPE = "_amzn-wplay._tcp.local.";

    /**
     * Ignores every event. It is an instance field so that stop unregisters exactly what start
     * registered.
     */
    private final ConnectionCallback client = new ConnectionCallback() {
        public void onConnected() { }

        public void onDisconnected() { }

        public void onFailure(int code) { }

        public void onError(int code) { }
    };
    private JmDNS peer;
    private WhisperLinkServerTransport server;

    @Before
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before register, so the platform starts with a connected Wi-Fi network as the active
        // one.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        ConnectionManager.register(context, client);
        peer = JmDNS.create(InetAddress.getByName("127.0.0.1"));
    }

    @After
    public void stop() throws Exception {
        // server is null in tests that never call serveDeviceManager, hence the check. Closing it
        // also ends that server's accept loop.
        peer.close();
        if (server != null) {
            server.close();
        }
        ConnectionManager.unregister(client);
    }

    /** Browses with plain JmDNS; resolved services with their TXT record land in the queue. */
    private LinkedBlockingQueue<ServiceInfo> browse() {
        final LinkedBlockingQueue<ServiceInfo> resolved = new LinkedBlockingQueue<ServiceInfo>();
        peer.addServiceListener(TYPE, new ServiceListener() {
            public void serviceAdded(ServiceEvent event) {
                // serviceAdded carries only the type and name. Requesting the info makes JmDNS
                // resolve the service and then call serviceResolved.
                peer.requestServiceInfo(event.getType(), event.getName());
            }

            public void serviceRemoved(ServiceEvent event) { }

            public void serviceResolved(ServiceEvent event) {
                // Infos without a dpv TXT entry are dropped, so services lacking that key never
                // reach the queue.
                if (event.getInfo().getPropertyString("dpv") != null) {
                    resolved.add(event.getInfo());
                }
            }
        });
        return resolved;
    }

    @Test
    public void thePlatformAdvertisesItsDeviceManager() throws Exception {
        LinkedBlockingQueue<ServiceInfo> resolved = browse();
        String uuid = WhisperLinkUtil.getLocalUuid();
        Device local = WhisperLinkUtil.getLocalDevice(false);
        InetRoute inet = local.getRoutes().get("inet");
        assertEquals("127.0.0.1", inet.getIpv4());

        // Other platforms on this machine may advertise too: this one's is found by its uuid and
        // the port its inet channel listens on.
        ServiceInfo info;
        // poll returns null after 15 s, which fails the assertion instead of looping forever.
        // Every advertisement that does not match is skipped.
        do {
            info = resolved.poll(15, TimeUnit.SECONDS);
            assertNotNull("the platform's advertisement was not resolved", info);
        } while (!info.getName().contains(uuid) || info.getPort() != inet.getPort());
        // The name has the form sid:uuid:hash:counter. Only the part up to and including the hash
        // is checked, so any counter is accepted.
        String hash = PlatformCoreManager.getInstance().getRegistrar().getStore().getLocalSnapshotHash();
        assertTrue(info.getName(), info.getName().startsWith("amzn.dmgr:" + uuid + ":" + hash + ":"));
        assertEquals("127.0.0.1", info.getInet4Addresses()[0].getHostAddress());
        assertEquals(uuid, info.getSubtype());
        assertEquals(uuid, info.getPropertyString("u"));
        assertEquals("1", info.getPropertyString("dpv"));
        assertEquals("tcp", info.getPropertyString("tr"));
        assertEquals("2", info.getPropertyString("v"));
        assertEquals("2", info.getPropertyString("mv"));
        assertEquals(local.getFriendlyName(), info.getPropertyString("fy"));
        // The advertisement's port is the inet port matched above; sp carries the secure port as
        // decimal text.
        assertEquals(String.valueOf(inet.getSecurePort()), info.getPropertyString("sp"));
    }

    @Test
    public void stoppingDiscoverabilityBeforeTheExplorerStartsDoesNotFail() {
        // The explorer is built and stopped without ever being started. The test passes as long as
        // stopDiscoverable throws nothing.
        new JmdnsExplorer(RuntimeEnvironment.getApplication(), false).stopDiscoverable();
    }

    /**
     * Serves a device manager on 127.0.0.1 as another platform's router would: each connection is
     * answered OK, then its calls go to DiscoveryProcessor. The exchange answers with the given
     * device and services.
     */
    private int serveDeviceManager(final Device device, final List<Service> services) throws Exception {
        // Every DeviceService call returns null except exchangeDeviceServices. That call always
        // answers with the given device and services, whatever the caller sends.
        final DeviceService manager = (DeviceService) Proxy.newProxyInstance(
                DeviceService.class.getClassLoader(), new Class<?>[] {DeviceService.class},
                (proxy, m, args) -> m.getName().equals("exchangeDeviceServices")
                        ? new DeviceServices(device, services) : null);
        final TProcessor processor = new DiscoveryProcessor<DeviceService>(manager);
        // Port 0 lets the system pick a free port. The transport is stored in the field so that
        // stop can close it.
        server = new WhisperLinkServerTransport(new TServerSocket(new InetSocketAddress("127.0.0.1", 0)), "inet");
        server.listen();
        Thread thread = new Thread(() -> {
            try {
                // This loop has no normal exit. It ends only when accept throws after the server
                // is closed, which the outer catch absorbs.
                while (true) {
                    q connection = (q) server.accept();
                    connection.j();
                    try {
                        // If process returns false, the loop moves on to the next accept without
                        // closing the connection. If it throws, the connection is closed first.
                        while (processor.process(connection.o(), connection.o())) {
                            // one call after another until the client hangs up
                        }
                    } catch (Exception hangUp) {
                        connection.close();
                    }
                }
            } catch (Exception stopped) {
                // server closed
            }
        });
        // A daemon thread, so a thread blocked in accept cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        // Reads back the port actually bound for port 0; the advertisement must carry this port.
        return ((TServerSocket) server.getServerTransport()).getServerSocket().getLocalPort();
    }

    /**
     * Polls getKnownDevices every 200 ms until the list is non-empty (present true) or empty
     * (present false), or until ms have passed. The last list is returned either way, so the
     * caller's assertion reports the outcome. Example: present true, ms 20000, and the device
     * appears after 3 s, so about 15 retries happen before the list is returned.
     */
    private static List<Device> known(RegistrarService registrar, String sid, boolean present,
                                      long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        List<Device> devices = registrar.getKnownDevices(new ServiceFilter(sid, null));
        while (devices.isEmpty() == present && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            devices = registrar.getKnownDevices(new ServiceFilter(sid, null));
        }
        return devices;
    }

    @Test
    public void anotherDeviceOnLoopbackIsFoundWithItsServicesAndLostWhenWithdrawn() throws Exception {
        Device remote = new Device();
        remote.setUuid("0123456789abcdef0123456789abcdef");
        remote.setFriendlyName("peer");
        Service dmgr = WhisperLinkUtil.createDmgrDescriptor();
        Service app = new Service("test.app", "app", 0, 0, 0, (short) 1);
        int port = serveDeviceManager(remote, Arrays.asList(dmgr, app));

        // The advertisement another platform would make: its device with an inet route, the
        // device manager's description, under "sid:uuid:hash:counter".
        Device advertised = new Device(remote);
        // The secure port is set to port + 1 only so that it differs from the unsecure one;
        // nothing listens there.
        InetRoute route = new InetRoute();
        route.setIpv4("127.0.0.1");
        route.setUnsecurePort(port);
        route.setSecurePort(port + 1);
        advertised.putRoute("inet", route);
        Map<String, String> txt = new HashMap<String, String>();
        for (Map.Entry<String, String> entry
                : MdnsUtil.buildTxtRecords("tcp", null, advertised, dmgr).entrySet()) {
            // Null and empty values are left out of the map handed to ServiceInfo.create.
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                txt.put(entry.getKey(), entry.getValue());
            }
        }
        // The hash a1b2c3 and counter 1 are arbitrary; they only have to fill the
        // sid:uuid:hash:counter layout.
        String name = MdnsUtil.createServiceName(dmgr.getSid(), remote.getUuid(), "a1b2c3", 1);
        ServiceInfo info = ServiceInfo.create(TYPE, name, remote.getUuid(), port, 0, 0, txt);
        peer.registerService(info);

        RegistrarService registrar = PlatformCoreManager.getInstance().getRegistrar();
        // Up to 20 s are allowed. The platform has to resolve the advertisement and exchange
        // services with the served device manager before test.app is known.
        List<Device> found = known(registrar, "test.app", true, 20000);
        assertEquals(1, found.size());
        assertEquals(remote.getUuid(), found.get(0).getUuid());
        InetRoute inet = found.get(0).getRoutes().get("inet");
        assertEquals("127.0.0.1", inet.getIpv4());
        assertEquals(port, inet.getPort());
        // The device's services must equal the exchange's reply exactly, in the same order.
        assertEquals(Arrays.asList(dmgr, app), registrar.getServicesByDevice(found.get(0)));

        // Withdrawing the advertisement must make the platform drop the device, within 10 s.
        peer.unregisterService(info);
        assertEquals(0, known(registrar, "test.app", false, 10000).size());
    }
}
