/*
 * p.a(PlatformSetup) stores one of these; p takes its components from the registry and returns its
 * channel from p.d().
 */
package com.amazon.whisperlink.platform;

/**
 * What the platform is set up from: its component registry and its own internal channel.
 */
public interface PlatformSetup<R extends v<?>> {
    ComponentRegistry getComponentRegistry();

    String getPlatformChannel();
}
