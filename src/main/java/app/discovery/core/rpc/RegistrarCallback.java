/*
 * Dispatches incoming discovery callbacks by message name: Processor reads a message header,
 * decodes the matching argument struct from the same input protocol, finishes the message, and
 * then calls the matching Iface method on the handler it was built with. Every call the handler
 * receives comes from that one process method, one message per call.
 */
package app.discovery.core.rpc;

import app.discovery.rpc.DiscoveryCompleteArgs;
import app.discovery.rpc.DiscoveryService;
import app.discovery.rpc.SearchCompleteArgs;
import app.discovery.rpc.ServiceAddedArgs;
import app.discovery.rpc.ServiceRemovedArgs;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * The receiving side of DiscoveryService's found/lost callbacks.
 */
public class RegistrarCallback {
    /**
     * Adds no methods to DiscoveryService.Iface; it is the type Processor accepts as its handler.
     */
    public interface Iface extends DiscoveryService.Iface {
    }

    /**
     * Hands each one-way call to the handler; it writes no reply. An unknown name is skipped.
     */
    public static class Processor<I extends Iface> implements TProcessor {
        /**
         * Set once in the constructor and used by every later process call.
         */
        private final Iface handler;

        public Processor(Iface handler) {
            this.handler = handler;
        }

        @Override
        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            // Only the name is checked; the message type and sequence id are read but ignored.
            TMessage msg = iprot.readMessageBegin();
            if (msg.name.equals("serviceAdded")) {
                ServiceAddedArgs args = new ServiceAddedArgs();
                args.read(iprot);
                // The message is fully read before the handler runs, so an exception from the
                // handler leaves the input already positioned past this message.
                iprot.readMessageEnd();
                handler.serviceAdded(args.device, args.description, args.explorerId);
            } else if (msg.name.equals("serviceRemoved")) {
                ServiceRemovedArgs args = new ServiceRemovedArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                handler.serviceRemoved(args.device, args.description, args.explorerId);
            } else if (msg.name.equals("searchComplete")) {
                SearchCompleteArgs args = new SearchCompleteArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                handler.searchComplete(args.explorerId);
            } else if (msg.name.equals("discoveryComplete")) {
                DiscoveryCompleteArgs args = new DiscoveryCompleteArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                handler.discoveryComplete(args.explorerId);
            } else {
                // For an unknown name, the body is skipped with the same type code every time, so
                // the next readMessageBegin starts on a message boundary.
                TProtocolUtil.skip(iprot, (byte) 12);
                iprot.readMessageEnd();
            }
            // Every path that does not throw returns true, including the unknown-name path.
            return true;
        }
    }
}
