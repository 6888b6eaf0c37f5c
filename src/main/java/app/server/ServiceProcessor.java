/*
 * Base Processor with no-op lifecycle hooks, a DEFAULT connection policy, no params, itself as
 * handler, and not a data provider. register is the one method with behaviour: it announces
 * getService() on the given channels.
 */
package app.server;

import app.discovery.rpc.Registrar;

import com.amazon.whisperlink.transport.i;

import java.util.List;

import org.apache.thrift.TException;

/**
 * A processor serving a service, which the server registers with the registrar on the channels it
 * listens on.
 */
public abstract class ServiceProcessor implements Processor {
    /**
     * Registers the service on the channels; a registrar failure is thrown unchecked.
     */
    public void register(Registrar registry, List<String> channels) {
        try {
            // getService comes from the subclass, so the description registered is whatever it
            // returns at this moment; the same call names the service in the error message.
            registry.registerService(getService(), channels);
        } catch (TException e) {
            // Wrapping keeps register free of checked exceptions while still carrying the
            // TException as the cause.
            throw new IllegalStateException("Failed to register " + getService(), e);
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void start() {
    }

    @Override
    public void notifyStopped() {
    }

    @Override
    public Policy getConnectionPolicy(i transport) {
        return Policy.DEFAULT;
    }

    @Override
    public Object getParams() {
        return null;
    }

    @Override
    public Object getHandler() {
        return this;
    }

    @Override
    public boolean isDataProvider() {
        return false;
    }
}
