package app.device.callback;

import app.discovery.rpc.Device;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.Registrar;
import app.discovery.rpc.InetRoute;
import app.platform.core.PlatformCoreManager;
import app.plugins.PlatformComponents;
import app.plugins.PlatformInitializerAndroid;

import com.amazon.whisperlink.platform.components.ComponentProvider;
import com.amazon.whisperlink.transport.TransportFactory;
import com.amazon.whisperlink.transport.q;
import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.Arrays;
import java.util.Collections;

import org.apache.thrift.TProcessor;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The platform started with its own components (and their mDNS explorer) and a plugin handing it
 * two more explorers, "tclocal" (inet) and "dial"; a client's registrar connection; the listener the registrar gives its
 * explorers, which a test hands the explorers' finds to.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DiscoveryPlatform {
    /**
     * Tests only hand it to the listener; its name, tclocal, is what registrar events report as
     * the explorer.
     */
    protected final Explorer explorer = new FeedExplorer("tclocal", "inet");
    /**
     * Kept as a FeedExplorer so tests can wait on its searches semaphore.
     */
    protected final FeedExplorer dial = new FeedExplorer("dial", "dial");
    protected PlatformCoreManager core;
    protected ServiceConnection<Registrar, DiscoveryClient> conn;
    protected Registrar registrar;
    protected DiscoveryListener explorers;

    @Before
    public void start() throws Exception {
        // The plugin maps ExplorerProvider to a lambda that returns both explorers, so the
        // registrar has them alongside those its own components bring.
        ComponentProvider plugin = context -> Collections.<Class<?>, Object>singletonMap(
                ExplorerProvider.class, (ExplorerProvider) () -> new Explorer[] {explorer, dial});
        core = new PlatformInitializerAndroid(RuntimeEnvironment.getApplication(),
                Arrays.asList(new PlatformComponents(), plugin)).start();
        conn = WhisperLinkUtil.openRegistrarConnection(false);
        registrar = conn.connect();
        // The search manager is the DiscoveryListener that the registrar gives its explorers, so
        // calling it acts as an explorer reporting.
        explorers = core.getRegistrar().getSearchManager();
    }

    @After
    public void stop() {
        conn.disconnect();
        core.i();
    }

    /** A device found on 127.0.0.1 at the port. */
    protected static Device remote(String uuid, int port) {
        Device device = new Device();
        device.setUuid(uuid);
        // The uuid doubles as the friendly name. Only the inet route with an unsecure port is set,
        // so the port can be any number for tests that never connect to it.
        device.setFriendlyName(uuid);
        InetRoute route = new InetRoute();
        route.setIpv4("127.0.0.1");
        route.setUnsecurePort(port);
        device.putRoute("inet", route);
        return device;
    }

    /** Serves the processor on the inet channel, answering each connection's header; @return its port. */
    protected static int serve(TProcessor processor) throws Exception {
        TServerTransport server = TransportFactory.getInstance().getExternalServerTransport("inet", false);
        // Listening starts before the thread does, so the socket is bound by the time serve
        // returns its port.
        server.listen();
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    q connection = (q) server.accept();
                    connection.j();
                    try {
                        // The loop goes on while process returns true. When it throws, that
                        // connection is closed and the server waits for the next one.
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
        // A daemon thread, so the endless accept loop does not keep the test JVM from exiting; it
        // ends only when accept throws.
        thread.setDaemon(true);
        thread.start();
        // Reads the bound port from the TServerSocket inside the server transport. A transport of
        // any other shape fails here with ClassCastException.
        return ((TServerSocket) ((com.amazon.whisperlink.transport.WhisperLinkServerTransport) server).getServerTransport()).getServerSocket().getLocalPort();
    }
}
