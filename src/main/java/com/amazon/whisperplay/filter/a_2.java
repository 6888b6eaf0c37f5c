package com.amazon.whisperplay.filter;

import app.discovery.rpc.Device;
import app.discovery.rpc.Service;

import java.util.List;
import java.util.Map;

/**
 * FilterMatcher under the names the endpoint discovery service calls.
 */
public class a_2 extends FilterMatcher {
    /**
     * FilterMatcher.FilterResult: whether it passed (a) and over which transports (b).
     */
    public static class a_3 {
        public final boolean a;
        public final List<String> b;

        a_3(FilterResult result) {
            this.a = result.passed;
            this.b = result.transports;
        }
    }

    public a_2(Map<String, String> filter) {
        super(filter);
    }

    public List<String> a() {
        return getActiveTransports();
    }

    public Map<String, String> b() {
        return getOriginalFilter();
    }

    public String c() {
        return getServiceIdentifier();
    }

    public boolean d() {
        return isActiveSearchOnly();
    }

    public boolean e() {
        return hasProximityOrTransport();
    }

    public boolean f() {
        return requiresSameAccount();
    }

    public a_3 a(Device device, Service description) {
        return new a_3(passesFilter(device, description));
    }

    public a_3 a(Device device, Service description, String explorerId) {
        return new a_3(passesFilter(device, description, explorerId));
    }
}
