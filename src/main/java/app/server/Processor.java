/*
 * Contract between a server and what it serves. The server calls init, then start once it listens,
 * then notifyStopped. It asks the processor for its Service, its policy per transport, transport
 * params, a direct handler and its TProcessor.
 */
package app.server;

import app.discovery.rpc.Service;

import com.amazon.whisperlink.transport.i;

import org.apache.thrift.TProcessor;

/**
 * What a WpServer serves: a service or a callback, with the thrift processor that answers its
 * calls and the channels it may be reached on.
 */
public interface Processor {
    /**
     * Which channels a processor may be reached on: ALLOW and DENY decide outright, DEFAULT allows
     * the platform's own channel only.
     */
    enum Policy {
        /**
         * The two enums share constant names but are distinct types, so a Policy value cannot
         * stand in for an AccessDecision.
         */
        ALLOW, DENY, DEFAULT
    }

    /**
     * A service's answer on whether a channel may reach it.
     */
    enum AccessDecision {
        ALLOW, DENY, DEFAULT
    }

    /**
     * Called as the server starts, before registration.
     */
    void init();

    /**
     * Called once the server listens.
     */
    void start();

    /**
     * Called once the server stopped.
     */
    void notifyStopped();

    /**
     * @return the description the server listens and registers under.
     */
    Service getService();

    /**
     * Asked per transport, so the answer may differ by channel.
     */
    Policy getConnectionPolicy(i transport);

    /**
     * @return what the channel needs to create the server transport, or null.
     */
    Object getParams();

    /**
     * @return the object a cache channel calls directly.
     */
    Object getHandler();

    TProcessor getProcessor();

    boolean isDataProvider();
}
