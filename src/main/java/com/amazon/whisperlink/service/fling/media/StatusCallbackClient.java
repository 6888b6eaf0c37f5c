/*
 * Sends one synchronous onStatusChanged call and waits for its reply on the same protocol pair.
 * Each call increments seqId, writes the header and StatusChangedArgs, and flushes. It then reads
 * back either an exception message or a reply whose sequence id must match. Calls must not overlap
 * on one client, because they share seqId and both streams and no lock is held.
 */
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;

/**
 * Lets a player call a controller's status callback (StatusCallback) over a protocol pair: a call (message
 * type 1) "onStatusChanged" that StatusCallbackProcessor answers under the same sequence id.
 */
public class StatusCallbackClient extends TServiceClient implements StatusCallback {
    /**
     * Builds clients; the one-protocol form uses the same protocol for both reading and writing.
     */
    public static class Factory implements TServiceClientFactory<StatusCallbackClient> {
        public Factory() {
        }

        @Override
        public StatusCallbackClient getClient(TProtocol prot) {
            return new StatusCallbackClient(prot, prot);
        }

        @Override
        public StatusCallbackClient getClient(TProtocol iprot, TProtocol oprot) {
            return new StatusCallbackClient(iprot, oprot);
        }
    }

    protected TProtocol inputProtocol;

    protected TProtocol outputProtocol;

    /**
     * The sequence id of the last call sent; it starts at 0, so the first call uses 1.
     */
    protected int seqId;

    public StatusCallbackClient(TProtocol iprot, TProtocol oprot) {
        super(iprot, oprot);
        this.inputProtocol = iprot;
        this.outputProtocol = oprot;
    }

    @Override
    public void onStatusChanged(String uuid, MediaStatus status, long position) throws TException {
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage("onStatusChanged", (byte) 1, this.seqId));
        new StatusChangedArgs(uuid, status, position).write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        // A reply tagged for another call is rejected with code 4 (BAD_SEQUENCE_ID); for example,
        // seqId 3 with a reply tagged 2 throws.
        if (msg.seqid != this.seqId) {
            throw new TApplicationException(4, "onStatusChanged failed: out of sequence response");
        }
        // The reply is read only to consume it; nothing is returned.
        new VoidResult().read(inputProtocol);
        inputProtocol.readMessageEnd();
    }
}
