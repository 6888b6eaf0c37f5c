/*
 * Covers PlayerDiscovery paths that need no player: a start that fails because the platform cannot
 * start, and stopDiscovery removing its registrar callback. Events is the listener shared with
 * CastingTest. Each callback appends a text line, and all callbacks synchronize on the listener
 * itself, so await can block on it and be woken by notifyAll. The second test reaches into the
 * registrar's private callback cache by reflection and counts the DiscoveryService callbacks
 * before and after stopping.
 */
package com.amazon.whisperplay.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import app.device.callback.CallbackConnectionCache;
import app.device.callback.RegistrarService;
import app.discovery.rpc.DiscoveryService;
import app.link.core.server.connection.ConnectionCallback;
import app.link.core.server.connection.ConnectionManager;
import app.platform.core.PlatformCoreManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PlayerDiscovery's own paths that need no player: a platform that cannot start, and stopping. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDiscoveryTest {
    /**
     * Package-private so CastingTest can reuse it. players keeps the Player objects, and events
     * keeps one line per callback for matching and for failure messages.
     */
    static class Events implements PlayerDiscovery.Listener {
        final List<String> events = new ArrayList<String>();
        final List<Player> players = new ArrayList<Player>();

        public synchronized void playerDiscovered(Player player) {
            players.add(player);
            events.add("discovered " + player.getId());
            notifyAll();
        }

        public synchronized void playerLost(Player player) {
            events.add("lost " + player.getId());
            notifyAll();
        }

        public synchronized void discoveryFailure() {
            events.add("failure");
            notifyAll();
        }

        /** Waits until an event contains text, at most ms; returns the events so far. */
        synchronized List<String> await(String text, long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            // Matches text anywhere in the joined list, so it succeeds if any single event
            // contains it.
            while (!events.toString().contains(text) && System.currentTimeMillis() < end) {
                wait(100);
            }
            // Returns a copy so the caller's view stays fixed while later callbacks keep
            // appending.
            return new ArrayList<String>(events);
        }
    }

    /**
     * A connection callback that does nothing. Its registration only keeps the platform running.
     */
    private static final ConnectionCallback HOLD = new ConnectionCallback() {
        public void onConnected() { }
        public void onDisconnected() { }
        public void onFailure(int code) { }
        public void onError(int code) { }
    };

    @Test
    public void aPlatformThatCannotStartReportsDiscoveryFailure() throws Exception {
        // A context without an application context: the platform cannot start from it.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                // A null application context is what stops the platform from starting here.
                return null;
            }
        };
        Events events = new Events();
        new PlayerDiscovery(context).startDiscovery(events);
        // Exactly one event, failure, must arrive within 5 s. No discovered or lost events may
        // come first.
        assertEquals(Arrays.asList("failure"), events.await("failure", 5000));
    }

    @Test
    public void stopDiscoveryRemovesTheRegistrarListener() throws Exception {
        // Another client keeps the platform running after discovery stops.
        ConnectionManager.register(RuntimeEnvironment.getApplication(), HOLD);
        // Reads the registrar's private listenerRegistry by reflection to count callbacks
        // directly.
        Field field = RegistrarService.class.getDeclaredField("listenerRegistry");
        field.setAccessible(true);
        CallbackConnectionCache listeners =
                (CallbackConnectionCache) field.get(PlatformCoreManager.getInstance().getRegistrar());

        PlayerDiscovery discovery = new PlayerDiscovery(RuntimeEnvironment.getApplication());
        discovery.startDiscovery(new Events());
        // The callback may be registered after startDiscovery returns, so the test polls for up to
        // 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (listeners.getCallbacks(DiscoveryService.class).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(1, listeners.getCallbacks(DiscoveryService.class).size());

        discovery.stopDiscovery();
        // Checked right away with no wait, so stopDiscovery must remove the callback before it
        // returns.
        assertTrue(listeners.getCallbacks(DiscoveryService.class).isEmpty());
        // Releases the platform so later tests start from the same state.
        ConnectionManager.unregister(HOLD);
    }
}
