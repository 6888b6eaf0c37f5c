package com.amazon.whisperlink.util;

import app.discovery.rpc.Device;
import app.discovery.rpc.ServiceFilter;

/**
 * A filter for a service id on one device.
 */
public class g_2 extends ServiceFilter {
    public g_2(String sid, Device device) {
        super(sid, device);
    }
}
