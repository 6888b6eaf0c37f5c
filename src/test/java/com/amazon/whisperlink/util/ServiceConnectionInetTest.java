/*
 * Installs a platform whose channel map holds two TCP transport factories, "inet" and "inet2", on
 * 127.0.0.1. It then serves a proxy Registrar on one or both channels through the transport
 * singleton and connects to it with ServiceConnection. device() gives a device one InetRoute per
 * port, in channel order, so the tests can check which channel the connection picks. They cover
 * the first route, failover to inet2 when nothing listens on inet's port, a restriction to a given
 * channel list, and a server-sent error code reaching the caller as the WPTException type. Each
 * serving loop runs on a daemon thread and ends only when accept throws.
 */
package com.amazon.whisperlink.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.discovery.rpc.Device;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.Registrar;
import app.discovery.rpc.InetRoute;
import app.discovery.rpc.Service;
import app.discovery.rpc.ServiceFilter;
import app.discovery.rpc.ServiceProcessor;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.platform.p;
import com.amazon.whisperlink.transport.h_2;
import com.amazon.whisperlink.transport.i;
import com.amazon.whisperlink.transport.TransportFactory;
import com.amazon.whisperlink.transport.q;
import com.amazon.whisperlink.transport.tcp.TcpTransportFactory;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TProcessor;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ServiceConnection to a registrar served on 127.0.0.1 over the inet channel: the transport
 * singleton makes the server transport and the connection, the service end answers the
 * connection header as WpServer's worker does.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceConnectionInetTest {
    private final Map<String, h_2> channels = new HashMap<>();

    /**
     * Runs before every test on a fresh channels map, so each test gets new factories.
     */
    @Before
    public void platform() {
        channels.put("inet", new TcpTransportFactory("inet", "127.0.0.1", 0));
        channels.put("inet2", new TcpTransportFactory("inet2", "127.0.0.1", 0));
        p platform = new p() {
            @Override
            protected void onStart() {
            }
        };
        platform.a(Collections.<String, i>emptyMap(), channels);
    }

    /** Serves a registrar on the channel; each connection is answered with the given code. */
    private int serve(String channel, final int answer) throws Exception {
        // Comes from the singleton for the named channel; its bound port is read back at the end
        // of serve.
        final TServerTransport server = TransportFactory.getInstance().getExternalServerTransport(channel, false);
        // getKnownDevices answers with a single device "known" whose route port is only data and
        // is never dialled; every other method returns null.
        final Registrar registrar = (Registrar) Proxy.newProxyInstance(
                Registrar.class.getClassLoader(), new Class<?>[] {Registrar.class},
                (proxy, m, args) -> m.getName().equals("getKnownDevices")
                        ? Collections.singletonList(device("known", 1)) : null);
        final TProcessor processor = new ServiceProcessor<Registrar>(registrar);
        server.listen();
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    q connection = (q) server.accept();
                    // Any answer other than q.OK is sent through b and the connection is closed
                    // without serving, so the client's connect fails with that code.
                    if (answer != q.OK) {
                        connection.b(answer);
                        connection.close();
                        continue;
                    }
                    connection.j();
                    try {
                        // Input and output protocols both come from o(). A false return leaves
                        // this loop without closing the connection, while an exception closes it;
                        // either way the thread goes back to accept.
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
        thread.setDaemon(true);
        thread.start();
        // Unwraps the server transport to its TServerSocket to read the bound port, which the test
        // then puts in the device's route.
        return ((TServerSocket) ((com.amazon.whisperlink.transport.WhisperLinkServerTransport) server).getServerTransport()).getServerSocket().getLocalPort();
    }

    private static Device device(String uuid, int... ports) {
        Device device = new Device();
        device.setUuid(uuid);
        String[] ids = {"inet", "inet2"};
        // Port n goes to channel ids[n], so device("remote", 5000, 6000) puts 5000 on inet and
        // 6000 on inet2; only two ports fit.
        for (int n = 0; n < ports.length; n++) {
            InetRoute route = new InetRoute();
            route.setIpv4("127.0.0.1");
            route.setUnsecurePort(ports[n]);
            device.putRoute(ids[n], route);
        }
        return device;
    }

    private static ServiceConnection<Registrar, DiscoveryClient> connection(Device device) {
        // The null last argument means no list of client transports, unlike the
        // singletonList("inet2") in the restriction test.
        return new ServiceConnection<>(device, WhisperLinkUtil.createRegistrarDescriptor(),
                new DiscoveryClient.Factory(), null);
    }

    /**
     * Binds and closes at once, so nothing listens on the returned port when the connection tries
     * it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void connectsCallsAndDisconnects() throws Exception {
        ServiceConnection<Registrar, DiscoveryClient> conn =
                connection(device("remote", serve("inet", q.OK)));

        List<Device> devices = conn.connect().getKnownDevices(new ServiceFilter("amzn.reg", null));

        assertEquals("known", devices.get(0).getUuid());
        assertEquals("inet", conn.getChannel());
        conn.disconnect();
        // getClient is null once the connection is disconnected.
        assertEquals(null, conn.getClient());
    }

    @Test
    public void failsOverToTheNextChannel() throws Exception {
        ServiceConnection<Registrar, DiscoveryClient> conn =
                connection(device("remote", freePort(), serve("inet2", q.OK)));

        List<Device> devices = conn.connect().getKnownDevices(new ServiceFilter("amzn.reg", null));

        assertEquals("known", devices.get(0).getUuid());
        assertEquals("inet2", conn.getChannel());
        conn.disconnect();
    }

    @Test
    public void keepsToTheSupportedClientTransports() throws Exception {
        // Both channels are served, so only the ["inet2"] list can explain getChannel returning
        // inet2.
        ServiceConnection<Registrar, DiscoveryClient> conn = new ServiceConnection<>(
                device("remote", serve("inet", q.OK), serve("inet2", q.OK)),
                WhisperLinkUtil.createRegistrarDescriptor(), new DiscoveryClient.Factory(),
                Collections.singletonList("inet2"));

        conn.connect();

        assertEquals("inet2", conn.getChannel());
        conn.disconnect();
    }

    @Test
    public void errorCodeOfTheResponseReachesTheCaller() throws Exception {
        ServiceConnection<Registrar, DiscoveryClient> conn =
                connection(device("remote", serve("inet", 503)));
        try {
            conn.connect();
            fail("a refused connection connected");
        } catch (WPTException e) {
            // The code the server passed to b becomes the WPTException type.
            assertEquals(503, e.getType());
        }
    }
}
