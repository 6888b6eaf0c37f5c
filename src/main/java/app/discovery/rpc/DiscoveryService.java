/*
 * Declares the four found/lost notifications as Iface, along with a Client that sends them over a
 * Thrift protocol. Each Client method bumps its seqid and writes a call message (type 1) carrying
 * a freshly built args struct. It then ends the message, flushes the transport and returns at
 * once. Only the output protocol is kept by Client; the input protocol goes to TServiceClient
 * alone and is not read here.
 */
package app.discovery.rpc;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;

/**
 * The registrar's found/lost callbacks. The calls are one-way: the client writes each message and
 * reads no reply, and RegistrarCallback.Processor writes none.
 */
public class DiscoveryService {
    public interface Iface {
        void serviceAdded(Device device, Service description, String explorerId) throws TException;

        void serviceRemoved(Device device, Service description, String explorerId) throws TException;

        void searchComplete(String explorerId) throws TException;

        void discoveryComplete(String explorerId) throws TException;
    }

    public static class Client extends TServiceClient implements Iface {
        public static class Factory implements TServiceClientFactory<Client> {
            public Factory() {
            }

            @Override
            public Client getClient(TProtocol prot) {
                // With one protocol, the same object serves as both input and output, though only
                // the output side is written.
                return new Client(prot, prot);
            }

            @Override
            public Client getClient(TProtocol iprot, TProtocol oprot) {
                return new Client(iprot, oprot);
            }
        }

        protected TProtocol protocol;

        /**
         * Starts at 0 and is pre-incremented, so the first notification carries 1. Nothing
         * compares it against anything, since no reply is read.
         */
        protected int seqid;

        public Client(TProtocol iprot, TProtocol oprot) {
            super(iprot, oprot);
            // Only oprot is stored; every method writes to this field.
            this.protocol = oprot;
        }

        @Override
        public void serviceAdded(Device device, Service description, String explorerId) throws TException {
            protocol.writeMessageBegin(new TMessage("serviceAdded", (byte) 1, ++seqid));
            new ServiceAddedArgs(device, description, explorerId).write(protocol);
            protocol.writeMessageEnd();
            // Flushing on every call sends each notification right away instead of leaving it in a
            // buffered transport.
            protocol.getTransport().flush();
        }

        @Override
        public void serviceRemoved(Device device, Service description, String explorerId) throws TException {
            protocol.writeMessageBegin(new TMessage("serviceRemoved", (byte) 1, ++seqid));
            new ServiceRemovedArgs(device, description, explorerId).write(protocol);
            protocol.writeMessageEnd();
            protocol.getTransport().flush();
        }

        @Override
        public void searchComplete(String explorerId) throws TException {
            protocol.writeMessageBegin(new TMessage("searchComplete", (byte) 1, ++seqid));
            new SearchCompleteArgs(explorerId).write(protocol);
            protocol.writeMessageEnd();
            protocol.getTransport().flush();
        }

        @Override
        public void discoveryComplete(String explorerId) throws TException {
            protocol.writeMessageBegin(new TMessage("discoveryComplete", (byte) 1, ++seqid));
            // A null explorerId is simply omitted by DiscoveryCompleteArgs.write, so the message
            // still goes out.
            new DiscoveryCompleteArgs(explorerId).write(protocol);
            protocol.writeMessageEnd();
            protocol.getTransport().flush();
        }
    }
}
