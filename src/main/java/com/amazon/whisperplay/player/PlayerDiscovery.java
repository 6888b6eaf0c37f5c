package com.amazon.whisperplay.player;

import android.content.Context;

import com.amazon.whisperplay.controller.WhisperPlayControllerAdapter;

/**
 * Finds remote players on the network.
 */
public class PlayerDiscovery {
    /**
     * Kept only so it can be handed to the adapter each time discovery starts.
     */
    private Context context;

    /**
     * Constructor to create an instance of discovery.
     * @param context the Android application context
     */
    public PlayerDiscovery(Context context) {
        this.context = context;
    }

    /**
     * Start the discovery of flingable players; will send notifications about
     * discovered players to the listener.
     *
     * @param discoveryListener listens to playerDiscovery callbacks
     */
    public void startDiscovery(Listener discoveryListener) {
        // The adapter call is static, so discovery is not tied to this instance. Results arrive
        // through the listener's playerDiscovered, playerLost and discoveryFailure callbacks.
        WhisperPlayControllerAdapter.start(context, discoveryListener);
    }

    /**
     * Stop discovery.
     * This can be called by the controller to stop the discovery.
     */
    public void stopDiscovery() {
        // Takes no reference to this instance or its listener, so it stops whatever discovery the
        // adapter is running.
        WhisperPlayControllerAdapter.stop();
    }

    /**
     * Callback interface to receive player additions or removals.
     */
    public interface Listener {
        /**
         * Called whenever a new remote player has been discovered.
         *
         * @param player player object representing a remote player
         */
        void playerDiscovered(Player player);

        /**
         * Called when a player is removed from the network and
         * no longer available.
         *
         * @param player player object that has been removed
         */
        void playerLost(Player player);

        /**
         * Called when discovery fails.
         */
        void discoveryFailure();
    }

}
