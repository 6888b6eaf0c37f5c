/*
 * Runs the casting SDK end to end as a script: it discovers a player, queues the first one
 * reported, then drives it step by step and prints each result and every status change. Every SDK
 * call returns a Future, and each one is awaited before the next, so the steps reach the player in
 * order. The only shared state is the queue that passes players from the discovery callback thread
 * to the test thread. Discovery is stopped in the finally block on every path, including when no
 * player turns up.
 */
package com.amazon.whisperplay;

import android.content.Context;

import com.amazon.whisperplay.playback.MediaInfo;
import com.amazon.whisperplay.playback.MediaStatusListener;
import com.amazon.whisperplay.playback.PlaybackSession;
import com.amazon.whisperplay.playback.PositionMode;
import com.amazon.whisperplay.player.Player;
import com.amazon.whisperplay.player.PlayerDiscovery;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.player.PlayerDevice;

/**
 * The casting SDK in a few lines (README: "Cast to the stand-in player"), run in Robolectric by
 * name: finds a player (the stand-in player device, started beforehand), casts a clip to it and
 * prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CastExample {
    @Test
    public void cast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PlayerDevice.connectNetwork(context); // Robolectric's host has no network of its own

        // Capacity 16 bounds the queue. offer() below returns false instead of blocking when it is
        // full, so a burst of discoveries never stalls the discovery callback.
        final BlockingQueue<Player> players = new ArrayBlockingQueue<Player>(16);
        PlayerDiscovery discovery = new PlayerDiscovery(context);
        discovery.startDiscovery(new PlayerDiscovery.Listener() {
            public void playerDiscovered(Player player) {
                players.offer(player);
            }

            public void playerLost(Player player) {
                System.out.println("lost " + player);
            }

            public void discoveryFailure() {
                System.out.println("discovery failed");
            }
        });
        try {
            // Takes whichever player is reported first, without checking its id. This returns null
            // after 60 s with nothing found, and that case is handled just below.
            Player player = players.poll(60, TimeUnit.SECONDS);
            if (player == null) {
                System.out.println("no player found in 60 s: is the stand-in player device running?");
                return;
            }
            System.out.println("found " + player);

            // The listener is added before the media source is set, so it also hears the changes
            // that setMediaSource causes.
            player.addStatusListener(new MediaStatusListener() {
                public void onStatusChange(PlaybackSession status, long position) {
                    System.out.println("  status change: " + status.getState() + " at " + position + " ms");
                }
            }).get(20, TimeUnit.SECONDS);
            player.setMediaSource("http://127.0.0.1/clip.mp4", "A clip", false, false).get(20, TimeUnit.SECONDS);
            player.play().get(20, TimeUnit.SECONDS);
            // Absolute mode moves to 30000 ms, that is 30 s into the clip, whatever the current
            // position is.
            player.seek(PositionMode.Absolute, 30000).get(20, TimeUnit.SECONDS);
            player.pause().get(20, TimeUnit.SECONDS);
            System.out.println("status:   " + player.getStatus().get(20, TimeUnit.SECONDS).getState());
            System.out.println("position: " + player.getPosition().get(20, TimeUnit.SECONDS) + " ms");
            System.out.println("duration: " + player.getDuration().get(20, TimeUnit.SECONDS) + " ms");
            MediaInfo media = player.getMediaInfo().get(20, TimeUnit.SECONDS);
            System.out.println("media:    " + media.getSource() + ", " + media.getMimeType() + ", " + media.getMetadata());
            Thread.sleep(1000); // the last status changes arrive on their own
        } finally {
            discovery.stopDiscovery();
        }
    }
}
