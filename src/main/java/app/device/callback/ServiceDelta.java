/*
 * Collects one batch of discovery changes: services added as full descriptions and removed
 * services as sids. Both are hash sets, so repeats collapse, and toString prints both for logging.
 */
package app.device.callback;

import app.discovery.rpc.Service;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores added services and removed service ids.
 */
public class ServiceDelta {
    public Set<Service> added;
    public Set<String> removedSids;

    public ServiceDelta() {
        added = new HashSet<Service>();
        removedSids = new HashSet<String>();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("added=");
        b.append(added);
        b.append(", removed sid(s)=");
        b.append(removedSids);
        return b.toString();
    }

}
