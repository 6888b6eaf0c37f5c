/*
 * Starts a WpServer that serves one app processor and checks it over the in-process "memory"
 * channel. The first test makes an echo call round-trip, then stops the server and expects it to
 * stop serving. The second test points the one-connection-per-remote-device setting at the echo
 * service and uses a pool of 1. A connection as the local uuid must be served, while connections
 * as "remote" must be refused with code 503. Each test registers the no-op callback with
 * ConnectionManager before creating the server and unregisters the same instance at the end.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.Registrar;
import app.discovery.rpc.Service;
import app.link.core.server.connection.ConnectionCallback;
import app.link.core.server.connection.ConnectionManager;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.platform.p;
import com.amazon.whisperlink.platform.s;
import com.amazon.whisperlink.transport.TransportFactory;
import com.amazon.whisperlink.transport.q;
import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.apache.thrift.TProcessor;
import org.apache.thrift.transport.TTransportException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WpServerMemoryTest {
    /** An app service: answers getAppId with "echo:" and the sid it was asked about. */
    private static class EchoProcessor extends ServiceProcessor {
        /**
         * The sid "test.echo" is also written out in refusalTo and in the policy value, so
         * changing it here means changing those too.
         */
        final Service description = new Service("test.echo", "echo", 0, 0, 0, (short) 1);

        @Override
        public Service getService() {
            return description;
        }

        @Override
        public TProcessor getProcessor() {
            // Every Registrar method except getAppId returns null from this proxy, so only
            // getAppId gives a real answer; getAppId("x") yields "echo:x".
            Registrar handler = (Registrar) Proxy.newProxyInstance(
                    Registrar.class.getClassLoader(), new Class<?>[] {Registrar.class},
                    (proxy, m, args) -> m.getName().equals("getAppId") ? "echo:" + args[0] : null);
            return new app.discovery.rpc.ServiceProcessor<Registrar>(handler);
        }
    }

    /**
     * Ignores every event; the tests only need something registered with ConnectionManager.
     */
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
        // The second argument is 4 here, against 1 in the refusal test.
        WpServer server = WhisperLinkUtil.createProcessor(new Processor[] {echo}, 4);
        server.start();

        // start hands the listeners to the pool: the service listens a moment later.
        String answer = null;
        // Makes at most 21 attempts (tries 0 to 20), sleeping 100 ms after each WPTException, so
        // the listener has about two seconds to come up before the last exception is rethrown. The
        // loop ends as soon as getAppId returns a non-null answer.
        for (int tries = 0; answer == null; tries++) {
            ServiceConnection<Registrar, DiscoveryClient> conn =
                    new ServiceConnection<>(echo.getService(), new DiscoveryClient.Factory());
            try {
                answer = conn.connect("memory", null, 2000).getAppId("x");
            } catch (WPTException notYet) {
                if (tries == 20) {
                    throw notYet;
                }
                Thread.sleep(100);
            } finally {
                // Runs on every pass, failed or not, so no connection from an earlier try is left
                // open.
                conn.disconnect();
            }
        }
        assertEquals("echo:x", answer);

        // The next assert requires isServing to be false as soon as this returns.
        server.stopWithTimeouts(1000, 2000, true);
        assertFalse(server.isServing());
        ConnectionManager.unregister(NONE);
    }

    /** Opens a connection to the echo service as the device of that uuid; returns the refusal, if any. */
    private static String refusalTo(String uuid) {
        try {
            // Builds the connection directly from the memory channel with the given uuid as its
            // third argument. A normal open means the connection was accepted; otherwise the
            // TTransportException message is returned as the refusal text.
            new q(TransportFactory.getInstance().getInternalChannel("memory").createTransport("test.echo", 5000), "test.echo", uuid, true, null, "memory",
                    null, null, false).open();
            return null;
        } catch (TTransportException e) {
            return e.getMessage();
        }
    }

    @Test
    public void aRemoteDeviceConnectingAgainWhileThePoolStaysFullIsRefused() throws Exception {
        ConnectionManager.register(RuntimeEnvironment.getApplication(), NONE);
        String policy = "whisperplay.conn_policy_one_per_remote_device";
        // Sets the policy for test.echo in the AppLocal scope; the finally block writes "" back so
        // that later tests do not inherit it.
        p.l().f().a(s.b_2.AppLocal, Collections.singletonMap(policy, "test.echo"));
        // one thread listens on the memory channel, the other serves one connection
        WpServer server = WhisperLinkUtil.createProcessor(new Processor[] {new EchoProcessor()}, 1);
        server.start();
        try {
            // As the local uuid the open must succeed; the following two opens as "remote" must
            // both report code 503.
            assertNull(refusalTo(WhisperLinkUtil.getLocalUuid()));
            assertTrue(refusalTo("remote").endsWith("code 503"));
            // the refused one stays the device's connection: this one retries the full pool first
            assertTrue(refusalTo("remote").endsWith("code 503"));
        } finally {
            server.stopWithTimeouts(1000, 2000, true);
            p.l().f().a(s.b_2.AppLocal, Collections.singletonMap(policy, ""));
            ConnectionManager.unregister(NONE);
        }
    }
}
