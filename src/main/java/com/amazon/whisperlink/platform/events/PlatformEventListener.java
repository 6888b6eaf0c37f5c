package com.amazon.whisperlink.platform.events;

/**
 * A generic callback interface to receive platform events.
 */
public interface PlatformEventListener {
}
