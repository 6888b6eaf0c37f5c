/*
 * Reads connection requirements from a service description through bitmask helpers: the routable
 * visibility flags, the LOCAL visibility bit, and the SIGNED or ENCRYPTED security bits.
 */
package app.server;

import app.discovery.rpc.SecurityLevel;
import app.discovery.rpc.Service;
import app.discovery.rpc.VisibilityLevel;

import com.amazon.whisperlink.util.BitmaskUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;

/**
 * What an incoming connection must satisfy to reach a service, read from its description.
 */
public class ServiceInfo {
    private final Service service;

    public ServiceInfo(Service service) {
        this.service = service;
    }

    public String getServiceId() {
        return service.getSid();
    }

    /**
     * A service visible to a family, account or guest only needs the caller's device known.
     */
    public boolean requiresSymmetricDiscovery() {
        return WhisperLinkUtil.hasRoutableFlags(service.getVisibility());
    }

    public boolean isLocal() {
        return BitmaskUtil.contains(service.getVisibility(), VisibilityLevel.LOCAL);
    }

    public boolean isSecure() {
        // Either bit is enough, so a service that is only signed, or only encrypted, counts as
        // secure.
        return BitmaskUtil.containsAny(service.getSecurityLevel(), SecurityLevel.SIGNED,
                SecurityLevel.ENCRYPTED);
    }
}
