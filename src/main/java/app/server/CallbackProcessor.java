/*
 * Base class for callback processors. It supplies no-op lifecycle hooks, the DEFAULT connection
 * policy and a shared Service template, and stores the DeviceCallback the server assigns.
 * Subclasses must supply getProcessor and getHandler, which Processor declares but this class
 * leaves out.
 */
package app.server;

import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.Service;

import org.apache.thrift.TProcessor;

/**
 * A processor serving a callback: the server asks the registrar for a callback service on the
 * processor's first channel and hands the answer back through setCommChannelId.
 */
public abstract class CallbackProcessor implements Processor {
    private final Service description = new Service();
    /**
     * volatile, so a callback set on one thread is seen by readers on another.
     */
    private volatile DeviceCallback callback;

    /**
     * @return the name the callback id is suffixed with, or null for none.
     */
    public String getChannelName() {
        return null;
    }

    public void setCommChannelId(DeviceCallback callback) {
        this.callback = callback;
    }

    /**
     * @return the callback the registrar gave, or null before the server registered it.
     */
    public DeviceCallback getCallback() {
        return callback;
    }

    /**
     * @return the template the callback is registered from: its port and flags.
     */
    @Override
    public Service getService() {
        // The same mutable Service is returned each time, so changes a caller makes to it persist.
        return description;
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
    public Policy getConnectionPolicy(com.amazon.whisperlink.transport.i transport) {
        // The transport is not consulted; every channel gets the same answer.
        return Policy.DEFAULT;
    }

    @Override
    public Object getParams() {
        return null;
    }

    @Override
    public boolean isDataProvider() {
        return false;
    }

    @Override
    public abstract TProcessor getProcessor();
}
