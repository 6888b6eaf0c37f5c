/*
 * Declares the single call through which a plugin hands over its channel factories.
 */
package com.amazon.whisperlink.transport;

/**
 * A plugin component that provides channel factories.
 */
public interface ChannelFactoryProvider {
    g_2[] getChannelFactories();
}
