/*
 * Keeps one connection holder and executor for each callback hosted on the local device, keyed by
 * the callback service's sid, and a ServiceClassRegistry that maps a class to its callbacks.
 * addCallback checks the callback and stores a deep copy. invokeCallback queues a CallbackTask on
 * that entry's executor; the task connects through the holder and passes the result to the client
 * callback. Each removal path takes the entry out under the write lock, then marks it
 * disconnected, disconnects the holder and shuts its executor down. One read-write lock guards the
 * map and the registry together, and each entry's connected flag is synchronized on the entry.
 */
package app.device.callback;

import app.discovery.rpc.DeviceCallback;
import app.server.ServiceClassRegistry;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.i;
import com.amazon.whisperlink.util.o;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.transport.TTransportException;

public class CallbackConnectionCache {
    private static final String TAG = "CallbackConnectionCache";

    /**
     * Reads take the read lock and every change takes the write lock, so the map and the registry
     * change together.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Keyed by the callback service sid, so each sid has at most one entry.
     */
    private final HashMap<String, CallbackEntry> entries = new HashMap<String, CallbackEntry>();
    private final ServiceClassRegistry registry;

    CallbackConnectionCache(Class<?>[] classes) {
        this.registry = new ServiceClassRegistry(classes);
    }

    /**
     * Throws IllegalArgumentException when the callback or its service is null, or when i.a of the
     * sid is true; otherwise returns that sid, which is the key for every map operation.
     */
    private static String requireCallbackId(DeviceCallback callback) {
        if (callback == null || callback.getCallbackService() == null || i.a(callback
                .getCallbackService().getSid())) {
            throw new IllegalArgumentException("Invalid DeviceCallback -- must contain " +
                    "a callback service with a valid service ID");
        }
        return callback.getCallbackService().getSid();
    }

    /**
     * Throws through requireCallbackId on an invalid callback; returns null when the sid has no
     * entry.
     */
    private CallbackEntry findEntry(DeviceCallback callback) {
        lock.readLock().lock();
        try {
            return entries.get(requireCallbackId(callback));
        } finally {
            lock.readLock().unlock();
        }
    }

    private boolean hasEntry(DeviceCallback callback) {
        return findEntry(callback) != null;
    }

