/*
 * Makes CallbackProcessor's handler the object a subclass returns from getImplementation, so a
 * subclass only has to supply that object.
 */
package app.discovery.core.server;

import app.server.CallbackProcessor;

/**
 * A callback served in this process: the object implementing the callback interface, and the
 * thrift processor calling it.
 */
public abstract class CallbackService extends CallbackProcessor {
    public abstract Object getImplementation();

    @Override
    public Object getHandler() {
        return getImplementation();
    }
}
