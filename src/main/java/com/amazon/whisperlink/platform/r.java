package com.amazon.whisperlink.platform;

import java.util.Map;

/**
 * A component told which platform services the initializer holds.
 */
public interface r {
    void a(Map<Class<? extends l>, l> services);
}
