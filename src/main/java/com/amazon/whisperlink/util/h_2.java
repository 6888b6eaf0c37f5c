package com.amazon.whisperlink.util;

import app.discovery.rpc.ServiceFilter;

/**
 * A filter for a service id on any device.
 */
public class h_2 extends ServiceFilter {
    public h_2(String sid) {
        super(sid, null);
    }
}
