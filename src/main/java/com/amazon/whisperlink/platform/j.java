/*
 * Every lookup is keyed by a hash string: a, b and c(String) each take one, and only a also takes
 * a list of services.
 */
package com.amazon.whisperlink.platform;

import app.discovery.rpc.Service;

import java.util.List;

/**
 * Stores service lists by their hash.
 */
public interface j {
    long a(String hash, List<Service> services);

    boolean b(String hash);

    List<Service> c(String hash);

    void c(int maxEntries);
}
