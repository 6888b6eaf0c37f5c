package com.amazon.whisperlink.transport;

/**
 * A plugin component that provides channel factories.
 */
public interface b_2 {
    g_2[] a();
}
