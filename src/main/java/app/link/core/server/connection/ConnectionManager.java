/*
 * Process-wide reference count for one shared platform. register and unregister update a static
 * callback list under the class lock, starting the platform for the first client and stopping it
 * when the list empties. The success callbacks run after the lock is released.
 */
package app.link.core.server.connection;

import android.content.Context;

import app.plugins.PlatformInitializerAndroid;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.util.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Clients reach the platform here: the first register starts it, and it stops when the last client
 * unregisters.
 */
public final class ConnectionManager {
    private static final String TAG = "ConnectionManager";
    private static final List<ConnectionCallback> callbacks = new ArrayList<ConnectionCallback>();
    /**
     * Null whenever no platform runs. It is set only after start returns, so a failed start leaves
     * it null and the next register tries again.
     */
    private static PlatformInitializerAndroid platform;

    private ConnectionManager() {
    }

    /**
     * Starts the platform unless it runs, then tells the callback onConnected; onFailure when the
     * platform cannot start.
     */
    public static void register(Context context, ConnectionCallback callback) {
        synchronized (ConnectionManager.class) {
            if (platform == null) {
                try {
                    // The shared platform gets the application context rather than the caller's.
                    PlatformInitializerAndroid started = new PlatformInitializerAndroid(context.getApplicationContext());
                    started.start();
                    platform = started;
                } catch (Exception e) {
                    e_2.b(TAG, "Failed to start the platform", e);
                    // onFailure runs while the class lock is held. The code is the WPTException
                    // type, or -1 for any other exception.
                    callback.onFailure(e instanceof WPTException ? ((WPTException) e).getType() : -1);
                    return;
                }
            }
            // The list allows duplicates, so a callback registered twice needs two unregister
            // calls before it leaves.
            callbacks.add(callback);
        }
        callback.onConnected();
    }

    /**
     * Tells the callback onDisconnected; the platform stops when no callback is left.
     */
    public static void unregister(ConnectionCallback callback) {
        synchronized (ConnectionManager.class) {
            // An unknown callback returns here without onDisconnected and without touching the
            // platform.
            if (!callbacks.remove(callback)) {
                return;
            }
            if (callbacks.isEmpty() && platform != null) {
                platform.stop();
                platform = null;
            }
        }
        callback.onDisconnected();
    }
}
