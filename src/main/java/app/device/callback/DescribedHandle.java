package app.device.callback;

import app.discovery.rpc.Service;

/**
 * Handle that also carries the full service description.
 */
public interface DescribedHandle extends Handle {
    /**
     * Full service description behind this handle's label and id.
     */
    Service getDescriptor();

}
