/*
 * Tests endpoint discovery from the client side. A hand-written Thrift client sends filter calls
 * to the platform's "amzn.endpoint" service over the "memory" channel, and a callback service
 * served by WpServer decodes each update it receives into a string. The test adds a filter for
 * test.app on the dial channel, feeds the dial explorer a device and a service, and checks that
 * the updates arrive in order. It then checks that refresh answers true and is followed by an
 * update and then refreshComplete once dial has been asked to search.
 */
package app.device.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.discovery.core.server.CallbackService;
import app.discovery.rpc.AddFilterArgs;
import app.discovery.rpc.ClearFilterArgs;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.RefreshResult;
import app.discovery.rpc.Service;
import app.discovery.rpc.ServiceEndpointData;
import app.discovery.rpc.ServiceFilterHandler;
import app.discovery.rpc.SetFilterArgs;
import app.server.Processor;
import app.server.WpServer;

import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.junit.Test;

/**
 * Endpoint discovery ("amzn.endpoint") as a client uses it: filters over its connection, the
 * updates back over the client's callback.
 */
public class EndpointDiscoveryTest extends DiscoveryPlatform {
    /** The client of "amzn.endpoint": addServiceFilter and removeServiceFilter are one-way, refresh answers. */
    static class FilterClient extends TServiceClient implements ServiceFilterHandler {
        FilterClient(TProtocol prot) {
            super(prot);
        }

        /**
         * Writes one call message (type 1, which is CALL in Thrift) numbered one higher than the
         * last, then the argument struct, and flushes so the bytes go out at once. Any TException
         * surfaces as IllegalStateException.
         */
        private void send(String name, Args args) {
            try {
                oprot_.writeMessageBegin(new TMessage(name, (byte) 1, ++seqid_));
                args.write(oprot_);
                oprot_.writeMessageEnd();
                oprot_.getTransport().flush();
            } catch (TException e) {
                throw new IllegalStateException(e);
            }
        }

        public void addFilter(Map<String, String> filter, DeviceCallback callback) {
            // Nothing is read back, so the only sign that the filter took effect is an update
            // arriving on the callback.
            send("addServiceFilter", new SetFilterArgs(filter, callback)::write);
        }

        public void removeFilter(Map<String, String> filter, DeviceCallback callback) {
            send("removeServiceFilter", new ClearFilterArgs(filter, callback)::write);
        }

