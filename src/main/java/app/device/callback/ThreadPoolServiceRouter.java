/*
 * Accepts incoming connections on a server transport and forwards each one to a registered service
 * or callback by copying bytes in both directions. serve() listens, then loops on accept() until
 * the stopped flag is set, counting errors and giving up after repeated transport failures. Each
 * accepted connection goes to a ConnectionHandler, which checks the target with the
 * RegistrarService, gets the service's transport and starts TransportBridge runnables on the
 * thread pool. The stopped flag is shared by serve(), stop() and resume(). The metrics object from
 * serve() is shared with every handler it creates.
 */
package app.device.callback;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.transport.WhisperLinkServerTransport;
import com.amazon.whisperlink.transport.q;
import com.amazon.whisperlink.util.e_2.b_2.b_3;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.discovery.rpc.Service;
import app.server.ServiceInfo;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class ThreadPoolServiceRouter {
    /**
     * Replaced in the constructor by a prefix that includes the channel, so every message from
     * this router names its channel.
     */
    private String tag = "TThreadPoolServiceRouter";
    private com.amazon.whisperlink.util.j threadPool;
    private TServerTransport serverTransport;
    /**
     * Set by stop() and cleared by resume(); serve() checks it before listening, before each
     * accept, and again after each accept returns.
     */
    private final AtomicBoolean stopped = new AtomicBoolean();
    /**
     * Set to false in the constructor; when true, serve() calls threadPool.a(2000, 5000) after its
     * accept loop ends normally.
     */
    private boolean shouldPause;
    private final RegistrarService serviceManager;
    private final String channel;
    private final boolean secure;
    /**
     * Static and shared by all routers. connectToService waits up to this long, 30 000 ms, for a
     * service before asking for its transport.
     */
    private static long timeoutMillis = TimeUnit.SECONDS.toMillis(30L);

    public ThreadPoolServiceRouter(
        TServerTransport serverTransport,
        RegistrarService serviceManager,
        boolean secure,
        com.amazon.whisperlink.util.j threadPool,
        String channel
    ) {
        // For example, channel "inet" gives "TThreadPoolServiceRouter: INET: ", and a null channel
        // gives "TThreadPoolServiceRouter: null: " instead of throwing on toUpperCase.
        this.tag =
            String.format("%s: %s: ", this.tag, channel == null ? "null" : channel.toUpperCase());
        this.secure = secure;
        this.shouldPause = false;
        this.threadPool = threadPool;
        this.serviceManager = serviceManager;
        this.serverTransport = serverTransport;
        this.channel = channel;
    }

    /**
     * Interrupts the server transport without closing or clearing the field, so the same transport
     * stays in place until setServerTransport replaces it.
     */
    private void closeServerSocket() {
        if (this.serverTransport != null) {
            com.amazon.whisperlink.util.e_2.a(this.tag, "Server socket stopping :" + this.channel + ": is secure? :" + this.secure);
            // In Thrift's TServerTransport, interrupt() is meant to break out of a blocked
            // listen() or accept(), which lets the serve loop see the stopped flag.
            this.serverTransport.interrupt();
        } else {
            com.amazon.whisperlink.util.e_2.a(this.tag, "Server socket null when stopping :" + this.channel + ": is secure? :" + this.secure);
        }
    }

    public void resume() {
        // Only clears the flag. It does not reopen the interrupted transport; serve() must be
        // called again to listen.
        this.stopped.compareAndSet(true, false);
    }

    public void stop() {
        // compareAndSet makes sure only the first of several concurrent stop() calls interrupts
        // the socket; later calls only take the else branch.
        if (this.stopped.compareAndSet(false, true)) {
            com.amazon.whisperlink.util.e_2.a(this.tag, "stop(), secure=" + this.secure);
            this.closeServerSocket();
        } else {
            com.amazon.whisperlink.util.e_2.a(this.tag, "stop(), server socket already closed, secure=" + this.secure);
        }
    }

    public boolean usesWhisperLinkTransport() {
        return this.serverTransport instanceof WhisperLinkServerTransport;
    }

    public boolean isSecure() {
        return this.secure;
    }

    public boolean isStopped() {
        return this.stopped.get();
    }

    public void serve() throws TTransportException {
        // A stopped router or a missing transport is rejected before listen(), and the socket is
        // interrupted first so a half-set-up transport is not left waiting.
        if (this.stopped.get() || this.serverTransport == null) {
            this.closeServerSocket();
            throw new IllegalStateException(
                "Fail to serve the thread pool, stopped="
                    + this.stopped.get()
                    + ", serverTransport="
                    + this.serverTransport
            );
        }

        try {
            // A listen failure is wrapped in a new TTransportException with the cause kept, so
            // callers see a single error type.
            this.serverTransport.listen();
        } catch (TTransportException e) {
            this.closeServerSocket();
            throw new TTransportException("Error occurred during listening", e);
        }

        // This one metrics object is passed to every ConnectionHandler this loop creates, and it
        // is recorded once more in the finally block below.
        com.amazon.whisperlink.util.e_2.b_2.a_2 metrics = com.amazon.whisperlink.util.e_2.a();

        try {
            int transportRetry = 0;

            // transportRetry counts consecutive accept() TTransportExceptions. It is reset only
            // after a successful accept; a WPTException neither raises nor resets it.
            while (!this.stopped.get()) {
                TTransport clientTransport = null;

                try {
                    clientTransport = this.serverTransport.accept();
                } catch (WPTException e) {
                    com.amazon.whisperlink.util.e_2.a(
                        metrics,
                        String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_", e.getType(), this.channel),
                        b_3.COUNTER,
                        1.0D);
                    com.amazon.whisperlink.util.e_2.c(this.tag, "Incoming connection exception. Code: " + e.getType() + " in " + this.channel + ": is secure? " + this.secure);
                    // Type 699 and every other WPTException type both go back to accept(); they
                    // differ only in which e_2 method reports them.
                    if (e.getType() == 699) {
                        com.amazon.whisperlink.util.e_2.a(this.tag, "Remote side closed prematurely. Ignoring exception.");
                    } else {
                        com.amazon.whisperlink.util.e_2.d(this.tag, "Incoming exception failed: ", e);
                    }
                    continue;
                } catch (TTransportException e) {
                    com.amazon.whisperlink.util.e_2.a(
                        metrics,
                        String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", e.getType(), this.channel),
                        b_3.COUNTER,
                        1.0D);
                    // The check runs before the increment, so the sixth consecutive failure ends
                    // the loop: failures one to five raise the count from 0 to 5, and the next one
                    // finds 5.
                    if (transportRetry == 5) {
                        this.closeServerSocket();
                        throw new TTransportException("Threadpool router server transport reaches maximum retry", e);
                    }

                    // A NOT_OPEN error (type 1) ends serving at once, without using the remaining
                    // retries, and leaves recovery to the caller.
                    if (e.getType() == 1) {
                        com.amazon.whisperlink.util.e_2.d(this.tag, "Server socket is not open, recover router and try again", e);
                        this.closeServerSocket();
                        throw new TTransportException("Threadpool router server transport is not open", e);
                    }

                    ++transportRetry;
                    continue;
                }

                // stop() may be called while accept() is blocked. A connection accepted after that
                // is closed instead of handled, and the return skips the shouldPause step below.
                if (this.stopped.get()) {
                    if (clientTransport != null && clientTransport.isOpen()) {
                        clientTransport.close();
                    }
                    return;
                }

                String timerKey = null;

                try {
                    // Starts the connection setup timer that ConnectionHandler.run stops after
                    // bridging, or removes on failure, using a key it rebuilds from the same
                    // transport and prefix.
                    timerKey = timerKey(clientTransport, "SERVER_CONNECTION_SETUP_TIME_");
                    com.amazon.whisperlink.util.e_2.a(metrics, timerKey, b_3.START_TIMER, 0.0D);
                    com.amazon.whisperlink.util.e_2.a(metrics, timerKey(clientTransport, "ROUTER_ACCEPT_"), b_3.COUNTER, 1.0D);
                    ConnectionHandler handler = new ThreadPoolServiceRouter.ConnectionHandler(clientTransport);
                    handler.setMetrics(metrics);
                    // A RejectedExecutionException from this hand-off is the only failure caught
                    // here. The handler's setup timer is then removed, and q transports get b(504)
                    // before being closed.
                    com.amazon.whisperlink.util.k.b(this.tag + connectionIdSuffix(clientTransport), handler);
                } catch (RejectedExecutionException e) {
                    com.amazon.whisperlink.util.e_2.a(metrics, timerKey, b_3.REMOVE_TIMER, 0.0D);
                    com.amazon.whisperlink.util.e_2.a(metrics, null, b_3.RECORD, 0.0D);
                    com.amazon.whisperlink.util.e_2.b(
                        this.tag,
                        "Execution Rejected, this should not be possible if shutdowns are called correctly",
                        e
                    );
                    if (clientTransport instanceof q) {
                        ((q)clientTransport).b(504);
                    }

                    if (clientTransport != null && clientTransport.isOpen()) {
                        clientTransport.close();
                    }
                } finally {
                    // Runs after each accepted connection, whether or not the hand-off was
                    // rejected, so only failures with no accept in between count toward the limit.
                    transportRetry = 0;
                }
            }
        } catch (Exception e) {
            com.amazon.whisperlink.util.e_2.d(this.tag, "Exception while Serving...", e);
            // Precise rethrow: the catch clause names Exception, but only TTransportException and
            // unchecked exceptions can reach it, so serve() still declares only
            // TTransportException.
            throw e;
        } finally {
            try {
                com.amazon.whisperlink.util.e_2.a(metrics, null, b_3.RECORD, 0.0D);
            } catch (Exception metricsError) {
                com.amazon.whisperlink.util.e_2.b(this.tag, "Metrics bug", metricsError);
            }
        }

        // Reached only when the loop exits because stopped was seen at the top of the loop. An
        // exception or the early return skips it.
        if (this.shouldPause) {
            this.threadPool.a(2000L, 5000L);
        }

    }

    /**
     * Builds the metric key for a connection. A q transport gives prefix + o.a(u()) + "_" + n(),
     * null gives null, and any other transport gives only its simple class name, with the prefix
     * dropped.
     */
    private static String timerKey(TTransport transport, String keyPrefix) {
        if (transport == null) {
            return null;
        } else if (transport instanceof q) {
            q wlTransport = (q)transport;
            String channelName = wlTransport.n();
            return String.format("%s%s_%s", keyPrefix, com.amazon.whisperlink.util.o.a(wlTransport.u()), channelName);
        } else {
            return transport.getClass().getSimpleName();
        }
    }

    public void setServerTransport(TServerTransport newTransport) {
        // The transport can be swapped only while unset or after stop(); replacing one that
        // serve() may still be using throws instead.
        if (this.serverTransport != null && !this.stopped.get()) {
            throw new IllegalStateException(
                "Cannot reset an active server transport for channel :"
                    + this.channel
                    + ". is secure? :"
                    + this.secure);
        } else {
            this.serverTransport = newTransport;
        }
    }

    public String getChannel() {
        return this.channel;
    }

    private static String connectionIdSuffix(TTransport transport) {
        // Non-q transports have no connection id here, so they get "_ConnId=?".
        return "_ConnId=" + (transport instanceof q ? ((q)transport).p() : "?");
    }

    /**
     * Copies bytes one way from inTransport to outTransport until a read returns zero or less or
     * an exception occurs. Two of these, one per direction, make a full bridge.
     */
    private static class TransportBridge implements Runnable {
        private final TTransport inTransport;
        private final TTransport outTransport;
        private final String bridgeName;
        private final String timerKey;
        private final com.amazon.whisperlink.util.e_2.b_2.a_2 metrics;

        public TransportBridge(TTransport inTransport, TTransport outTransport, String name) {
            this.inTransport = inTransport;
            this.outTransport = outTransport;
            this.bridgeName = name;
            this.timerKey = ThreadPoolServiceRouter.timerKey(inTransport, "SERVER_METHOD_CALL_PROCESSING_TIME_");
            this.metrics = com.amazon.whisperlink.util.e_2.a();
        }

        public void run() {
            com.amazon.whisperlink.util.e_2.a("TThreadPoolServiceRouter.TransportBridge", "Starting bridge " + this.bridgeName + ", in=" + this.inTransport + ", out_=" + this.outTransport);
            if (this.inTransport != null && this.outTransport != null) {
                try {
                    byte[] buffer;
                    int bytesRead;
                    // Each chunk of up to 4096 bytes is written and flushed at once. The timer
                    // starts before the write and stops in the loop update after the flush, so it
                    // measures forwarding time only.
                    for(buffer = new byte[4096]; (bytesRead = this.inTransport.read(buffer, 0, buffer.length)) > 0; com.amazon.whisperlink.util.e_2.a(this.metrics, this.timerKey, b_3.STOP_TIMER, 0.0D)) {
                        com.amazon.whisperlink.util.e_2.a(this.metrics, this.timerKey, b_3.START_TIMER, 0.0D);
                        this.outTransport.write(buffer, 0, bytesRead);
                        this.outTransport.flush();
                    }
                } catch (TTransportException e) {
                    com.amazon.whisperlink.util.e_2.a(this.metrics, this.timerKey, b_3.REMOVE_TIMER, 0.0D);
                    if (e.getType() == 4) {
                        com.amazon.whisperlink.util.e_2.a("TThreadPoolServiceRouter.TransportBridge", this.bridgeName + " closed connection. EOF Reached. Message : " + e.getMessage());
                    } else if (e.getType() == 1) {
                        com.amazon.whisperlink.util.e_2.a("TThreadPoolServiceRouter.TransportBridge", this.bridgeName + " closed connection. Socket Not Open. Message : " + e.getMessage());
                    } else {
                        com.amazon.whisperlink.util.e_2.b("TThreadPoolServiceRouter.TransportBridge", "Transport error on " + this.bridgeName, e);
                    }
                } catch (Exception e) {
                    com.amazon.whisperlink.util.e_2.a(this.metrics, this.timerKey, b_3.REMOVE_TIMER, 0.0D);
                    com.amazon.whisperlink.util.e_2.b("TThreadPoolServiceRouter.TransportBridge", "Error occurred during processing of message in " + this.bridgeName + " message:" + e.getMessage(), e);
                } finally {
                    // Both transports are closed when either direction ends. These are the same
                    // two objects the opposite bridge uses, so that bridge's next read or write
                    // fails and it closes too.
                    this.outTransport.close();
                    this.inTransport.close();
                    com.amazon.whisperlink.util.e_2.a(this.metrics, null, b_3.RECORD, 0.0D);
                }

            }
        }
    }

    /**
     * Inner, not static, because it uses the router's serviceManager, tag, channel, secure flag
     * and threadPool. It runs once per accepted connection and either starts bridges or closes the
     * client transport.
     */
    class ConnectionHandler implements Runnable {
        private final TTransport transport;
        private com.amazon.whisperlink.util.e_2.b_2.a_2 metrics = null;

        public ConnectionHandler(TTransport transport) {
            this.transport = transport;
        }

        /**
         * Throws TTransportException, after b(404) on the client transport, if no transport is
         * registered for the service once the wait returns. The caller's outer catch then closes
         * the client.
         */
        private TTransport connectToService(q wlTransport, String sid, int connId) throws InterruptedException, TTransportException {

            // Wait for the service before asking for its transport
            ThreadPoolServiceRouter.this.serviceManager.waitForService(sid, ThreadPoolServiceRouter.timeoutMillis);
            TTransport transport = ThreadPoolServiceRouter.this.serviceManager.getTransport(sid, connId);
            if (transport == null) {
                com.amazon.whisperlink.util.e_2.d(ThreadPoolServiceRouter.this.tag, "Service is null: " + sid);
                wlTransport.b(404);
                throw new TTransportException("No running service found for connection, sid=" + sid);
            } else {
                return transport;
            }
        }

        public void setMetrics(com.amazon.whisperlink.util.e_2.b_2.a_2 metrics) {
            this.metrics = metrics;
        }

        /**
         * On any failure, the catch below closes both transports and does not rethrow, so the
         * caller that ran this handler never sees the error.
         */
        public void run() {
            // Same prefix and transport as in serve(), so for a q transport this is the key whose
            // timer serve() started, as long as n() and u() return the same values.
            String timerKey = ThreadPoolServiceRouter.timerKey(this.transport, "SERVER_CONNECTION_SETUP_TIME_");
            TTransport serviceTransport = null;

            try {
                if (!(this.transport instanceof q)) {
                    throw new TTransportException("Wrong TTransport returned from server.  Does not implement TWhisperLinkTransport.");
                }

                boolean isCallback = false;
                q wlTransport = (q) this.transport;
                // The registrar is told about the connection before the service id is looked up,
                // so this call is made even when the lookup later rejects the connection.
                ThreadPoolServiceRouter.this.serviceManager.onIncomingConnection(wlTransport.r(), wlTransport.v());
                String serviceId = wlTransport.u();
                com.amazon.whisperlink.util.e_2.c(
                    ThreadPoolServiceRouter.this.tag,
                    String.format(
                        "Forwarding connection to Service: %s from Device: %s Connection Id: %s Channel: %s",
                        serviceId,
                        wlTransport.w(),
                        wlTransport.p(),
                        wlTransport.n()));

                // The service is looked up once. A retry reuses this object but asks it again for
                // its connection count.
                Service service = this.lookupService(serviceId, wlTransport);
                int maxRetries = 2;
                TTransport associatedTransport = null;

                // A service gets up to two attempts, a callback only one
                while (maxRetries > 0 && !isCallback) {
                    --maxRetries;

                    // The connection count is read fresh on each attempt and is passed as the
                    // connection id when a transport is requested.
                    int connectionCount = service.getConnectionCount();
                    // A callback goes through lookupCallbackTransport and sets isCallback, so the
                    // loop makes only one attempt. A service may make two attempts.
                    if (com.amazon.whisperlink.util.o.b(service)) {
                        serviceTransport = this.lookupCallbackTransport(wlTransport, serviceId, connectionCount);
                        isCallback = true;
                    } else {
                        serviceTransport = this.connectToService(wlTransport, serviceId, connectionCount);
                        // An associated transport is requested only for services, never callbacks,
                        // and only when x() is true; bridgeConnections opens it and bridges it one
                        // way.
                        if (wlTransport.x()) {
                            associatedTransport = ThreadPoolServiceRouter.this.serviceManager.getTransport(serviceId, connectionCount);
                        }
                    }

                    try {
                        // Only errors thrown while bridging are caught here. A failed lookup of
                        // the transport above throws straight to the outer catch, without
                        // deregistering or retrying.
                        this.bridgeConnections(wlTransport, serviceTransport, associatedTransport);
                        wlTransport.j();
                        com.amazon.whisperlink.util.e_2.a(this.metrics, timerKey, b_3.STOP_TIMER, 0.0D);
                        return;
                    } catch (WPTException e) {
                        com.amazon.whisperlink.util.e_2.a(this.metrics, String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_", e.getType(), ThreadPoolServiceRouter.this.channel), b_3.COUNTER, 1.0D);
                        com.amazon.whisperlink.util.e_2.a(this.metrics, timerKey, b_3.REMOVE_TIMER, 0.0D);
                        // For example, a full bridge pool makes bridgeConnections throw
                        // WPTException(1001), which is not 1002, so the client gets b(500).
                        if (e.getType() == 1002) {
                            wlTransport.b(503);
                        } else {
                            wlTransport.b(500);
                        }

                        throw e;
                    } catch (TTransportException e) {
                        com.amazon.whisperlink.util.e_2.a(this.metrics, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", e.getType(), ThreadPoolServiceRouter.this.channel), b_3.COUNTER, 1.0D);
                        com.amazon.whisperlink.util.e_2.a(this.metrics, timerKey, b_3.REMOVE_TIMER, 0.0D);
                        // Only NOT_OPEN, which opening the service transport can raise, leads to
                        // deregistration and another attempt. Any other type gets b(500) and ends
                        // the connection.
                        if (e.getType() != 1) {
                            wlTransport.b(500);
                            throw e;
                        }

                        com.amazon.whisperlink.util.e_2.c(ThreadPoolServiceRouter.this.tag, "Unable to connect to service, deregistering: " + service);
                        // Deregistering lets the next attempt find a freshly registered transport,
                        // if there is one, instead of the one that failed to open.
                        if (com.amazon.whisperlink.util.o.b(service)) {
                            ThreadPoolServiceRouter.this.serviceManager.deregisterCallback(service.getSid());
                        } else {
                            ThreadPoolServiceRouter.this.serviceManager.deregisterService(service);
                        }
                    }
                }

                // Reached after the attempts run out. For example, a service fails NOT_OPEN twice
                // (count 2 to 1 to 0), or a callback fails once (isCallback stops the loop).
                wlTransport.b(500);
                throw new TTransportException("Can't connect to the service after retry, sid=" + serviceId);
            } catch (Exception e) {
                com.amazon.whisperlink.util.e_2.c(ThreadPoolServiceRouter.this.tag, "Connection received but execution failed", e);
                if (serviceTransport != null) {
                    serviceTransport.close();
                }

                if (this.transport != null) {
                    this.transport.close();
                }
            } finally {
                com.amazon.whisperlink.util.e_2.a(this.metrics, null, b_3.RECORD, 0.0D);
            }
        }

        /**
         * A missing callback transport deregisters the callback before b(404) and the throw, so
         * later connections to the same sid no longer find it.
         */
        private TTransport lookupCallbackTransport(q wlTransport, String sid, int connectionCount) throws TTransportException {
            TTransport transport = ThreadPoolServiceRouter.this.serviceManager.getTransport(sid, connectionCount);
            if (transport == null) {
                ThreadPoolServiceRouter.this.serviceManager.deregisterCallback(sid);
                wlTransport.b(404);
                throw new TTransportException("No running callback found for connection, sid=" + sid);
            } else {
                return transport;
            }
        }

        /**
         * The checks run in a fixed order and the first to fail picks the code: unknown device
         * 505, local service 404, secure mismatch 404, disallowed direct application connection
         * 506.
         */
        private Service lookupService(String sid, q wlTransport) throws TTransportException {
            Service service = ThreadPoolServiceRouter.this.serviceManager.getRunnableService(sid);
            if (service == null) {
                wlTransport.b(404);
                throw new TTransportException("No runnable service found for sid=" + sid);
            } else {
                ServiceInfo serviceInfo = new ServiceInfo(service);
                String deviceId = wlTransport.w();
                boolean symmetricDiscovery = serviceInfo.requiresSymmetricDiscovery();
                com.amazon.whisperlink.util.e_2.a(
                    ThreadPoolServiceRouter.this.tag,
                    "Service: " + serviceInfo.getServiceId() + " requires symmetric discovery=" + symmetricDiscovery);
                // The device check applies only to services that require symmetric discovery, and
                // fails when o.b returns null for the remote device id.
                if (symmetricDiscovery && com.amazon.whisperlink.util.o.b(deviceId) == null) {
                    wlTransport.b(505);
                    throw new TTransportException("Incoming connection is from unknown device=" + deviceId);
                } else if (serviceInfo.isLocal()) {
                    wlTransport.b(404);
                    throw new TTransportException("Local service " + sid + " can't be executed from remote device!");
                } else if (serviceInfo.isSecure() != ThreadPoolServiceRouter.this.secure) {
                    wlTransport.b(404);
                    throw new TTransportException("This service requires a secure connection.");
                } else if (wlTransport.y() && !com.amazon.whisperlink.util.o.c(service.visibility)) {
                    wlTransport.b(506);
                    throw new TTransportException("Service does not allow direct application connection");
                } else {
                    return service;
                }
            }
        }

        /**
         * Opens the service transport and starts two TransportBridge runnables, one per direction,
         * each named by the client's connection id p(). Rejection by the pool becomes
         * WPTException(1001).
         */
        private void bridgeConnections(q wlTransport, TTransport transport, TTransport associatedTransport) throws TTransportException {
            // For a q service transport, a(wlTransport) is called before open() and
            // wlTransport.b(transport) after it, so each side is linked to the other before any
            // bytes flow.
            if (transport instanceof q) {
                ((q) transport).a(wlTransport);
            }

            transport.open();
            if (transport instanceof q) {
                wlTransport.b((q) transport);
            }

            try {
                // If the second submit is rejected, the first bridge is already running, and it is
                // not cancelled here.
                ThreadPoolServiceRouter.this.threadPool.a("Ext-Svc:" + wlTransport.p(), new ThreadPoolServiceRouter.TransportBridge(wlTransport, transport, "External->Service Connection Id: " + wlTransport.p()));
                ThreadPoolServiceRouter.this.threadPool.a("Svc-Ext:" + wlTransport.p(), new ThreadPoolServiceRouter.TransportBridge(transport, wlTransport, "Service->External Connection Id: " + wlTransport.p()));
                // Both conditions are checked again here, because run() sets associatedTransport
                // only for services and may leave a value from an earlier attempt.
                if (associatedTransport != null && wlTransport.x()) {
                    try {
                        associatedTransport.open();
                    } catch (TTransportException e) {
                        // The main bridges already run, so a not-open error here must not count
                        // as a service that failed to open: a retry would bridge the client twice.
                        throw e.getType() == TTransportException.NOT_OPEN
                                ? new TTransportException(TTransportException.UNKNOWN, e) : e;
                    }
                    // This bridge copies bytes only from the client's l() transport to the
                    // associated transport. No bridge copies in the other direction.
                    ThreadPoolServiceRouter.this.threadPool.a("Assoc-Svc:" + wlTransport.p(), new ThreadPoolServiceRouter.TransportBridge(wlTransport.l(), associatedTransport, "External(Associated)->Service"));
                }
            } catch (RejectedExecutionException e) {
                com.amazon.whisperlink.util.e_2.b(ThreadPoolServiceRouter.this.tag, "Transport bridge thread pool full. Connection Id: " + wlTransport.p() + " Cannot execute connection :" + e.getMessage());
                // run() catches this as a WPTException, and type 1001 is not 1002, so the client
                // gets b(500) and no retry is made.
                throw new WPTException(1001);
            }
        }
    }
}
