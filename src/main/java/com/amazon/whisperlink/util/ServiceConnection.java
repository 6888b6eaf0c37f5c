package com.amazon.whisperlink.util;

import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.Service;
import com.amazon.whisperlink.exception.RetryableException;
import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.platform.Platform;
import com.amazon.whisperlink.transport.DeviceCache;
import com.amazon.whisperlink.transport.ObjectCacheTransport;
import com.amazon.whisperlink.transport.TransportFactory;
import com.amazon.whisperlink.transport.WhisperLinkTransport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Encapsulated all the logic for open the service connection.
 *
 * <p>A {@link ServiceConnection} instance is created with a remote {@link Device}, the {@link
 * Service} and the {@link TServiceClientFactory} to construct the {@link TServiceClient}.
 *
 * @param <N> The client being created by the connection
 * @param <T> A subclass of {@link TServiceClient}
 */
public class ServiceConnection<N, T extends TServiceClient> {
    private static final String TAG = "Connection";

    /** Callback that accepts the rpc client of an established connection. */
    public interface ClientCallback<N> {
        /**
         * After the connection has been established, accept the connection instance
         *
         * @param client The client to be invoked.
         */
        void accept(N client) throws TException;
    }

    /**
     * Matched as substrings of the exception message, in this order. The first hit counts, so a
     * message holding two codes is reported under the earlier one.
     */
    private static final String[] ERROR_CODES = {"ETIMEDOUT", "EHOSTUNREACH", "ECONNREFUSED"};

    /** Remote {@link Device} descriptor. */
    protected Device device;

    /** {@link Service} descriptor. */
    protected Service description;

    /** Connection used for transport IO. */
    protected TTransport transport;

    /** Service client created on the connection. */
    protected N client;

    /**
     * Set once in initialize and never replaced. Every client this connection creates comes from
     * this factory.
     */
    protected TServiceClientFactory<T> clientFactory;

    /**
     * Channel that openTransport last got from the transport factory. Metrics and failover
     * exclusion use it, not the channel the caller asked for.
     */
    protected String channel;

    /**
     * Protocol for the next connectOnce call. A 501 response in shouldRetry can replace it with
     * one the service advertises.
     */
    protected String protocol;

    /**
     * Used only as part of metric names.
     */
    private String deviceId;

    private Log.Metrics.Recorder metrics;

    /** Channels this connection may use to reach a remote device, or null for any. */
    private List<String> clientTransportList;