        public boolean refresh(Map<String, String> filter, DeviceCallback callback) {
            // Waits for the reply on the same protocol and returns the RefreshResult's result
            // field.
            send("refresh", new AddFilterArgs(filter, callback)::write);
            try {
                iprot_.readMessageBegin();
                RefreshResult result = new RefreshResult();
                result.read(iprot_);
                iprot_.readMessageEnd();
                return result.result;
            } catch (TException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Writes an argument struct. */
    interface Args {
        /**
         * Lets a struct's write method be passed as a method reference, as in new
         * SetFilterArgs(filter, callback)::write.
         */
        void write(TProtocol out) throws TException;
    }

    static final TServiceClientFactory<FilterClient> FILTERS = new TServiceClientFactory<FilterClient>() {
        public FilterClient getClient(TProtocol prot) {
            // TServiceClient uses this single protocol for both reading and writing.
            return new FilterClient(prot);
        }

        public FilterClient getClient(TProtocol in, TProtocol out) {
            return new FilterClient(in);
        }
    };

    /** The client's callback: records each update as its name and the endpoints' devices and sids. */
    static class Updates extends CallbackService {
        /**
         * Guarded by the Updates instance's monitor: the processor adds to it under that monitor
         * and next reads it under the same monitor.
         */
        final List<String> events = new ArrayList<String>();

        public Object getImplementation() {
            return this;
        }

        public TProcessor getProcessor() {
            return (in, out) -> {
                // Decodes the call by hand: first the message name, then the argument struct field
                // by field until the STOP field (type 0).
                String name = in.readMessageBegin().name;
                List<String> endpoints = new ArrayList<String>();
                in.readStructBegin();
                for (TField field = in.readFieldBegin(); field.type != 0; field = in.readFieldBegin()) {
                    // Field 2 is the list of endpoints, and each becomes "device uuid/sid", for
                    // example "remote-7/test.app". Other fields are skipped according to their
                    // type.
                    if (field.id == 2) {
                        TList list = in.readListBegin();
                        for (int n = 0; n < list.size; n++) {
                            ServiceEndpointData endpoint = new ServiceEndpointData();
                            endpoint.read(in);
                            endpoints.add(endpoint.getDevice().getUuid() + "/" + endpoint.getServiceDescription().getSid());
                        }
                        in.readListEnd();
                    } else {
                        TProtocolUtil.skip(in, field.type);
                    }
                    in.readFieldEnd();
                }
                in.readStructEnd();
                in.readMessageEnd();
                synchronized (this) {
                    // servicesUpdate is recorded with its endpoint list, as in "servicesUpdate
                    // [remote-7/test.app]"; every other call, such as refreshComplete, is recorded
                    // by name only. notifyAll wakes a waiting next.
                    events.add(name.equals("servicesUpdate") ? name + " " + endpoints : name);
                    notifyAll();
                }
                return true;
            };
        }

        /**
         * Waits up to 5 seconds, in 100 ms slices so that the deadline gets checked, for the event
         * at that index, counted from 0 in arrival order. On timeout it returns null, which makes
         * the caller's assertion fail.
         */
        synchronized String next(int index) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (events.size() <= index && System.currentTimeMillis() < end) {
                wait(100);
            }
            return events.size() > index ? events.get(index) : null;
        }
    }

    private void searchDone() throws InterruptedException {
        // Waits up to 20 s for dial to be asked to search, pauses 200 ms, and then tells the
        // listener of dial through onExplorerAdded, which the test relies on to complete the
        // filter's search.
        assertTrue(dial.searches.tryAcquire(20, TimeUnit.SECONDS));
        Thread.sleep(200);
        explorers.onExplorerAdded(dial);
    }

    @Test
    public void filterGetsUpdatesAndARefreshCompletesWhenItsExplorerHasSearched() throws Exception {
        Updates updates = new Updates();
        // Serves the Updates callback, so updates.getCallback() names a service that the platform
        // can call.
        WpServer server = WhisperLinkUtil.createProcessor(new Processor[] {updates}, 4);
        server.start();
        ServiceConnection<ServiceFilterHandler, FilterClient> conn = new ServiceConnection<>(
                new Service("amzn.endpoint", null, 3, 0, 0, (short) 1), FILTERS);
        // Over the platform's channel, so the calls go on the wire.
        ServiceFilterHandler endpoints = conn.connect("memory", null, 2000);
        Map<String, String> filter = new HashMap<String, String>();
        filter.put("ServiceIdentifier", "test.app");
        filter.put("Channels", "dial");

        endpoints.addFilter(filter, updates.getCallback());
        // The first event after the filter is added is an update with no endpoints, since nothing
        // matches yet.
        assertEquals("servicesUpdate []", updates.next(0));
        Device device = remote("remote-7", 7);
        // The device and its service come from dial, the channel the filter names, so they match
        // and produce the second update.
        explorers.onDeviceFound(dial, device);
        explorers.onServiceAdded(dial, new Service("test.app", "app", 0, 0, 0, (short) 1), device);
        assertEquals("servicesUpdate [remote-7/test.app]", updates.next(1));
        // The dial explorer, asked to search, reports its search done a moment later: the timed
        // search the filter started completes.
        searchDone();
        assertEquals("refreshComplete", updates.next(2));

        // refresh answers true; a fresh update follows (only its name is checked), and once dial
        // has been asked again, refreshComplete follows.
        assertTrue(endpoints.refresh(filter, updates.getCallback()));
        assertEquals("servicesUpdate", updates.next(3).split(" ")[0]);
        searchDone();
        assertEquals("refreshComplete", updates.next(4));
        // The filter connection is closed before the callback server is stopped.
        conn.disconnect();
        server.stopWithTimeouts(1000, 2000, true);
    }
}
