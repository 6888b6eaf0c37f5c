/*
 * Builds a ServiceFilter from a service id alone, giving null as the second argument of
 * ServiceFilter's constructor.
 */
package com.amazon.whisperlink.util;

import app.discovery.rpc.ServiceFilter;

/**
 * A ServiceFilter for one service id on any device.
 */
public class ServiceFilterImpl extends ServiceFilter {
    public ServiceFilterImpl(String sid) {
        super(sid, null);
    }
}