    public Set<DeviceCallback> getCallbacks(Class<?> clazz) {
        lock.readLock().lock();
        try {
            return registry.getCallbacks(clazz);
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean isLocalCallback(DeviceCallback callback) {
        return callback != null
                && callback.getDevice() != null
                && callback.getCallbackService() != null
                && !i.a(callback.getCallbackService().getSid())
                && o.f(callback.getDevice());
    }

    /**
     * The caller's hasEntry check and this put are separate lock sections, so the sid is checked
     * again under the write lock. If a concurrent add got there first, the existing entry and its
     * registry mapping are kept unchanged.
     */
    private <N, T extends TServiceClient> void putEntry(DeviceCallback callback, TServiceClientFactory<T> klass, Class<N> nClass) {
        lock.writeLock().lock();
        try {
            if (entries.containsKey(requireCallbackId(callback))) {
                e_2.d("CallbackConnectionCache", "Redundant call for addCallbackConnection for "
                        + "callback: " + o.a(callback));
            } else {
                entries.put(requireCallbackId(callback),
                        new CallbackEntry<N, T>(callback, klass));
                // Registered under nClass, so getCallbacks(nClass) returns this callback.
                registry.addCallback(nClass, callback);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * The registry is cleared for the id even when the map had no entry. The removed entry is
     * returned so the caller can tear it down outside this method.
     */
    private <N, T extends TServiceClient> CallbackEntry<N, T> removeEntry(String callbackId) {
        lock.writeLock().lock();
        try {
            CallbackEntry entry = entries.remove(callbackId);
            e_2.c(TAG, (entry == null
                    ? "No callback entry found for: " : "Removing callback connection for: ")
                    + callbackId);
            registry.removeCallback(callbackId);
            return entry;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Throws when isLocalCallback is false. An existing sid is left alone. Otherwise a deepCopy of
     * the callback is stored, not the caller's object.
     */
    public <N, T extends TServiceClient> void addCallback(
            DeviceCallback callback, TServiceClientFactory<T> klass, Class<N> nClass) {
        if (!isLocalCallback(callback)) {
            throw new IllegalArgumentException("Invalid DeviceCallback -- callback must " +
                    "be hosted on local device");
        }

        if (!hasEntry(callback)) {
            putEntry(callback.deepCopy(), klass, nClass);
        }
    }

    /**
     * The order matters. disconnect() comes first, so any task that reaches fetchValue later sees
     * isConnected false and skips connecting. Then the holder is closed. shutdown() makes later
     * execute calls throw RejectedExecutionException, which invokeCallback catches.
     */
    private void removeCallbackById(String callbackId) {
        CallbackEntry entry = removeEntry(callbackId);
        if (entry != null) {
            entry.disconnect();
            entry.callbackHolder.disconnect();
            entry.executor.shutdown();
        }
    }

    /**
     * Invalid or non-local callbacks are ignored without an error. requireCallbackId cannot throw
     * here because isLocalCallback has already checked the sid.
     */
    public void removeCallback(DeviceCallback callback) {
        if (isLocalCallback(callback)) {
            removeCallbackById(requireCallbackId(callback));
        }
    }

    public void removeDeviceCallbacks(String deviceId) {
        e_2.a(TAG, "removing device callbacks for: " + deviceId);
        // Returns before taking the lock when i.a(deviceId) is true.
        if (i.a(deviceId)) {
            return;
        }

        lock.writeLock().lock();
        try {
            // The keys are copied because removeCallbackById changes the map during the loop. The
            // nested write-lock call inside it works because ReentrantReadWriteLock lets the
            // holding thread take the write lock again.
            for (String callbackId : new ArrayList<String>(entries.keySet())) {
                // Match any callback id that contains the device id
                if (callbackId.contains(deviceId)) {
                    removeCallbackById(callbackId);
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Removes and tears down every entry under a single write lock, using the same copied-key loop
     * as removeDeviceCallbacks.
     */
    public void clear() {
        lock.writeLock().lock();
        try {
            for (String callbackId : new ArrayList<String>(entries.keySet())) {
                removeCallbackById(callbackId);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Runs on the entry's executor, so the caller does not wait for the connect or for accept. An
     * unknown sid, or an executor that has already been shut down, goes to e_2.c and the call
     * returns.
     */
    public <N, T extends TServiceClient> void invokeCallback(
            DeviceCallback deviceCallback, ServiceConnection.ClientCallback<N> cb) {
        CallbackEntry entry = findEntry(deviceCallback);
        if (entry != null) {
            try {
                entry.executor.execute(new CallbackTask(deviceCallback, cb, entry));
            } catch (RejectedExecutionException e) {
                e_2.c(TAG, "couldn't invoke callback on executor. reason: " + e.getMessage());
            }
        } else {
            e_2.c(TAG, "No callback data found when trying to invoke callback: "
                    + o.a(deviceCallback));
        }
    }

    private class CallbackTask<N, T extends TServiceClient> implements Runnable {
        private final DeviceCallback callback;
        private final ServiceConnection.ClientCallback<N> clientCallback;
        private final CallbackEntry<N, T> entry;

        public CallbackTask(DeviceCallback callback,
                            ServiceConnection.ClientCallback<N> clientCallback,
                            CallbackEntry<N, T> entry) {
            this.callback = callback;
            this.clientCallback = clientCallback;
            this.entry = entry;
        }

        /**
         * Synchronizing on the entry stops disconnect() from flipping the flag between the check
         * and the connect. Returns null once the entry is disconnected, and run() then delivers
         * nothing.
         */
        private N fetchValue() {
            synchronized (entry) {
                return entry.isConnected() ? fetchWithTimeout(entry.callbackHolder) : null;
            }
        }

        @Override
        public void run() {
            N value = fetchValue();
            if (value != null) {
                deliver(value);
            }
        }

        /**
         * Synchronizing on the holder lets only one task connect at a time. On any exception the
         * failure is logged, the holder is disconnected and null is returned, so run() skips
         * deliver.
         */
        private N fetchWithTimeout(ServiceConnection<N, T> callbackHolder) {
            N value = null;
            synchronized (callbackHolder) {
                try {
                    int timeOut = 500;
                    value = callbackHolder.connect(timeOut);
                } catch (Exception e) {
                    logFailure(e, callback);
                    callbackHolder.disconnect();
                }
            }
            return value;
        }

        /**
         * An exception thrown by accept is logged and then checked by handleWptError; it never
         * propagates out of run().
         */
        private void deliver(N value) {
            try {
                synchronized (value) {
                    clientCallback.accept(value);
                }
            } catch (Exception e) {
                logFailure(e, callback);
                handleWptError(e);
            }
        }

        /**
         * Only a WPTException whose getType() is 1006 removes the whole callback. That removal
         * shuts down the executor this task is running on.
         */
        private void handleWptError(Exception e) {
            if (e instanceof com.amazon.whisperlink.exception.WPTException
                    && ((com.amazon.whisperlink.exception.WPTException) e).getType() == 1006) {
                removeCallback(callback);
            }
        }

        /**
         * WPTException and TTransportException messages include getType() and the message. Any
         * other exception is passed whole as the last argument.
         */
        private void logFailure(Exception e, DeviceCallback callback) {
            if (e instanceof com.amazon.whisperlink.exception.WPTException) {
                e_2.b(TAG, "Exception, when attempting to connect to callback:"
                        + o.a(callback) + ", reason="
                        + ((com.amazon.whisperlink.exception.WPTException) e).getType() + ", message="
                        + e.getMessage());
            } else if (e instanceof TTransportException) {
                e_2.b(TAG, "Exception, when attempting to connect to callback:"
                        + o.a(callback) + ", reason="
                        + ((TTransportException) e).getType() + ", message=" + e.getMessage());
            } else {
                e_2.b(TAG, "Failed to connect to callback: "
                        + o.a(callback), e);
            }
        }
    }

    /**
     * One entry per sid, owning the holder and the executor. connected starts true, and the only
     * change the code makes is to false.
     */
    private class CallbackEntry<N, T extends TServiceClient> {
        public final ServiceConnection<N, T> callbackHolder;
        public final ExecutorService executor;
        private boolean connected;

        public CallbackEntry(DeviceCallback callback, TServiceClientFactory<T> klass) {
            this.callbackHolder = new ServiceConnection<N, T>(callback, klass);
            this.executor = com.amazon.whisperlink.util.k.b("CallbackConnectionCache_Data");
            this.connected = true;
        }

        public synchronized boolean isConnected() {
            return connected;
        }

        public synchronized void disconnect() {
            connected = false;
        }
    }
}
