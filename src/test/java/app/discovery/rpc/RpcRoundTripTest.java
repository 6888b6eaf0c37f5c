/*
 * Serves each processor behind a TSimpleServer on a free loopback port and calls it through a real
 * socket. This checks that requests and replies survive the binary encoding in both directions.
 * Handlers are dynamic proxies that answer a single method, so each test pins one path: the
 * registrar through ServiceProcessor, the device-service exchange through DiscoveryProcessor, and
 * the filter endpoint's callbacks. Those callbacks are observed on a second server that plays the
 * callback end.
 */
package app.discovery.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TSimpleServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TSocket;
import org.junit.Test;

/** Calls over a real thrift connection on 127.0.0.1 through the project's processors. */
public class RpcRoundTripTest {

    /** Serves the processor on a free loopback port and returns a connected binary protocol. */
    private static TProtocol connect(TProcessor processor) throws Exception {
        // Backlog of 10, bound to loopback. Port 0 picks a free port, which the client then reads
        // back from the socket.
        ServerSocket socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        final TServer server = new TSimpleServer(new TServer.Args(new TServerSocket(socket)).processor(processor));
        // serve blocks, so it runs on a daemon thread. That thread is never stopped and ends with
        // the JVM.
        Thread thread = new Thread(server::serve);
        thread.setDaemon(true);
        thread.start();
        // The socket is already listening, so the connection waits in the backlog even if serve
        // has not reached accept yet.
        TSocket transport = new TSocket("127.0.0.1", socket.getLocalPort());
        transport.open();
        return new TBinaryProtocol(transport);
    }

    /** A handler that answers one method of the interface and nothing else. */
    @SuppressWarnings("unchecked")
    private static <T> T handler(Class<T> type, String method, Object reply) {
        // Any other method returns null. For a method with a primitive return type, the proxy
        // would then throw NullPointerException, so each test calls only the method it names.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, m, args) -> m.getName().equals(method) ? reply : null);
    }

    private static Device device(String uuid) {
        Device device = new Device();
        device.setUuid(uuid);
        // Adds an empty InetRoute under inet, so tests can check that the routes map survives
        // serialisation.
        device.putRoute("inet", new InetRoute());
        return device;
    }

    @Test
    public void registrarCallReachesHandlerThroughServiceProcessor() throws Exception {
        Registrar registrar = handler(Registrar.class, "getKnownDevices",
                Collections.singletonList(device("remote-1")));
        TProtocol prot = connect(new ServiceProcessor<Registrar>(registrar));
        DiscoveryClient client = new DiscoveryClient.Factory().getClient(prot);

        List<Device> devices = client.getKnownDevices(new ServiceFilter("amzn.reg", null));

        assertEquals(1, devices.size());
        assertEquals("remote-1", devices.get(0).getUuid());
        assertTrue(devices.get(0).getRoutes().containsKey("inet"));
    }

    @Test
    public void deviceServicesAreExchangedThroughDiscoveryProcessor() throws Exception {
        Service dmgr = new Service("amzn.dmgr", null, 3, 0, 0, (short) 2);
        DeviceService manager = handler(DeviceService.class, "exchangeDeviceServices",
                new DeviceServices(device("local"), Collections.singletonList(dmgr)));
        TProtocol prot = connect(new DiscoveryProcessor<DeviceService>(manager));
        DeviceServiceClient client = new DeviceServiceClient.Factory().getClient(prot);

        // The handler ignores the request and the "mdns" argument; only the encoding of the reply
        // is under test.
        DeviceServices reply = client.exchangeDeviceServices(
                new DeviceServices(device("remote"), Collections.<Service>emptyList()), "mdns");

        assertEquals("local", reply.getDevice().getUuid());
        assertEquals(dmgr, reply.getServices().get(0));
    }

    @Test
    public void filterServicePushesUpdatesThroughCallbackMessages() throws Exception {
        // The callback end only records the names of the one-way messages it receives.
        final StringBuilder received = new StringBuilder();
        // A bare processor for the callback end. It reads any message, skips the arguments as a
        // thrift struct (type 12), records the name and wakes the waiter. It writes no reply,
        // which suits one-way messages.
        TProtocol callbackEnd = connect((in, out) -> {
            TMessage msg = in.readMessageBegin();
            TProtocolUtil.skip(in, (byte) 12);
            in.readMessageEnd();
            synchronized (received) {
                received.append(msg.name).append(' ');
                received.notifyAll();
            }
            return true;
        });
        final CallbackMessages.AsyncClient callback =
                new CallbackMessages.AsyncClient.AsyncClientFactory().getClient(callbackEnd);
        // addFilter and refresh each forward one message to the callback client; removeFilter does
        // nothing.
        ServiceFilterHandler endpoint = new ServiceFilterHandler() {
            public void addFilter(Map<String, String> filter, DeviceCallback cb) {
                try {
                    callback.servicesUpdate(filter, Collections.<ServiceEndpointData>emptyList());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            public void removeFilter(Map<String, String> filter, DeviceCallback cb) {
            }

            public boolean refresh(Map<String, String> filter, DeviceCallback cb) {
                try {
                    callback.refreshComplete(filter);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return true;
            }
        };
        TProtocol prot = connect(new ServiceFilterProcessor<ServiceFilterHandler>(endpoint));
        Map<String, String> filter = Collections.singletonMap("sid", "amzn.player");

        // addServiceFilter is one-way; refresh is answered with a RefreshResult.
        prot.writeMessageBegin(new TMessage("addServiceFilter", (byte) 1, 1));
        // Message type 1 marks a call. Both messages are written back to back and flushed once, so
        // the server reads them in order on one connection.
        new SetFilterArgs(filter, new DeviceCallback()).write(prot);
        prot.writeMessageEnd();
        prot.writeMessageBegin(new TMessage("refresh", (byte) 1, 2));
        new AddFilterArgs(filter, new DeviceCallback()).write(prot);
        prot.writeMessageEnd();
        prot.getTransport().flush();
        // Only refresh is answered. seqid 2 ties the reply to the second message, showing the
        // first call produced no reply.
        TMessage reply = prot.readMessageBegin();
        RefreshResult result = new RefreshResult();
        result.read(prot);
        prot.readMessageEnd();

        assertEquals("refresh", reply.name);
        assertEquals(2, reply.seqid);
        assertTrue(result.result);
        // The callback messages arrive asynchronously on another connection, so this waits up to 5
        // s in 100 ms steps. The expected string also fixes the order in which they arrive.
        synchronized (received) {
            long end = System.currentTimeMillis() + 5000;
            while (!received.toString().equals("servicesUpdate refreshComplete ") && System.currentTimeMillis() < end) {
                received.wait(100);
            }
        }
        assertEquals("servicesUpdate refreshComplete ", received.toString());
    }
}
