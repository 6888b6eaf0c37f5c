package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.DiscoveryService2;
import app.discovery.rpc.Service;
import app.link.core.server.connection.ConnectionCallback;
import app.link.core.server.connection.ConnectionManager;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.lang.reflect.Proxy;

import org.apache.thrift.TProcessor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WpServerMemoryTest {
    /** An app service: answers getAppId with "echo:" and the sid it was asked about. */
    private static class EchoProcessor extends ServiceProcessor {
        final Service description = new Service("test.echo", "echo", 0, 0, 0, (short) 1);

        @Override
        public Service getService() {
            return description;
        }

        @Override
        public TProcessor getProcessor() {
            DiscoveryService2 handler = (DiscoveryService2) Proxy.newProxyInstance(
                    DiscoveryService2.class.getClassLoader(), new Class<?>[] {DiscoveryService2.class},
                    (proxy, m, args) -> m.getName().equals("getAppId") ? "echo:" + args[0] : null);
            return new app.discovery.rpc.ServiceProcessor<DiscoveryService2>(handler);
        }
    }

    private static final ConnectionCallback NONE = new ConnectionCallback() {
        public void onConnected() { }
        public void onDisconnected() { }
        public void onFailure(int code) { }
        public void onError(int code) { }
    };

    @Test
    public void servesAProcessorOverTheMemoryChannelAndStopsCleanly() throws Exception {
        ConnectionManager.register(RuntimeEnvironment.getApplication(), NONE);
        EchoProcessor echo = new EchoProcessor();
        WpServer server = WhisperLinkUtil.createProcessor(new Processor[] {echo}, 4);
        server.start2();

        // start2 hands the listeners to the pool: the service listens a moment later.
        String answer = null;
        for (int tries = 0; answer == null; tries++) {
            ServiceConnection<DiscoveryService2, DiscoveryClient> conn =
                    new ServiceConnection<>(echo.getService(), new DiscoveryClient.Factory());
            try {
                answer = conn.connect("memory", null, 2000).getAppId("x");
            } catch (WPTException notYet) {
                if (tries == 20) {
                    throw notYet;
                }
                Thread.sleep(100);
            } finally {
                conn.disconnect();
            }
        }
        assertEquals("echo:x", answer);

        server.stopWithTimeouts(1000, 2000, true);
        assertFalse(server.isServing());
        ConnectionManager.unregister(NONE);
    }
}
