/*
 * Adapts a service described by a Service value to the ServiceProcessor contract. getService
 * returns the stored description, and getConnectionPolicy maps checkAccess's AccessDecision onto a
 * Policy. register is routed through refreshServices and notifyStopped through stop, while
 * getProcessor and getHandler go through createProcessor and getSelf. A subclass overrides these
 * hooks (checkAccess, refreshServices, stop, createProcessor or getSelf, getServiceClasses) rather
 * than the Processor methods themselves.
 */
package app.server;

import app.discovery.rpc.Registrar;
import app.discovery.rpc.Service;

import com.amazon.whisperlink.transport.i;

import java.util.List;

import org.apache.thrift.TProcessor;

/**
 * A service served under its description, mDescription. Its channels follow checkAccess; the
 * server registers it through refreshServices, and stop() runs once the server stopped.
 */
public abstract class ServiceBase extends ServiceProcessor {
    protected Service mDescription;

    protected ServiceBase(Service description) {
        this.mDescription = description;
    }

    public Service getDescription() {
        return mDescription;
    }

    @Override
    public Service getService() {
        return mDescription;
    }

    public AccessDecision checkAccess(i transport) {
        return AccessDecision.DEFAULT;
    }

    @Override
    public Policy getConnectionPolicy(i transport) {
        // Any decision other than ALLOW or DENY falls to Policy.DEFAULT, including the DEFAULT
        // that the base checkAccess returns; a null decision throws NullPointerException in the
        // switch.
        switch (checkAccess(transport)) {
            case ALLOW:
                return Policy.ALLOW;
            case DENY:
                return Policy.DENY;
            default:
                return Policy.DEFAULT;
        }
    }

    /**
     * @return how long a call may take, in milliseconds; 0 for no limit.
     */
    public int getTimeoutMillis() {
        return 0;
    }

    @Override
    public void register(Registrar registry, List<String> channels) {
        // Routing through refreshServices lets a subclass change how it announces itself; the base
        // version hands back to ServiceProcessor.register, so a failed registrar call still
        // surfaces as IllegalStateException.
        refreshServices(registry, channels);
    }

    /**
     * Announces the service on the channels.
     */
    public void refreshServices(Registrar registry, List<String> channels) {
        // super is required here, because calling register would come back through this class's
        // override into refreshServices and recurse without end.
        super.register(registry, channels);
    }

    @Override
    public void notifyStopped() {
        stop();
    }

    public void stop() {
    }

    @Override
    public TProcessor getProcessor() {
        // When neither createProcessor nor getProcessor is overridden, the result is null.
        return createProcessor();
    }

    /**
     * The processor under its other name: a service overrides one of the two.
     */
    public TProcessor createProcessor() {
        return null;
    }

    @Override
    public Object getHandler() {
        return getSelf();
    }

    /**
     * The handler under its other name: a service overrides one of the two.
     */
    public Object getSelf() {
        return this;
    }

    /**
     * @return the callback interfaces this service calls back on.
     */
    protected Class<?>[] getCallbackTypes() {
        // The default chain ends in getServiceClasses' empty array, so a service that overrides
        // neither method declares no callback interfaces.
        return getServiceClasses();
    }

    /**
     * The callback interfaces under their other name.
     */
    protected Class<?>[] getServiceClasses() {
        return new Class<?>[0];
    }
}
