/*
 * Dispatches one incoming message to the StatusCallback handler per process call, reading the
 * header unless the caller supplies it. For onStatusChanged it decodes StatusChangedArgs, calls
 * the handler and replies with an empty VoidResult as message type 2 (REPLY). For any other name
 * it skips the arguments and replies with an exception as type 3. Every reply reuses the request's
 * name and sequence id, so the client's sequence check matches, and each reply is flushed before
 * process returns.
 */
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * Serves the status callback on the controller's side: hands each "onStatusChanged" that
 * StatusCallbackClient sends to the handler and writes an empty reply under the caller's
 * sequence id.
 */
public class StatusCallbackProcessor<I extends StatusCallback> implements TProcessor {

    /**
     * Held for the processor's whole life; each handler call runs on the thread that called
     * process.
     */
    private final StatusCallback handler;

    public StatusCallbackProcessor(I handler) {
        this.handler = handler;
    }

    @Override
    public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
        return process(iprot, oprot, null);
    }

    public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {
        // Callers that already read the message header pass it in so it is not read a second time.
        if (msg == null) {
            msg = iprot.readMessageBegin();
        }
        // Kept so that both the normal reply and the error reply echo the caller's id.
        int seqid = msg.seqid;
        try {
            if (msg.name.equals("onStatusChanged")) {
                StatusChangedArgs args = new StatusChangedArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                // The handler runs only after the arguments and the message end are fully read, so
                // the input already sits at the next message. A handler exception other than
                // TProtocolException propagates before any reply is written.
                handler.onStatusChanged(args.uuid, args.status, args.position);
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 2, seqid));
                new VoidResult().write(oprot);
            } else {
                // For an unknown method, the argument struct (type 12, STRUCT) is skipped so the
                // next message starts in the right place. Code 1 is UNKNOWN_METHOD.
                TProtocolUtil.skip(iprot, (byte) 12);
                iprot.readMessageEnd();
                TApplicationException x = new TApplicationException(1, "Invalid method name: '" + msg.name + "'");
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqid));
                x.write(oprot);
            }
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return true;
        } catch (TProtocolException e) {
            iprot.readMessageEnd();
            // Code 7 is PROTOCOL_ERROR. An exception reply is still written, and false reports the
            // failure.
            TApplicationException x = new TApplicationException(7, e.getMessage());
            oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqid));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
        }
    }
}
