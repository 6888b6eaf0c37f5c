/*
 * Sends each player call to a remote MediaServiceProcessor and turns its reply into either a
 * return value or a thrown exception. Every call follows the same path: begin writes a CALL header
 * with a fresh sequence id, an args struct is written, reply flushes and checks the reply header,
 * the result struct is read and closed, and then success, ex or a MISSING_RESULT error is chosen
 * in that order. The seqId field and both protocols are shared by all calls, so one call must
 * finish reading its reply before the next one begins.
 */
package com.amazon.whisperlink.service.fling.media;

import app.discovery.rpc.DeviceCallback;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;

/**
 * Calls a remote player's service over a protocol pair: each method sends one call (message type
 * 1) and reads the reply that MediaServiceProcessor writes under the same name and sequence id.
 * A player's refusal comes back as its SimplePlayerException; it, and any other failure, is
 * thrown without being declared (MediaService declares none).
 */
public class MediaServiceClient extends TServiceClient implements MediaService {
    /**
     * Builds clients for code that creates them generically; the one-protocol form reads and
     * writes on the same protocol.
     */
    public static class Factory implements TServiceClientFactory<MediaServiceClient> {
        public Factory() {
        }

        @Override
        public MediaServiceClient getClient(TProtocol prot) {
            return new MediaServiceClient(prot, prot);
        }

        @Override
        public MediaServiceClient getClient(TProtocol iprot, TProtocol oprot) {
            return new MediaServiceClient(iprot, oprot);
        }
    }

    /**
     * Every reply header and result struct is read from here.
     */
    protected TProtocol inputProtocol;

    protected TProtocol outputProtocol;

    /**
     * Raised by one per call and compared against each reply's id. Past Integer.MAX_VALUE it wraps
     * to Integer.MIN_VALUE, which still matches because the processor echoes whatever id it
     * received.
     */
    protected int seqId;

    public MediaServiceClient(TProtocol iprot, TProtocol oprot) {
        super(iprot, oprot);
        this.inputProtocol = iprot;
        this.outputProtocol = oprot;
    }

    @Override
    public void setMediaSource(String mediaLoc, String mediaName, boolean initialPause, boolean initialSeek, String info) {
        try {
            begin("setMediaSource");
            // The two booleans are always sent, while a null mediaLoc, mediaName or info is left
            // out of the struct, so the player reads that field as null.
            new SetMediaSourceArgs(mediaLoc, mediaName, initialPause, initialSeek, info).write(outputProtocol);
            VoidResult result = new VoidResult();
            result.read(reply("setMediaSource"));
            // The reply is closed before any exception is thrown, so the input sits at the next
            // message even when the player refused the call.
            inputProtocol.readMessageEnd();
            if (result.ex != null) {
                throw result.ex;
            }
        } catch (Throwable thrown) {
            // Catching Throwable covers the player's SimplePlayerException, a
            // TApplicationException from reply and a transport TException alike; each is rethrown
            // unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void play() {
        callVoid("play");
    }

    @Override
    public void pause() {
        callVoid("pause");
    }

    @Override
    public void stop() {
        callVoid("stop");
    }

    @Override
    public void seek(SeekMode mode, long position) {
        try {
            begin("seek");
            new SeekArgs(mode, position).write(outputProtocol);
            VoidResult result = new VoidResult();
            result.read(reply("seek"));
            inputProtocol.readMessageEnd();
            if (result.ex != null) {
                throw result.ex;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public long getPosition() {
        return callLong("getPosition");
    }

    @Override
    public long getDuration() {
        return callLong("getDuration");
    }

    @Override
    public PlayerMediaInfo getMediaInfo() {
        try {
            begin("getMediaInfo");
            new NoArgs().write(outputProtocol);
            MediaInfoResult result = new MediaInfoResult();
            result.read(reply("getMediaInfo"));
            inputProtocol.readMessageEnd();
            // A reply that carries neither a success nor an ex field falls through both tests and
            // ends at the code 5 (MISSING_RESULT) exception below.
            if (result.success != null) {
                return result.success;
            }
            if (result.ex != null) {
                throw result.ex;
            }
            throw new TApplicationException(5, "getMediaInfo failed: unknown result");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public MediaStatus getStatus() {
        try {
            begin("getStatus");
            new NoArgs().write(outputProtocol);
            StatusResult result = new StatusResult();
            result.read(reply("getStatus"));
            inputProtocol.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            if (result.ex != null) {
                throw result.ex;
            }
            throw new TApplicationException(5, "getStatus failed: unknown result");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void addStatusCallback(DeviceCallback callback) {
        callCallback("addStatusCallback", callback);
    }

    @Override
    public void removeStatusCallback(DeviceCallback callback) {
        callCallback("removeStatusCallback", callback);
    }

    /**
     * This is the shared path of play, pause and stop: it sends empty arguments and reads a reply
     * that can carry only an ex.
     */
    private void callVoid(String method) {
        try {
            begin(method);
            new NoArgs().write(outputProtocol);
            VoidResult result = new VoidResult();
            result.read(reply(method));
            inputProtocol.readMessageEnd();
            if (result.ex != null) {
                throw result.ex;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * This is the shared path of getPosition and getDuration.
     */
    private long callLong(String method) {
        try {
            begin(method);
            new NoArgs().write(outputProtocol);
            LongResult result = new LongResult();
            result.read(reply(method));
            inputProtocol.readMessageEnd();
            // The set flag, not the value, decides success, because 0 is a real position or
            // duration; for example, a reply carrying success 0 returns 0 instead of falling
            // through to the exception.
            if (result.successIsSet) {
                return result.success;
            }
            if (result.ex != null) {
                throw result.ex;
            }
            throw new TApplicationException(5, method + " failed: unknown result");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sends the DeviceCallback in StatusCallbackArgs for both add and remove; only the method name
     * differs between them.
     */
    private void callCallback(String method, DeviceCallback callback) {
        try {
            begin(method);
            new StatusCallbackArgs(callback).write(outputProtocol);
            VoidResult result = new VoidResult();
            result.read(reply(method));
            inputProtocol.readMessageEnd();
            if (result.ex != null) {
                throw result.ex;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Starts a call: raises the sequence id and writes the message header. */
    private void begin(String method) throws TException {
        // The id is raised before it is written, so the first call on a new client carries id 1.
        // Message type 1 is CALL.
        this.seqId += 1;
        outputProtocol.writeMessageBegin(new TMessage(method, (byte) 1, this.seqId));
    }

    /**
     * Ends the call written since begin and reads the reply's header; the caller reads the result
     * struct from the returned protocol.
     */
    private TProtocol reply(String method) throws TException {
        // Ending and flushing must come before readMessageBegin; otherwise a buffered transport
        // would keep the call unsent, and the read would wait for a reply that never comes.
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage msg = inputProtocol.readMessageBegin();
        // message type 3 carries an exception
        if (msg.type == 3) {
            // The EXCEPTION reply is read and thrown before the sequence check, so the processor's
            // UNKNOWN_METHOD and PROTOCOL_ERROR replies reach the caller as TApplicationException.
            TApplicationException x = TApplicationException.read(inputProtocol);
            inputProtocol.readMessageEnd();
            throw x;
        }
        if (msg.seqid != this.seqId) {
            // Code 4 is BAD_SEQUENCE_ID. For example, after the third call (seqId 3), a reply
            // stamped 2 is refused before its result is read.
            throw new TApplicationException(4, method + " failed: out of sequence response");
        }
        return inputProtocol;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves as its own class. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
        // sees every path end.
        throw (T) thrown;
    }
}
