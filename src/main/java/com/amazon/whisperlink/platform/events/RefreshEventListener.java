package com.amazon.whisperlink.platform.events;

/**
 * A callback interface to receive refresh related events.
 */
public interface RefreshEventListener extends PlatformEventListener {

    /**
     * A callback method to be invoked on a refresh.
     */
    void onRefresh();
}
