/*
 * Reads one call from iprot, runs the matching MediaService method and writes a REPLY (type 2) to
 * oprot under the caller's sequence id, so MediaServiceClient's sequence check passes. Each branch
 * first reads the whole args struct and the message end, then calls the handler, then writes the
 * result; the shared tail ends and flushes the message. Unknown names get an UNKNOWN_METHOD
 * exception reply, and protocol faults get a PROTOCOL_ERROR one. Apart from the handler, no state
 * is kept between calls.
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
 * Serves the player service on the player's side: dispatches each call MediaServiceClient sends
 * to the handler by method name and writes the reply under the caller's sequence id. A
 * SimplePlayerException the handler throws goes back in the result's ex field.
 */
public class MediaServiceProcessor<I extends MediaService> implements TProcessor {

    /**
     * Every dispatched method is called on this one handler; the processor holds nothing else, so
     * one instance serves any number of process calls in turn.
     */
    private final MediaService handler;

    public MediaServiceProcessor(I handler) {
        this.handler = handler;
    }

    @Override
    public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
        return process(iprot, oprot, null);
    }

    /**
     * Returns true once a reply or an UNKNOWN_METHOD exception is flushed, and false after a
     * TProtocolException. Any other exception, including a handler failure that refusal rethrows,
     * leaves this method without a reply being written.
     */
    public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {
        // Callers that already read the message header pass it in so it is not read a second time.
        if (msg == null) {
            msg = iprot.readMessageBegin();
        }
        // Declared before the try so the catch below can still echo the caller's id in its
        // PROTOCOL_ERROR reply.
        int seqid = msg.seqid;
        try {
            String name = msg.name;
            if (name.equals("setMediaSource")) {
                SetMediaSourceArgs args = new SetMediaSourceArgs();
                args.read(iprot);
                // Arguments and the message end are read before the handler runs, so a failed read
                // lands in the TProtocolException catch without the handler ever being called.
                iprot.readMessageEnd();
                VoidResult result = new VoidResult();
                try {
                    handler.setMediaSource(args.mediaLoc, args.mediaName, args.initialPause, args.initialSeek, args.info);
                } catch (Exception e) {
                    result.ex = refusal(e);
                }
                // The reply header is written only after the handler has returned or been refused,
                // so a handler exception never leaves a half-written reply.
                oprot.writeMessageBegin(new TMessage(name, (byte) 2, seqid));
                result.write(oprot);
            } else if (name.equals("seek")) {
                SeekArgs args = new SeekArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                VoidResult result = new VoidResult();
                try {
                    handler.seek(args.mode, args.position);
                } catch (Exception e) {
                    result.ex = refusal(e);
                }
                oprot.writeMessageBegin(new TMessage(name, (byte) 2, seqid));
                result.write(oprot);
            } else if (name.equals("addStatusCallback") || name.equals("removeStatusCallback")) {
                StatusCallbackArgs args = new StatusCallbackArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                VoidResult result = new VoidResult();
                try {
                    // One branch serves both names because they share StatusCallbackArgs and
                    // VoidResult; the name picks which handler method runs.
                    if (name.equals("addStatusCallback")) {
                        handler.addStatusCallback(args.callback);
                    } else {
                        handler.removeStatusCallback(args.callback);
                    }
                } catch (Exception e) {
                    result.ex = refusal(e);
                }
                oprot.writeMessageBegin(new TMessage(name, (byte) 2, seqid));
                result.write(oprot);
            } else if (name.equals("play") || name.equals("pause") || name.equals("stop")) {
                new NoArgs().read(iprot);
                iprot.readMessageEnd();
                VoidResult result = new VoidResult();
                try {
                    if (name.equals("play")) {
                        handler.play();
                    } else if (name.equals("pause")) {
                        handler.pause();
                    } else {
                        handler.stop();
                    }
                } catch (Exception e) {
                    result.ex = refusal(e);
                }
                oprot.writeMessageBegin(new TMessage(name, (byte) 2, seqid));
                result.write(oprot);
            } else if (name.equals("getPosition") || name.equals("getDuration")) {
                new NoArgs().read(iprot);
                iprot.readMessageEnd();
                LongResult result = new LongResult();
                try {
                    // The set flag is raised only after the handler returns, so a refused call
                    // sends ex alone, and the client throws it instead of returning 0.
                    result.success = name.equals("getPosition") ? handler.getPosition() : handler.getDuration();
                    result.successIsSet = true;
                } catch (Exception e) {
                    result.ex = refusal(e);
                }
                oprot.writeMessageBegin(new TMessage(name, (byte) 2, seqid));
                result.write(oprot);
            } else if (name.equals("getMediaInfo")) {
                new NoArgs().read(iprot);
                iprot.readMessageEnd();
                MediaInfoResult result = new MediaInfoResult();
                try {
                    result.success = handler.getMediaInfo();
                } catch (Exception e) {
                    result.ex = refusal(e);
                }
                oprot.writeMessageBegin(new TMessage(name, (byte) 2, seqid));
                result.write(oprot);
            } else if (name.equals("getStatus")) {
                new NoArgs().read(iprot);
                iprot.readMessageEnd();
                StatusResult result = new StatusResult();
                try {
                    result.success = handler.getStatus();
                } catch (Exception e) {
                    result.ex = refusal(e);
                }
                oprot.writeMessageBegin(new TMessage(name, (byte) 2, seqid));
                result.write(oprot);
            } else {
                // For an unknown method, the argument struct (type 12, STRUCT) is skipped so the
                // next message starts in the right place. Code 1 is UNKNOWN_METHOD.
                TProtocolUtil.skip(iprot, (byte) 12);
                iprot.readMessageEnd();
                TApplicationException x = new TApplicationException(1, "Invalid method name: '" + name + "'");
                // The exception reply keeps the unknown name and the caller's id, so the client's
                // reply check sees type 3 and throws it as TApplicationException.
                oprot.writeMessageBegin(new TMessage(name, (byte) 3, seqid));
                x.write(oprot);
            }
            // This shared tail serves every branch above; ending and flushing here sends the reply
            // that MediaServiceClient.reply is waiting to read.
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return true;
        } catch (TProtocolException e) {
            iprot.readMessageEnd();
            // Code 7 is PROTOCOL_ERROR. An exception reply is still written, and false reports the
            // failure.
            TApplicationException x = new TApplicationException(7, e.getMessage());
            // Echoes the header's name and the saved seqid, so the client matches this exception
            // to its call and throws it.
            oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqid));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return false;
        }
    }

    /**
     * MediaService declares no exceptions, so a handler refuses a call by throwing SimplePlayerException
     * undeclared; it becomes the result's ex. Anything else is thrown on, as in the other
     * processors.
     */
    private static SimplePlayerException refusal(Exception e) {
        // Returning it lets the branch store it as the result's ex. For example, a
        // SimplePlayerException from handler.play() reaches the client, which throws it from
        // play().
        if (e instanceof SimplePlayerException) {
            return (SimplePlayerException) e;
        }
        // The explicit type argument lets this compile without a throws clause. A
        // TProtocolException rethrown here is caught by process and answered with PROTOCOL_ERROR;
        // anything else leaves process with no reply header written.
        throw MediaServiceProcessor.<RuntimeException>sneakyThrow(e);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
