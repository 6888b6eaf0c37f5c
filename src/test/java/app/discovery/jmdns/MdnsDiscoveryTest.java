package app.discovery.jmdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.discovery.rpc.Device;
import app.discovery.rpc.InetRoute;
import app.link.core.server.connection.ConnectionCallback;
import app.link.core.server.connection.ConnectionManager;
import app.platform.core.PlatformCoreManager;

import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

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
    private static final String TYPE = "_amzn-wplay._tcp.local.";

    private final ConnectionCallback client = new ConnectionCallback() {
        public void onConnected() { }

        public void onDisconnected() { }

        public void onFailure(int code) { }

        public void onError(int code) { }
    };
    private JmDNS peer;

    @Before
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        ConnectionManager.register(context, client);
        peer = JmDNS.create(InetAddress.getByName("127.0.0.1"));
    }

    @After
    public void stop() throws Exception {
        peer.close();
        ConnectionManager.unregister(client);
    }

    /** Browses with plain JmDNS; resolved services with their TXT record land in the queue. */
    private LinkedBlockingQueue<ServiceInfo> browse() {
        final LinkedBlockingQueue<ServiceInfo> resolved = new LinkedBlockingQueue<ServiceInfo>();
        peer.addServiceListener(TYPE, new ServiceListener() {
            public void serviceAdded(ServiceEvent event) {
                peer.requestServiceInfo(event.getType(), event.getName());
            }

            public void serviceRemoved(ServiceEvent event) { }

            public void serviceResolved(ServiceEvent event) {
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

        ServiceInfo info = resolved.poll(15, TimeUnit.SECONDS);
        assertNotNull("the platform's advertisement was not resolved", info);
        String hash = PlatformCoreManager.getInstance().getRegistrar().getStore().getLocalSnapshotHash();
        assertTrue(info.getName(), info.getName().startsWith("amzn.dmgr:" + uuid + ":" + hash + ":"));
        Device local = WhisperLinkUtil.getLocalDevice(false);
        InetRoute inet = local.getRoutes().get("inet");
        assertEquals("127.0.0.1", inet.getIpv4());
        assertEquals(inet.getPort(), info.getPort());
        assertEquals("127.0.0.1", info.getInet4Addresses()[0].getHostAddress());
        assertEquals(uuid, info.getSubtype());
        assertEquals(uuid, info.getPropertyString("u"));
        assertEquals("1", info.getPropertyString("dpv"));
        assertEquals("tcp", info.getPropertyString("tr"));
        assertEquals("2", info.getPropertyString("v"));
        assertEquals("2", info.getPropertyString("mv"));
        assertEquals(local.getFriendlyName(), info.getPropertyString("fy"));
        assertEquals(String.valueOf(inet.getSecurePort()), info.getPropertyString("sp"));
    }
}
