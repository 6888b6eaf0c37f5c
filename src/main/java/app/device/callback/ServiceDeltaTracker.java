/*
 * Gathers services into a pending ServiceDelta; an incoming service whose sid is already in
 * removedSids cancels that removal instead of being added. takePending swaps in an empty delta and
 * sets dirty, so the next applyChanges or addService returns true once and later calls return
 * false. All access is synchronized on the tracker.
 */
package app.device.callback;

import app.discovery.rpc.Service;

import java.util.ArrayList;
import java.util.List;

public class ServiceDeltaTracker {

    private ServiceDelta pending;
    private boolean dirty;

    public ServiceDeltaTracker() {
        reset();
    }

    public synchronized boolean addService(Service service) {
        List<Service> services = new ArrayList<Service>();
        services.add(service);
        return applyChanges(services);
    }

    public synchronized ServiceDelta takePending() {
        ServiceDelta delta = pending;
        pending = new ServiceDelta();
        dirty = true;
        return delta;
    }

    public synchronized boolean applyChanges(List<Service> list) {
        for (Service s : list) {
            if (pending.removedSids.contains(s.sid)) {
                pending.removedSids.remove(s.sid);
            } else {
                pending.added.add(s);
            }
        }

        if (dirty) {
            dirty = false;
            return true;
        } else {
            return false;
        }
    }

    public synchronized void reset() {
        pending = new ServiceDelta();
        dirty = false;
    }
}