    /**
     * Only the callback and its service are checked. A null getDevice() is allowed and, like a
     * local device, leaves the device field null.
     */
    public ServiceConnection(DeviceCallback desc, TServiceClientFactory<T> clientFactory) {
        if (desc == null) {
            throw new IllegalArgumentException("Input DeviceCallback is null");
        }
        if (desc.getCallbackService() == null) {
            throw new IllegalArgumentException("Input DeviceCallback has null description");
        }
        if (clientFactory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
        initialize(desc.getDevice(), desc.getCallbackService(), clientFactory, null);
    }

    public ServiceConnection(Device device, Service description, TServiceClientFactory<T> clientFactory) {
        this(device, description, clientFactory, null);
    }

    /**
     * Constructs the {@link ServiceConnection}.
     *
     * @param device The remote {@link Device} to connect.
     * @param description The {@link Service} to connect.
     * @param clientFactory The generated thrift service client factory.
     */
    public ServiceConnection(
            Device device,
            Service description,
            TServiceClientFactory<T> clientFactory,
            List<String> supportedClientTransports) {
        if (device == null) {
            throw new IllegalArgumentException("Input Device is null");
        }
        if (description == null) {
            throw new IllegalArgumentException("Input Description is null");
        }
        if (clientFactory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }

        initialize(device, description, clientFactory, supportedClientTransports);
    }

    /**
     * Without a device, the connection always targets the local device.
     */
    public ServiceConnection(Service description, TServiceClientFactory<T> clientFactory) {
        if (description == null) {
            throw new IllegalArgumentException("Input Description is null");
        }
        if (clientFactory == null) {
            throw new IllegalArgumentException("Input TServiceClientFactory<T> is null");
        }
        initialize(null, description, clientFactory, null);
    }

    /**
     * After this runs, a null device always means the local device, so later checks of device ==
     * null cover the local case.
     */
    private void initialize(
            Device device,
            Service description,
            TServiceClientFactory<T> clientFactory,
            List<String> supportedClientTransports) {
        this.client = null;
        this.transport = null;
        this.clientFactory = clientFactory;
        this.device = (device == null || WhisperLinkUtil.isLocalDevice(device)) ? null : device;

        this.description = description;
        this.clientTransportList = null;

        if (supportedClientTransports != null && !supportedClientTransports.isEmpty()) {
            this.clientTransportList = new ArrayList<>(supportedClientTransports);
        }

        // Metric names use the local UUID for callback descriptors and the service's own device id
        // otherwise.
        this.deviceId =
                WhisperLinkUtil.isCallbackDescriptor(description)
                        ? Platform.getInstance().getLocalUuid()
                        : description.getDeviceId();

        this.metrics = Log.createMetrics();
    }

    /**
     * Opens a connection to the remote service, and returns the client if connection is established.
     * This method blocks until the connection is established.
     *
     * @return The connected client. Once connected, subsequent connect calls return the same client.
     * @throws WPTException on connection failure
     */
    public synchronized N connect() throws TException {
        // All public connect overloads allow one retry on a RetryableException. The first client
        // that connects is kept, and later calls return it whatever arguments they pass.
        return connectInternal(null, true, null, 0, null);
    }

    /**
     * Opens a connection to the remote service, and returns the client if connection is established.
     * This method blocks until the connection is established.
     *
     * @param channel The channel ID to use for connection, or null to figure out a suitable default.
     * @param protocol The protocol id to specify the format of connection.
     * @param connTimeout The timeout use to override the timeout value for establishing a connection,
     *     in milliseconds.
     * @return A fully connected client.
     */
    public synchronized N connect(String channel, String protocol, int connTimeout) throws TException {
        return connectInternal(channel, true, protocol, connTimeout, null);
    }

    /**
     * Opens a connection to the remote service, and returns the client if connection is established.
     * This method blocks until the connection is established.
     *
     * @param connTimeout The timeout use to override the timeout value for establishing a connection,
     *     in milliseconds.
     * @return A fully connected client.
     */
    public synchronized N connect(int connTimeout) throws TException {
        return connectInternal(null, true, null, connTimeout, null);
    }

    /**
     * Handles all the connection errors and rethrows a {@link WPTException}.
     *
     * @param e The exception to analyze.
     * @throws WPTException The exception to throw to the client.
     */
    void handleConnectionError(Exception e) throws WPTException {
        // Checks run in this order and the first match throws. If nothing matches, this returns
        // normally and connectOnce goes on to handleTransportFailure. Only types 2 and 1012 lead
        // to failover onto another channel.
        if (isNoRouteError(e)) {
            throw new WPTException(1, e);
        } else if (isKnownConnectionError(e)) {
            WhisperLinkUtil.registerDevices(Arrays.asList(device));
            throw new WPTException(2, e);
        } else if (isUnreachableTransport(e)) {
            if (isConnectionRefused(e)) {
                throw new WPTException(1006, e);
            }
            // Unreachable transport
            throw new WPTException(1011, e);
        } else if (isTransportRetryable(e)) {
            throw new WPTException(1012, e);
        }
    }

    /**
     * Checks if a TTransportException comes form a unreachable transport.
     *
     * @param tException The exception to analyze.
     * @return True if the transport exception was caused by an unreachable transport, false otherwise.
     */
    boolean isUnreachableTransport(Exception tException) {
        // Only the local or device-less case counts here. isTransportRetryable covers the remote
        // case, so one exception never matches both.
        return (device == null || WhisperLinkUtil.isLocalDevice(device))
                && tException instanceof TTransportException;
    }

    /**
     * A WPTException with a non-zero type passes through unchanged. Type 0 and every other
     * exception are wrapped as type -1.
     */
    void rethrowAsWPTException(Exception e) throws WPTException {
        if (e instanceof WPTException) {
            WPTException wptException = (WPTException) e;
            if (wptException.getType() != 0) {
                throw wptException;
            }
        }
        throw new WPTException(-1, e);
    }

    /**
     * A match re-registers the device and counts a metric. With deviceId "d1" and channel "c1", an
     * ETIMEDOUT message is counted as "CLIENT_WPTE_ERROR_CODE_ETIMEDOUT_d1_c1". A null message
     * never matches.
     */
    private boolean isKnownConnectionError(Exception e) {
        final String message = e.getMessage();
        if (message == null) {
            return false;
        }
        for (String errCode : ERROR_CODES) {
            if (message.contains(errCode)) {
                Log.error(
                        TAG,
                        "Could not reach service :"
                                + description
                                + ", on device :"
                                + WhisperLinkUtil.describeDeviceBasic(device)
                                + ". Error code :"
                                + errCode
                                + ". Message :"
                                + message);
                Log.record(
                        metrics,
                        String.format(
                                "%s%s_%s_%s", "CLIENT_WPTE_ERROR_CODE_", errCode, deviceId, channel),
                        Log.Metrics.Type.COUNTER,
                        1.0);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if a transport exception is containing a socket timeout.
     *
     * @param e The exception to analyze.
     * @return True if the transport exception was caused by a socket timeout
     */
    boolean isSocketTimeout(Exception e) {
        // Checks only the message text, not the exception's cause or class.
        String message = e.getMessage();
        return !StringUtil.isBlank(message) && message.contains("SocketTimeoutException");
    }

    /**
     * Checks if a transport exception is retryable.
     *
     * @param tException The exception to analyze.
     * @return True if the transport exception was caused by a timeout or a not open transport
     */
    boolean isTransportRetryable(Exception tException) {
        // Only remote devices, and only TIMED_OUT or NOT_OPEN transport failures, qualify.
        if (device != null && !WhisperLinkUtil.isLocalDevice(device)
                && tException instanceof TTransportException) {
            int exType = ((TTransportException) tException).getType();
            return (exType == TTransportException.TIMED_OUT
                    || exType == TTransportException.NOT_OPEN);
        }
        return false;
    }

    /**
     * Returns the factory used to create the transports; subclasses may return a different one.
     *
     * @return {@link TransportFactory} use to create transport
     */
    TransportFactory getTransportFactory() {
        return TransportFactory.getInstance();
    }

    /**
     * Type 1 is also what connectOnce throws when the factory returns no transport, so that case
     * ends up here.
     */
    private boolean isNoRouteError(Exception exception) {
        if (exception instanceof WPTException) {
            WPTException wptException = (WPTException) exception;
            if (wptException.getType() == 1) {
                Log.error(
                        TAG,
                        "No route to service :"
                                + description
                                + ": on device :"
                                + WhisperLinkUtil.describeDeviceBasic(device));
                return true;
            }
        }
        return false;
    }

    /**
     * Decides from the error code of the response whether the connection attempt can be retried.
     *
     * @param whisperTransport The transport that failed.
     * @param protocol The protocol that was used.
     * @param errorCode The error code obtained from the response.
     * @return true if the connection can be retried, false otherwise.
     */
    synchronized boolean shouldRetry(
            WhisperLinkTransport whisperTransport, String protocol, int errorCode) {
        boolean retry = false;
        // Only 501, 401 and a reachable 505 allow a retry. connectWithFailover still stops a route
        // after two retryable failures.
        switch (errorCode) {
            case 501:
                String serviceSupportedTransports = whisperTransport.getHeader("x-amzn-avail-prots");
                Log.warn(TAG, "supported headers :" + serviceSupportedTransports);
                String supportedTransport = findSupportedProtocol(serviceSupportedTransports);
                if (!StringUtil.isBlank(supportedTransport)) {
                    Log.warn(
                            TAG,
                            "Specified protocol "
                                    + protocol
                                    + " is not supported, attempting connection again with new protocol: "
                                    + supportedTransport);
                    // connectWithFailover passes this.protocol to the next connectOnce call, so
                    // the retry uses the new protocol.
                    this.protocol = supportedTransport;
                    retry = true;
                }
                break;
            case 401:
                Log.warn(
                        TAG, "Unable to authenticate with other device, clearing tokens and retrying (once).");
                // If the device is null, we want to avoid retry.
                if (device != null) {
                    // Tokens are cleared only when a DeviceCache service is registered. The retry
                    // happens either way.
                    clearTokens(device);
                    retry = true;
                }
                break;
            case 505:
                if (device != null) {
                    Log.warn(
                            TAG,
                            "Service requires symmetric discovery but the local device is unknown on destination device");
                    // Connects to the remote device again under its own 10 s timeout, which holds
                    // this lock the whole time. A retry is allowed only if the exchange succeeds.
                    retry = DeviceReachability.isServiceReachable(device, getChannel());
                }
                // Falls through: the code is logged as well.
            default:
                Log.info(TAG, "Error code is not recognized, code=" + errorCode);
        }

        return retry;
    }

    /**
     * Returns the first valid entry that differs from the current protocol field, or null. For
     * example, header "a, b" with current protocol "a" gives "b". Entries are trimmed, and invalid
     * ones are skipped.
     */
    private String findSupportedProtocol(String serviceSupportedTransports) {
        String supportedProtocol = null;
        if (StringUtil.isBlank(serviceSupportedTransports)) {
            return supportedProtocol;
        }
        String[] protocols = serviceSupportedTransports.split(",");
        for (String p : protocols) {
            p = p.trim();
            if (!isValidProtocol(p)) {
                continue;
            }
            if (!p.equals(protocol)) {
                supportedProtocol = p;
                break;
            }
        }
        return supportedProtocol;
    }

    boolean isValidProtocol(String protocol) {
        return WhisperLinkUtil.isSupportedProtocol(protocol);
    }

    /**
     * Invalidates by the device's UUID only.
     */
    void clearTokens(final Device device) {
        if (Platform.getInstance().hasService(DeviceCache.class)) {
            final DeviceCache deviceCache = Platform.getInstance().getService(DeviceCache.class);
            deviceCache.invalidate(device.getUuid());
        }
    }

    /**
     * Fixed snapshot of the arguments for one transport request.
     */
    static final class ConnectionParams {
        private final Device device;
        private final Service description;
        private final String channel;
        private final ConnectionStatus callback;

        public ConnectionParams(
                Device device, Service description, String channel, ConnectionStatus callback) {
            this.device = device;
            this.description = description;
            this.channel = channel;
            this.callback = callback;
        }

        public String getChannel() {
            return channel;
        }

        public Device getDevice() {
            return device;
        }

        public ConnectionStatus getCallback() {
            return callback;
        }

        public Service getDescription() {
            return description;
        }
    }

    /**
     * Only an ObjectCacheTransport sets the client here, taking an in-memory object looked up by
     * key. Any other transport returns the field, which is null because connectOnce only runs
     * while no client is held.
     */
    private N getCachedClient() {
        if (transport instanceof ObjectCacheTransport) {
            Log.info(TAG, "Returning a cache transport for " + description.getDeviceId());
            ObjectCacheTransport cacheTransport = (ObjectCacheTransport) transport;
            client = (N) ObjectCacheTransport.lookup(cacheTransport.getKey());
            if (client == null) {
                Log.record(
                        metrics,
                        String.format("%s%s_%s", Log.PREFIX, deviceId, channel),
                        Log.Metrics.Type.COUNTER,
                        1.0);
                Log.error(
                        TAG,
                        "Unable to get client for TWpObjectCacheTransport: " + cacheTransport.getKey());
            }
        }
        return client;
    }

    /**
     * Get the current transport channel
     *
     * @return The connection current channel id.
     */
    public synchronized String getChannel() {
        return channel;
    }

    /**
     * Returns the service client of type N. If the connection was established returns the
     * valid client, otherwise returns null.
     *
     * @return The valid client or a null value if connection was not established.
     */
    public synchronized N getClient() {
        return client;
    }

    /**
     * Returns the factory used to create the service client.
     *
     * @return The connection's {@link TServiceClientFactory}.
     */
    synchronized TServiceClientFactory<T> getClientFactory() {
        return clientFactory;
    }

    private boolean isNotBlank(String id) {
        return !StringUtil.isBlank(id);
    }

    /**
     * Owns the metrics for one connect call. A new exclusion set per call means earlier failovers
     * never carry over.
     */
    private synchronized N connectInternal(
            String channel,
            boolean applyTimeoutOnConnectOnce,
            String protocol,
            int connTimeOut,
            ConnectionStatus connectionStatus) throws TException {
        N localClient = null;
        Set<String> excludeTransport = new HashSet<>();
        try {
            Log.record(metrics, "CONNECTION_ATTEMPTS_" + deviceId, Log.Metrics.Type.COUNTER, 1.0);
            // Connect with failover.
            localClient =
                    connectWithFailover(
                            channel,
                            applyTimeoutOnConnectOnce,
                            protocol,
                            connTimeOut,
                            connectionStatus,
                            excludeTransport);
            Log.record(
                    metrics,
                    String.format("%s%s_%s", "CONNECTION_SUCCESS_", deviceId, this.channel),
                    Log.Metrics.Type.COUNTER,
                    1.0);
        } catch (TException e) {
            // Every channel excluded by failover is counted as a failure, along with the last
            // channel tried.
            if (!excludeTransport.isEmpty()) {
                for (String excludeChannel : excludeTransport) {
                    Log.record(
                            metrics,
                            String.format("%s%s_%s", "CONNECTION_FAILURE_", deviceId, excludeChannel),
                            Log.Metrics.Type.COUNTER,
                            1.0);
                }
            }
            Log.record(
                    metrics,
                    String.format("%s%s_%s", "CONNECTION_FAILURE_", deviceId, this.channel),
                    Log.Metrics.Type.COUNTER,
                    1.0);
            throw e;
        } finally {
            // Runs after the counters on both success and failure.
            Log.record(metrics, null, Log.Metrics.Type.RECORD, 0.0);
        }

        return localClient;
    }

    /**
     * Asks the factory to skip every channel already in excludeTransport, and every route of the
     * device over a channel outside the supported client transports.
     */
    private TTransport openTransport(
            ConnectionParams connectionParams, String protocol, int connTimeout, Set<String> excludeTransport) {
        TransportFactory transportFactory = getTransportFactory();
        Set<String> skipped = new HashSet<>(excludeTransport);
        Device target = connectionParams.getDevice();
        if (clientTransportList != null && target != null && target.getRoutes() != null) {
            for (String route : target.getRoutes().keySet()) {
                if (!clientTransportList.contains(route)) {
                    skipped.add(route);
                }
            }
        }
        TransportFactory.TransportResult result =
                transportFactory.createTransport(
                        connectionParams.getDevice(),
                        connectionParams.getDescription(),
                        connectionParams.getChannel(),
                        protocol,
                        connTimeout,
                        connectionParams.getCallback(),
                        skipped);
        // Must be stored before any error handling, because failover exclusion and metric names
        // read this field.
        this.channel = result.channel;
        return result.transport;
    }

    synchronized N connectWithFailover(
            String channel,
            boolean applyTimeoutOnConnectOnce,
            String protocol,
            int connTimeOut,
            ConnectionStatus callback,
            Set<String> excludeTransport) throws WPTException {
        // A cached client short-circuits the whole connect. The new channel, protocol and timeout
        // are ignored.
        if (client != null) {
            return client;
        }
        this.protocol = protocol;
        boolean connected = false;
        // Counts retryable failures on the current channel only. Failover to another channel
        // resets it.
        int attemptsPerRoute = 0;
        while (true) {
            Log.info(TAG, "Connection Attempt #:" + attemptsPerRoute + ": Excluded transports :" + excludeTransport);
            try {
                client =
                        connectOnce(channel, this.protocol, connTimeOut, callback, excludeTransport);
                // At this point we know we have a valid connection so return.
                connected = true;
                break;
            } catch (RetryableException e) {
                Throwable t = e.getException();
                if (t instanceof WPTException) {
                    WPTException wptException = (WPTException) t;
                    Log.record(
                            metrics,
                            String.format(
                                    "%s%d_%s_%s",
                                    "CLIENT_WPTE_ERROR_CODE_",
                                    wptException.getType(),
                                    deviceId,
                                    this.channel),
                            Log.Metrics.Type.COUNTER,
                            1.0);
                }
                // Allows at most two connectOnce calls per channel. The second retryable failure
                // brings the count to 2 and throws.
                checkRetry(applyTimeoutOnConnectOnce, ++attemptsPerRoute, e);
            } catch (WPTException e) {
                Log.record(
                        metrics,
                        String.format(
                                "%s%d_%s_%s",
                                "CLIENT_WPTE_ERROR_CODE_", e.getType(), deviceId, this.channel),
                        Log.Metrics.Type.COUNTER,
                        1.0);

                // The extra 1007 counter is recorded in addition to the WPTException's own type
                // counter.
                if (isSocketTimeout(e)) {
                    Log.record(
                            metrics,
                            String.format(
                                    "%s%d_%s_%s",
                                    "CLIENT_WPTE_ERROR_CODE_",
                                    1007,
                                    deviceId,
                                    this.channel),
                            Log.Metrics.Type.COUNTER,
                            1.0);
                }
                // A caller-fixed channel, a type other than 2 or 1012, or no channel from the
                // factory ends the loop. Otherwise the failed channel is excluded and the loop
                // goes round again, so the loop ends only on success or one of these throws.
                Log.error(TAG, "Exception in connection. Exception code :" + e.getType());
                // If we got a specific endpoint, there is nothing to do more.
                if (isNotBlank(channel) || !isFailover(e) || this.channel == null) {
                    throw e;
                }
                Log.warn(TAG, "Excluded transport :" + this.channel);
                Log.record(
                        metrics,
                        String.format("%s%s_%s", "CONNECTION_FAIL_OVER_", deviceId, this.channel),
                        Log.Metrics.Type.COUNTER,
                        1.0);
                // Next time around, pick another endpoint.
                excludeTransport.add(this.channel);
                attemptsPerRoute = 0; // reset
            } finally {
                // Closes a half-open transport and clears the client after every failed attempt,
                // so the next attempt starts with both null.
                if (!connected) {
                    disconnect();
                }
            }
        }

        return client;
    }

    private void logClosingConnection() {
        if (transport instanceof WhisperLinkTransport) {
            WhisperLinkTransport trans = ((WhisperLinkTransport) transport);
            Log.warn(
                    TAG,
                    String.format(
                            "Closing connection to Service: %s on Device: %s Connection Id: %s Channel: %s",
                            trans.getServiceName(),
                            trans.getDeviceId(),
                            trans.getConnectionId(),
                            trans.getChannelId()));
        }
    }

    synchronized ConnectionParams createParams(String channel, ConnectionStatus callback2) {
        // Callback descriptors never pass a ConnectionStatus to the transport factory.
        callback2 = WhisperLinkUtil.isCallbackDescriptor(description) ? null : callback2;
        return new ConnectionParams(device, description, channel, callback2);
    }

    /**
     * Only WhisperLinkTransport failures are classified. For other transports this returns
     * normally, and connectOnce throws the generic -1 error.
     */
    void handleTransportFailure(TTransport transport, String protocol, Exception e)
            throws WPTException, RetryableException {
        if (transport instanceof WhisperLinkTransport) {
            WhisperLinkTransport trans = (WhisperLinkTransport) transport;
            int code = getResponseCode(trans);
            // -1 means no response code could be read, so the original exception decides the type.
            if (code == -1) {
                rethrowAsWPTException(e);
            } else {
                WPTException wptException = WhisperLinkTransport.createException(code);
                boolean performRetry = shouldRetry(trans, protocol, code);
                Log.info(TAG, "Error code obtained from response=" + code + ", performRetry=" + performRetry);
                if (performRetry) {
                    throw new RetryableException("Connection retry is possible", wptException);
                }
                throw wptException;
            }
        }
    }

    /**
     * Returns -1 when getErrorCode throws a TTransportException.
     */
    int getResponseCode(WhisperLinkTransport trans) {
        int code = -1;
        try {
            code = trans.getErrorCode();
            Log.info(TAG, "Error code obtained from response :" + code);
        } catch (TTransportException tte) {
            Log.info(TAG, "ErrorType: " + tte.getType() + " " + tte);
        }
        if (code == -1) {
            Log.debug(
                    TAG,
                    "Could not get response code for connection failure to :"
                            + description
                            + ": on device :"
                            + WhisperLinkUtil.describeDeviceBasic(device));
        }
        return code;
    }

    /**
     * Requires a callback descriptor on the local device, and a message containing "Connection
     * refused".
     */
    boolean isConnectionRefused(Exception tException) {
        return tException instanceof TTransportException
                && WhisperLinkUtil.isCallbackDescriptor(description)
                && (device == null || WhisperLinkUtil.isLocalDevice(device))
                && tException.getMessage().contains("Connection refused");
    }

    /**
     * Makes a single attempt without retries. Failures leave through WPTException or
     * RetryableException, and connectWithFailover closes the transport afterwards.
     */
    synchronized N connectOnce(
            String channel,
            String protocol,
            int connTimeout,
            ConnectionStatus connectionStatus,
            Set<String> excludeTransport) throws WPTException, RetryableException {
        Log.info(
                TAG,
                "doConnectOnce, device="
                        + WhisperLinkUtil.describeDeviceWithRoutes(device)
                        + ", service="
                        + description
                        + ", protocol="
                        + protocol
                        + ", channel="
                        + channel
                        + "; excluded="
                        + excludeTransport);
        try {
            ConnectionParams connectionParams = createParams(channel, connectionStatus);
            TTransport transport = openTransport(connectionParams, protocol, connTimeout, excludeTransport);
            // Stored before the null check and before open, so disconnect can close it if a later
            // step throws.
            this.transport = transport;
            // A null transport means the factory found no route. This becomes type 1, which is not
            // a failover type.
            if (transport == null) {
                throw new WPTException(1);
            }
            // Handles objects in memory.
            this.client = getCachedClient();
            if (client == null) {
                // The setup timer covers open and client creation. The catch block removes it, so
                // a failed attempt records no time.
                Log.record(
                        metrics,
                        String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", deviceId, this.channel),
                        Log.Metrics.Type.START_TIMER,
                        0.0);
                transport.open();
                if (transport instanceof WhisperLinkTransport) {
                    WhisperLinkTransport the_transport = (WhisperLinkTransport) transport;
                    // The client is built on the transport's output protocol.
                    this.client = (N) getClientFactory().getClient(the_transport.getOutputProtocol());
                    readClient(the_transport);
                } else {
                    // Transports other than WhisperLinkTransport are wrapped in a binary protocol,
                    // and one protocol serves both directions.
                    TProtocol iprot = WhisperLinkUtil.createBinaryProtocol(transport);
                    this.client = (N) getClientFactory().getClient(iprot);
                }
                Log.record(
                        metrics,
                        String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", deviceId, this.channel),
                        Log.Metrics.Type.STOP_TIMER,
                        0.0);
            }
        } catch (Exception e) {
            Log.info(TAG, "Exception in connection: " + e.getMessage(), e);
            Log.record(
                    metrics,
                    String.format("%s%s_%s", "CONNECTION_SETUP_TIME_", deviceId, this.channel),
                    Log.Metrics.Type.REMOVE_TIMER,
                    0.0);

            // Order matters. Errors classified from the exception come first, then the response
            // code of a WhisperLinkTransport. Each step throws when it recognises the error.
            handleConnectionError(e);
            // The default case, handle the TWPTransports failure
            handleTransportFailure(transport, protocol, e);
            // This is a catch-all condition. In case the code cannot detect a valid error condition.
            // It should always not reach here.
            throw new WPTException(-1, "Unknown error, can't create a valid client in connection");
        }
        // Reached if the cache lookup and client creation both leave the client null without
        // throwing.
        if (client == null) {
            throw new WPTException(-1, "Connection client is null");
        }

        return client;
    }

    private N readClient(WhisperLinkTransport the_transport) {
        TProtocol iprot = the_transport.getInputProtocol();
        if (iprot != null) {
            return (N) getClientFactory().getClient(iprot);
        }
        return null;
    }

    /**
     * If applyTimeoutOnConnectOnce is false, the first retryable failure throws. Either way, the
     * wrapped cause is rethrown as type -1.
     */
    private void checkRetry(
            boolean applyTimeoutOnConnectOnce, int attemptsPerRoute, RetryableException e)
            throws WPTException {
        Log.warn(
                TAG,
                "Attempts per channel :"
                        + attemptsPerRoute
                        + ": channel :"
                        + channel
                        + ": should Retry :"
                        + applyTimeoutOnConnectOnce);
        if (!applyTimeoutOnConnectOnce || attemptsPerRoute >= 2) {
            throw new WPTException(-1, e.getException());
        }
    }

    /**
     * Types 2 and 1012 come from handleConnectionError's known-error and remote-retryable
     * branches.
     */
    boolean isFailover(WPTException e) {
        return (e.getType() == 2 || e.getType() == 1012);
    }

    /**
     * Closes the connection with the remote service. This method blocks until the connection is
     * closed.
     */
    public synchronized void disconnect() {
        // Can be called repeatedly. Once the transport is gone, a call only clears the client.
        if (transport != null) {
            logClosingConnection();
            transport.close();
            transport = null;
        }
        // Clearing the client makes the next connect open a new transport instead of returning the
        // cached client.
        client = null;
    }
}
