package com.amazon.whisperlink.platform;

/**
 * What the platform is set up from: its component registry and its own internal channel.
 */
public interface m<R extends v<?>> {
    q h();

    String d();
}
