/*
 * Drives one PlayerDevice process, started once for the class through StandIn, over real
 * discovery, and checks both control results and the order of status events. The shared StandIn
 * makes test order matter: NAME_ASCENDING runs a_ before b_, and b_ stops the process, so a_ would
 * find nothing if it ran second. Each test opens its own PlayerDiscovery with a
 * PlayerDiscoveryTest.Events listener, picks out the player whose id equals the uuid the child
 * printed, and stops discovery in finally. Changes records status callbacks as "State@position"
 * strings so a whole sequence can be compared as one string.
 */
package com.amazon.whisperplay.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.whisperplay.playback.MediaInfo;
import com.amazon.whisperplay.playback.MediaStatusListener;
import com.amazon.whisperplay.playback.PlaybackSession;
import com.amazon.whisperplay.playback.PlaybackSession.PlaybackState;
import com.amazon.whisperplay.playback.PositionMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.player.PlayerDevice;

/**
 * The casting SDK end to end, from PlayerDiscovery, against the stand-in player device running in
 * its own JVM on this machine (found over mDNS on 127.0.0.1). Other mDNS traffic may appear on
 * loopback: the stand-in is matched by its uuid.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CastingTest {
    /**
     * Milliseconds, so 60 s, used for both discovery and the arrival of status changes.
     */
    private static final long WAIT = 60000;
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // The nanoTime suffix makes each run's id unique, so a device left over from an earlier
        // run cannot be matched. The uuid actually compared is the one the child prints on READY.
        standIn = new StandIn("castingtest-" + System.nanoTime());
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        // After b_ this process has already ended. StandIn.stop checks isAlive first, so this
        // second call does nothing.
        standIn.stop();
    }

    /** The player the listener reported for the stand-in's uuid, waiting at most WAIT ms. */
    private static Player found(PlayerDiscoveryTest.Events events) throws InterruptedException {
        // await returns as soon as any event contains the text, or after WAIT.
        events.await("discovered " + standIn.uuid, WAIT);
        // Locks the same object that the synchronized listener methods use, so players cannot
        // change while it is being scanned.
        synchronized (events) {
            for (Player player : events.players) {
                if (player.getId().equals(standIn.uuid)) {
                    return player;
                }
            }
        }
        fail("the stand-in was not discovered: " + events.events);
        // Never reached, because fail throws. The return only satisfies the compiler.
        return null;
    }

    private static <T> T get(Future<T> result) throws Exception {
        // Puts a 20 s limit on every SDK call. A refused call surfaces as ExecutionException.
        return result.get(20, TimeUnit.SECONDS);
    }

    /** Collects the status changes a player reports. */
    static class Changes implements MediaStatusListener {
        final List<String> changes = new ArrayList<String>();

        /**
         * synchronized plus notifyAll wakes an await that is waiting for the count to grow.
         */
        public synchronized void onStatusChange(PlaybackSession status, long position) {
            changes.add(status.getState() + "@" + position);
            notifyAll();
        }

        /**
         * Waits until at least count changes have arrived or ms has passed, then returns a copy so
         * later callbacks cannot alter it. With ms 0 the loop never waits, and the call is just a
         * snapshot.
         */
        synchronized List<String> await(int count, long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            while (changes.size() < count && System.currentTimeMillis() < end) {
                // The wait is capped at 100 ms, so the deadline is rechecked even without a
                // notify.
                wait(100);
            }
            return new ArrayList<String>(changes);
        }
    }

    @Test
    public void a_theStandInIsFoundControlledAndReportsItsStatus() throws Exception {
        PlayerDevice.connectNetwork(RuntimeEnvironment.getApplication());
        PlayerDiscoveryTest.Events events = new PlayerDiscoveryTest.Events();
        PlayerDiscovery discovery = new PlayerDiscovery(RuntimeEnvironment.getApplication());
        discovery.startDiscovery(events);
        try {
            Player player = found(events);

            // A refused call comes back as the mapped exception.
            try {
                get(player.seek(PositionMode.Absolute, 1000));
                // Reached only if the seek succeeded. With no media source set, the player has to
                // refuse it.
                fail("seek without a media source was not refused");
            } catch (ExecutionException e) {
                assertTrue(e.getCause().toString(), e.getCause() instanceof IllegalStateException);
            }

            // A listener that stops listening at its first change: the others still hear it.
            get(player.addStatusListener(new MediaStatusListener() {
                public void onStatusChange(PlaybackSession status, long position) {
                    player.removeStatusListener(this);
                }
            }));
            Changes changes = new Changes();
            get(player.addStatusListener(changes));
            get(player.setMediaSource("http://127.0.0.1/clip.mp4", "Clip", true, false));
            // The state is fetched with getStatus rather than taken from a callback, because
            // callbacks may arrive later.
            assertEquals(PlaybackState.ReadyToPlay, get(player.getStatus()).getState());
            get(player.play());
            get(player.seek(PositionMode.Absolute, 5000));
            get(player.seek(PositionMode.Relative, 2500));
            get(player.pause());
            assertEquals(PlaybackState.Paused, get(player.getStatus()).getState());
            // An absolute seek to 5000, then a relative seek of +2500, gives 7500. Pause keeps
            // that position.
            assertEquals(Long.valueOf(7500), get(player.getPosition()));
            // 60000 ms is the duration the device reports for this source.
            assertEquals(Long.valueOf(60000), get(player.getDuration()));
            MediaInfo info = get(player.getMediaInfo());
            assertEquals("http://127.0.0.1/clip.mp4", info.getSource());
            assertEquals("video/mp4", info.getMimeType());
            assertEquals("Clip", info.getMetadata());
            get(player.stop());
            // stop returns the player to ReadyToPlay. The last recorded change shows the position
            // reset to 0.
            assertEquals(PlaybackState.ReadyToPlay, get(player.getStatus()).getState());
            // One change per call, in order: setMediaSource gives ReadyToPlay@0, play gives
            // Playing@0, the two seeks give Playing@5000 and Playing@7500, pause gives
            // Paused@7500, and stop gives ReadyToPlay@0.
            assertEquals("[ReadyToPlay@0, Playing@0, Playing@5000, Playing@7500, Paused@7500, ReadyToPlay@0]",
                    changes.await(6, WAIT).toString());

            get(player.removeStatusListener(changes));
            get(player.play());
            // Gives a change from the play call time to arrive, if one were still going to be
            // delivered after removal.
            Thread.sleep(2000);
            // Asking for 7 with ms 0 returns at once. The size must still be 6, so nothing reached
            // the removed listener.
            assertEquals(6, changes.await(7, 0).size());

            // Once idle, the player's worker thread ends: a discarded player leaves no thread.
            Field field = player.getClass().getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(player);
            // Polls for up to 30 s, since pool threads end only after their idle time runs out.
            for (long end = System.currentTimeMillis() + 30000;
                    executor.getPoolSize() > 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(200);
            }
            assertEquals(0, executor.getPoolSize());
        } finally {
            discovery.stopDiscovery();
        }
    }

    @Test
    public void b_stoppingTheStandInReportsItLost() throws Exception {
        PlayerDevice.connectNetwork(RuntimeEnvironment.getApplication());
        PlayerDiscoveryTest.Events events = new PlayerDiscoveryTest.Events();
        PlayerDiscovery discovery = new PlayerDiscovery(RuntimeEnvironment.getApplication());
        discovery.startDiscovery(events);
        try {
            found(events);
            // stop asks the child to deregister its services, which the discovery side should
            // report as a loss.
            standIn.stop();
            // The event list is the assertion message, so a failure shows everything that was
            // seen.
            assertTrue(events.events.toString(), events.await("lost " + standIn.uuid, WAIT).contains("lost " + standIn.uuid));
        } finally {
            discovery.stopDiscovery();
        }
    }
}
