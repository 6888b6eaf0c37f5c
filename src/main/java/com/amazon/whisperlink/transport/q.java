/*
 * Frames a service connection over a channel transport with a header map going out and a status
 * code with headers coming back. A client end performs the whole exchange inside open. A server
 * end is filled by readHeader right after accept, collects answer headers through b(String) and
 * b(q), and then answers once through j or b(int). The responded flag is shared by both paths: it
 * stops open from repeating the exchange and stops respond from answering twice. The traffic
 * protocol comes from the protocol header and falls back to binary.
 */
package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A connection to a service: a transport laid over a channel's transport that opens with a
 * header (service id, device uuid, connection id, channel, protocol) and is answered with a
 * status code and headers.
 *
 * <p>A client end writes the header and reads the answer when it is opened, and fails to open
 * unless the code is 200. A server end is made by {@link WhisperLinkServerTransport} when it accepts: it reads the header
 * there, and answers with {@link #j()} (200) or {@link #b(int)} (an error code).
 */
public class q extends LayeredTransport {
    private static final String TAG = "WhisperLinkTransport";
    /**
     * Only this code counts as success; open throws on any other answer, and j sends this code.
     */
    public static final int OK = 200;

    /**
     * Open writes these keys and readHeader reads them back, so both ends rely on the same names.
     */
    static final String SERVICE_ID = "sid";
    static final String DEVICE_UUID = "uuid";
    static final String CONNECTION_ID = "connId";
    static final String CHANNEL = "channel";
    static final String PROTOCOL = "protocol";
    /**
     * Shown code only reads DIRECT, in y, and only writes DIRECT_ID into the answer, in b(String).
     */
    static final String DIRECT = "direct";
    static final String DIRECT_ID = "directId";

    private String serviceId;
    private String deviceUuid;
    private String connectionId;
    private String channel;
    private String protocol;
    private final boolean client;
    private final boolean internal;
    /**
     * Holds the extras given at construction on a client end, or the whole received header on a
     * server end.
     */
    private final Map<String, String> requestHeaders = new HashMap<>();
    /**
     * Filled from the answer on a client end; on a server end, collected from b(String) and b(q)
     * until respond sends it.
     */
    private final Map<String, String> responseHeaders = new HashMap<>();
    /**
     * Stays -1 until an answer is read or sent.
     */
    private int responseCode = -1;
    /**
     * Set once an answer is read or sent; it makes a reopen skip the exchange and keeps respond to
     * a single answer.
     */
    private boolean responded;
    private TTransport associated;
    /**
     * Cached by o() so the service reuses one protocol object for the whole connection.
     */
    private TProtocol serverProtocol;

    /**
     * @param delegate the channel's transport.
     * @param serviceId the service to reach.
     * @param deviceUuid the uuid of the device that connects.
     * @param client true for the end that writes the header.
     * @param connectionId the connection's id; a new one is made when null.
     * @param channel the channel id.
     * @param protocol "bp", "cp" or "jp"; binary when null.
     * @param headers more headers to send, or null.
     * @param internal true for a hop inside the device, whose header is taken from the
     *     connection it is linked to by {@link #a(q)}.
     */
    public q(TTransport delegate, String serviceId, String deviceUuid, boolean client,
             String connectionId, String channel, String protocol, Map<String, String> headers,
             boolean internal) {
        super(delegate);
        this.serviceId = serviceId;
        this.deviceUuid = deviceUuid;
        this.client = client;
        // A null id becomes a random UUID, so every client connection sends a connection id.
        this.connectionId = connectionId != null ? connectionId : UUID.randomUUID().toString();
        this.channel = channel;
        this.protocol = protocol;
        this.internal = internal;
        if (headers != null) {
            requestHeaders.putAll(headers);
        }
    }

    /** The server end of an accepted connection on a channel. */
    public q(TTransport accepted, String channel) {
        // The identity fields stay null here until readHeader fills them from the client's header.
        super(accepted);
        this.client = false;
        this.internal = false;
        this.channel = channel;
    }

    @Override
    public void open() throws TTransportException {
        // The channel transport opens first; server ends and clients that already have an answer
        // stop here.
        super.open();
        if (!client || responded) {
            return;
        }
        // Caller extras go in first, so a built-in key put next overwrites an extra of the same
        // name, and null fields are left out.
        Map<String, String> header = new HashMap<>(requestHeaders);
        putIfSet(header, SERVICE_ID, serviceId);
        putIfSet(header, DEVICE_UUID, deviceUuid);
        putIfSet(header, CONNECTION_ID, connectionId);
        putIfSet(header, CHANNEL, channel);
        putIfSet(header, PROTOCOL, protocol);
        try {
            new ConnectionHeaderProtocol(delegate).writeHeader(header);
            delegate.flush();
            // Blocks until the server answers, and the answer's headers land in responseHeaders.
            responseCode = new ResponseHeaderProtocol(delegate).readResponse(responseHeaders);
            // Set before the code check, so a refused client still reports its code through
            // getErrorCode.
            responded = true;
        } catch (TTransportException e) {
            // Transport errors pass through unchanged and other Thrift errors are wrapped, so open
            // only throws TTransportException.
            throw e;
        } catch (TException e) {
            throw new TTransportException(e);
        }
        // For example, a 404 answer makes open throw with the service id and 404 in the message,
        // after the code has been stored.
        if (responseCode != OK) {
            throw new TTransportException("Connection to " + serviceId + " answered with code " + responseCode);
        }
    }

    private static void putIfSet(Map<String, String> header, String key, String value) {
        if (value != null) {
            header.put(key, value);
        }
    }

    /** Reads the header of an accepted connection. */
    void readHeader() throws TTransportException {
        Map<String, String> header;
        try {
            // Blocks on the accepted connection until the client's header arrives.
            header = new ConnectionHeaderProtocol(delegate).readHeader();
        } catch (TTransportException e) {
            throw e;
        } catch (TException e) {
            throw new TTransportException(e);
        }
        // Every received key is kept, so getHeader and y also see extras such as direct.
        requestHeaders.putAll(header);
        serviceId = header.get(SERVICE_ID);
        deviceUuid = header.get(DEVICE_UUID);
        connectionId = header.get(CONNECTION_ID);
        protocol = header.get(PROTOCOL);
        // The channel given at accept stays unless the client named one.
        if (header.containsKey(CHANNEL)) {
            channel = header.get(CHANNEL);
        }
    }

    /** Answers an accepted connection with 200 and the headers set so far. */
    public void j() throws TTransportException {
        // Only headers added before this call are sent with the answer.
        respond(OK);
    }

    /** Answers an accepted connection with an error code. */
    public void b(int code) {
        // A failed write is only logged, so refusing a connection never throws.
        try {
            respond(code);
        } catch (TTransportException e) {
            Log.warn(TAG, "Could not send response code " + code + " on connection " + connectionId);
        }
    }

    /**
     * The check and the set happen under one lock, so concurrent j and b(int) calls send a single
     * answer and later calls return silently.
     */
    private synchronized void respond(int code) throws TTransportException {
        if (responded) {
            return;
        }
        // Marked before the write, so a failed write is never retried by a later call.
        responded = true;
        responseCode = code;
        try {
            new ResponseHeaderProtocol(delegate).writeResponse(code, responseHeaders);
        } catch (TTransportException e) {
            throw e;
        } catch (TException e) {
            throw new TTransportException(e);
        }
        // The flush sends the answer at once to the client, which is blocked in open.
        delegate.flush();
    }

    /** Sets the direct connection id that the answer carries. */
    public void b(String directId) {
        // This reaches the client only if it is called before j or b(int).
        responseHeaders.put(DIRECT_ID, directId);
    }

    /** Links this hop inside the device to the external connection it serves. */
    public void a(q external) {
        // On a connection that is not internal this does nothing, so only internal hops take on
        // another connection's identity.
        if (internal) {
            serviceId = external.serviceId;
            deviceUuid = external.deviceUuid;
            connectionId = external.connectionId;
            channel = external.channel;
            protocol = external.protocol;
        }
    }

    /** Takes the answer headers of the service's hop into this connection's answer. */
    public void b(q service) {
        // A key from the service hop overwrites this connection's own answer header of the same
        // name.
        responseHeaders.putAll(service.responseHeaders);
    }

    /** The protocol that an accepted connection's service reads and writes with. */
    public synchronized TProtocol o() {
        // Built on first use, after readHeader has set the protocol field.
        if (serverProtocol == null) {
            serverProtocol = createProtocol();
        }
        return serverProtocol;
    }

    private TProtocol createProtocol() {
        TProtocol created = WhisperLinkUtil.createProtocol(protocol, this);
        // When the util gives null for the protocol id, a binary protocol is used.
        return created != null ? created : WhisperLinkUtil.createBinaryProtocol(this);
    }

    /**
     * Unlike o(), this and getOutputProtocol build a new protocol on each call.
     */
    public TProtocol getInputProtocol() {
        return createProtocol();
    }

    public TProtocol getOutputProtocol() {
        return createProtocol();
    }

    /** The code of the answer, read when the client end opened. */
    public int getErrorCode() throws TTransportException {
        if (!responded) {
            // Because the code is set together with the flag, -1 is never returned.
            throw new TTransportException(TTransportException.NOT_OPEN, "No response was read");
        }
        return responseCode;
    }

    public String getHeader(String name) {
        // An answer header wins over a request header of the same name.
        String value = responseHeaders.get(name);
        return value != null ? value : requestHeaders.get(name);
    }

    /** The exception that tells a caller of a refused connection. */
    public static WPTException createException(int code) {
        // For example, code 403 gives a WPTException carrying 403 and a message naming the code.
        return new WPTException(code, "Connection refused with response code " + code);
    }

    /** Service id. */
    public String u() {
        return serviceId;
    }

    /** Uuid of the device that connects. */
    public String w() {
        return deviceUuid;
    }

    /** Connection id. */
    public String p() {
        return connectionId;
    }

    /** Channel id. */
    public String n() {
        return channel;
    }

    /** The device that connected. */
    public String r() {
        return deviceUuid;
    }

    /** The channel it connected over. */
    public String v() {
        return channel;
    }

    /** True when the client asks for a direct connection. */
    public boolean y() {
        // parseBoolean gives false for a missing header and for any value other than true in any
        // case.
        return Boolean.parseBoolean(requestHeaders.get(DIRECT));
    }

    /** True when the connection has an associated stream. */
    public boolean x() {
        return associated != null;
    }

    /** The associated stream. */
    public TTransport l() {
        return associated;
    }
}
