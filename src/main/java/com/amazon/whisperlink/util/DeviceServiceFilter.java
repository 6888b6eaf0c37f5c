/*
 * Passes the service id and device straight to the ServiceFilter constructor and adds nothing.
 */
package com.amazon.whisperlink.util;

import app.discovery.rpc.Device;
import app.discovery.rpc.ServiceFilter;

/**
 * A filter for a service id on one device.
 */
public class DeviceServiceFilter extends ServiceFilter {
    public DeviceServiceFilter(String sid, Device device) {
        super(sid, device);
    }
}
