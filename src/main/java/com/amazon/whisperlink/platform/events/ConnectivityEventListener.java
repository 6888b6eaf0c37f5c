package com.amazon.whisperlink.platform.events;

/**
 * A callback interface to receive connectivity related events.
 */
public interface ConnectivityEventListener extends PlatformEventListener {

    /**
     * A callback method to be invoked when the connection is established.
     */
    void onConnected();

    /**
     * A callback method to be invoked when the connection is lost.
     */
    void onDisconnected();
}
