/*
 * Keeps one process-wide, static link between an app's player-discovery listener and the discovery
 * platform. start records the listener, service id and filter, clears the player map and registers
 * connectionCallback. When the platform connects, a TaskRunner task builds a callback server that
 * holds a registrar listener and a media status receiver. It starts that server, subscribes the
 * registrar listener, reports the devices already known, and only then marks the adapter
 * available, which releases threads blocked in getHandler. Later events arrive through
 * notifyPlayerDiscovered, notifyPlayerLost and updateDevice, which share playersByDevice, and stop
 * reverses the setup.
 */
package com.amazon.whisperplay.controller;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.link.core.rpc.DeviceProperties;
import app.discovery.rpc.Dictionary;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.Registrar;
import app.discovery.rpc.ServiceFilter;
import app.server.CallbackProcessor;
import app.server.Processor;
import app.server.WpServer;
import app.link.core.server.connection.ConnectionCallback;
import app.link.core.server.connection.ConnectionManager;

import com.amazon.whisperlink.service.fling.media.MediaService;
import com.amazon.whisperlink.service.fling.media.MediaServiceClient;
import com.amazon.whisperlink.service.fling.media.MediaStatus;
import com.amazon.whisperlink.util.DeviceCallbackInfo;
import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.ServiceFilterImpl;
import com.amazon.whisperlink.util.TaskRunner;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.player.PlayerDiscovery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

public class WhisperPlayControllerAdapter {
    private static final String TAG = "WPControllerAdapter";

    private static String packageName;
    private static WpServer callbackHandler;
    private static String serviceId;
    private static ServiceFilter discoveryFilter;
    private static PlayerDiscovery.Listener discoveryListener;
    /**
     * Player wrappers keyed by device id and handed out through getDevicePlayers; this class only
     * reads, removes and clears entries, and start empties it each time.
     */
    private static Map<String, PlayerDeviceImpl> playersByDevice = new HashMap<String, PlayerDeviceImpl>();
    /**
     * Serializes adding and removing the registrar listener, together with the initial search that
     * follows subscription.
     */
    private static Object registrarLock = new Object();
    /**
     * Monitor for the available flag: getHandler waits on it, and the connect task notifies it
     * once setup has finished.
     */
    private static Object handlerLock = new Object();
    /**
     * Volatile so that the reset done by stop is seen by the other threads.
     */
    private volatile static boolean available = false;

    private static final ConnectionCallback connectionCallback = new ConnectionCallback() {
        @Override
        public void onConnected() {
            // Setup runs as a posted task rather than inside the platform's callback.
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i(TAG, "WhisperLinkPlatform connected");
                        // create callback handler for registrar and media status events
                        callbackHandler = WhisperLinkUtil
                                .createProcessor(
                                        new Processor[] {
                                                new RegistrarListener(serviceId),
                                                new MediaStatusReceiver() },
                                        12);
                        Log.i(TAG,
                                "WhisperLinkPlatform connected - start callback handler");
                        // The server is started before the registrar listener is subscribed, so
                        // registrar events already have a running processor to reach.
                        callbackHandler.start();
                        Log.i(TAG,
                                "WhisperLinkPlatform connected - init registrarListener");
                        // Runs before available is set, so getHandler callers stay blocked until
                        // the initial devices have been reported. If any step here throws,
                        // available stays false.
                        initRegistrarListener();
                        synchronized (handlerLock) {
                            Log.i(TAG,
                                    "WhisperLinkPlatform connected - synchronized enter");
                            available = true;
                            handlerLock.notifyAll();
                            Log.i(TAG,
                                    "WhisperLinkPlatform connected - synchronized exit");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception: ", e);
                    }
                }
            });
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onFailure(int code) {
            // A connection failure is reported to the app only while a listener is set, and
            // exceptions thrown by the listener are logged rather than propagated.
            if (discoveryListener != null) {
                try {
                    discoveryListener.discoveryFailure();
                } catch (Exception e) {
                    Log.e(TAG,
                            "Exception in client discovery failure callback", e);
                }
            }

        }

        @Override
        public void onError(int code) {
        }
    };

    /**
     * Drops the tracked wrapper without notifying the listener, unlike notifyPlayerLost.
     */
    static final void unregisterHandlerForDevice(Device device) {
        Log.i(TAG,
                "unregisterHandlerForDevice - Removing device from the map");
        playersByDevice.remove(device.getId());
    }

    public static String getPackageName() {
        return packageName;
    }

    /**
     * Blocks until the adapter is available, then returns the callback of the shared
     * MediaStatusReceiver. Before returning, it stamps that callback's device properties with
     * Build manufacturer and model, both support flags and an SDK version entry.
     */
    static final DeviceCallback getHandler() {
        synchronized (handlerLock) {
            // The loop re-checks the flag after each wake-up. An interrupt is only logged, so
            // waiting continues until available becomes true.
            while (!available) {
                try {
                    Log.d(TAG,
                            "getHandler - wait for WhisperPlayAvailable");
                    handlerLock.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG,
                            "InterruptedException msg=" + e);
                }
            }
        }
        // The server can be null if shutdownAdapter ran after the flag was set; null is then
        // returned.
        if (callbackHandler != null) {
            DeviceCallback handler = ((CallbackProcessor) callbackHandler
                    .findProcessorByClass(MediaStatusReceiver.class))
                    .getCallback();
            if (null == handler.device.getProperties()) {
                handler.device.setProperties(new DeviceProperties());
            }
            handler.device.getProperties().setManufacturer(Build.MANUFACTURER);
            handler.device.getProperties().setModel(Build.MODEL);
            handler.device.getProperties().setSupportsDiscovery(true);
            handler.device.getProperties().setSupportsPlayback(true);

            // Reuses the existing dictionary and its entries map when present, so other entries
            // survive. Otherwise fresh ones are attached.
            Dictionary dic = new Dictionary();
            Map<String, String> map = new HashMap<String, String>();
            if (handler.device.getProperties().getDictionary() != null) {
                dic = handler.device.getProperties().getDictionary();
                if (dic.getEntries() != null) {
                    map = dic.getEntries();
                }
            }

            // Written on every call, overwriting any earlier value for this key.
            map.put("FlingSDKVersion", "1.3.0");
            dic.setEntries(map);
            // The IsSet flags mark the dictionary and its entries as present on the properties
            // object.
            dic.setEntriesIsSet(true);

            handler.device.getProperties().setDictionary(dic);
            handler.device.getProperties().setDictionaryIsSet(true);
            return handler;
        }

        Log.e(TAG, "getHandler - mCallbackHandler was null");
        return null;
    }

    protected static final Map<String, PlayerDeviceImpl> getDevicePlayers() {
        return playersByDevice;
    }

    /**
     * Opens the default registrar connection, subscribes the RegistrarListener callback, starts a
     * search and reports the currently known devices. The connection is closed in finally whatever
     * the outcome.
     */
    private static final void initRegistrarListener() {
        ServiceConnection<Registrar, DiscoveryClient> conn = null;
        try {
            conn = WhisperLinkUtil.openDefaultRegistrarConnection();
            Registrar client = conn.connect();
            if (callbackHandler != null) {
                synchronized (registrarLock) {
                    client.addRegistrarListener(((CallbackProcessor) callbackHandler
                            .findProcessorByClass(RegistrarListener.class))
                            .getCallback());
                    Log.i(TAG, "initRegistrarListener - searchAll");
                    List<String> transports = client.getAvailableExplorers();
                    if (transports != null) {
                        // The explorer named "tcomm" is excluded from the search, and a null
                        // explorer list becomes an empty one.
                        transports.remove("tcomm");
                    }else{
                        transports = new ArrayList<String>();
                    }
                    client.searchAll(null, transports, false);

                    // findDevices drops cloud-only devices, so only devices with another route are
                    // reported here.
                    List<Device> devices = findDevices(client, discoveryFilter);

                    if (devices != null) {
                        for (Device device : devices) {
                            try {
                                // Each device gets a new wrapper that is not stored in
                                // playersByDevice. The per-device catch keeps one failing callback
                                // from skipping the rest.
                                discoveryListener
                                        .playerDiscovered(new PlayerDeviceImpl(
                                                device));
                            } catch (Exception e) {
                                Log.e(TAG,
                                        "Exception in client discovery callback",
                                        e);
                            }
                        }
                    }
                    Log.i(TAG,
                            "Number of initial devices supporting:"
                                    + ((devices != null) ? (devices.size())
                                            : (0)));
                }
            } else {
                Log.e(TAG,
                        "initRegistrar - CallbackHandler was null");
            }
        } catch (TException e) {
            // Registrar errors are only logged, and the caller continues to the available step.
            Log.e(TAG,
                    "TException connecting to registrar", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Any exception is logged and swallowed, so shutdown proceeds even if the registrar cannot be
     * reached.
     */
    private static void removeRegistrarListener() {
        try {
            Log.i(TAG,
                    "removeRegistrarListener - Enter");
            ServiceConnection<Registrar, DiscoveryClient> conn = WhisperLinkUtil
                    .openDefaultRegistrarConnection();
            try {
                Registrar client = conn.connect();
                if (callbackHandler != null) {
                    synchronized (registrarLock) {
                        client.removeRegistrarListener(((CallbackProcessor) callbackHandler
                                .findProcessorByClass(RegistrarListener.class))
                                .getCallback());
                        Log.i(TAG,
                                "removeRegistrarListener - Exit");
                    }
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG,
                    "Exception msg= ", e);
        }
    }

    /**
     * Returns without effect when no server exists, for example before the first connection or on
     * a second stop.
     */
    private static void shutdownAdapter() {
        Log.i(TAG, "shutdownAdapter - Init");
        if (callbackHandler != null) {
            Log.i(TAG, "shutdownAdapter - Enter");
            stopHandler();
            callbackHandler.stop();
            callbackHandler = null;
            Log.i(TAG, "shutdownAdapter - Exit");
        }
    }

    /**
     * The listener is cleared first, so events arriving during shutdown are not delivered. The
     * available flag is reset last, so a later getHandler blocks until the next connection.
     */
    public static final void stop() {
        discoveryListener = null;
        shutdownAdapter();
        ConnectionManager.unregister(connectionCallback);
        available = false;
    }

    /**
     * Removes the tracked wrapper and reports that same instance. For an untracked id it reports a
     * new wrapper instead.
     */
    static final void notifyPlayerLost(Device device) {
        if (discoveryListener != null) {
            try {
                PlayerDeviceImpl playerDevice = playersByDevice.remove(device
                        .getId());
                if (playerDevice == null) {
                    playerDevice = new PlayerDeviceImpl(device);
                }
                discoveryListener.playerLost(playerDevice);
            } catch (Exception e) {
                Log.e(TAG,
                        "Exception in client discovery (removed) callback", e);
            }
        }
    }

    /**
     * Opens a media service connection to the device, addressed back to this app's callback
     * service derived from serviceId. It therefore relies on start having set serviceId.
     */
    static final ServiceConnection<MediaService, MediaServiceClient> createConnection(
            Device device) {
        DeviceCallbackInfo info = new DeviceCallbackInfo(serviceId, device);
        return new ServiceConnection<MediaService, MediaServiceClient>(device,
                info.getCallbackService(),
                new MediaServiceClient.Factory());
    }

    /**
     * Examples: routes {cloud} gives true, {inet, cloud} gives false, {inet} gives false, and no
     * routes or an empty map gives true.
     */
    private static boolean isCloudOnlyDevice(Device device) {
        // devices without known routes are treated as cloud-only
        if (device.hasRoutes()) {
            Map<String, ?> routes = device.getRoutes();
            Log.d(TAG, "device=" + device.getId() + " routes="
                    + routes.keySet().toString());
            if (routes.size() > 0) {
                if (routes.containsKey("cloud")) {
                    return routes.size() == 1;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null when the device id is already tracked. Otherwise it returns the shared handler,
     * which may block until the adapter is available.
     */
    static final DeviceCallback registerHandlerForDevice(Device device) {
        if (playersByDevice.containsKey(device.getId())) {
            Log.i(TAG,
                    "registerHandlerForDevice - already registered");
            return null;
        }

        // the shared media status handler is used for every device
        Log.i(TAG,
                "registerHandlerForDevice - getting from processor");
        return getHandler();
    }

    private static void stopHandler() {
        removeRegistrarListener();
        callbackHandler.stop();
    }

    public static final void start(Context context,
            PlayerDiscovery.Listener listener) {
        // Starts with the default service id.
        start(context, "amzn.thin.pl", listener);
    }

    public static final void start(Context context, String serviceId,
            PlayerDiscovery.Listener listener) {
        // All state is set before registering, so the connect task, which may run right after
        // register, sees the new listener, service id and filter.
        discoveryListener = listener;
        WhisperPlayControllerAdapter.serviceId = serviceId;
        packageName = context.getPackageName();
        discoveryFilter = new ServiceFilterImpl(
                WhisperPlayControllerAdapter.serviceId);
        playersByDevice.clear();
        ConnectionManager.register(context, connectionCallback);
    }

    /**
     * Prefers the tracked wrapper so the app receives the same instance. An untracked device gets
     * a new wrapper that is not added to the map.
     */
    static final void notifyPlayerDiscovered(Device device) {
        if (discoveryListener != null) {
            try {
                PlayerDeviceImpl playerDevice = playersByDevice.get(device
                        .getId());
                if (playerDevice == null) {
                    playerDevice = new PlayerDeviceImpl(device);
                }
                discoveryListener.playerDiscovered(playerDevice);
            } catch (Exception e) {
                Log.e(TAG,
                        "Exception in client discovery callback", e);
            }
        }
    }

    static final void updateDevice(String id, MediaStatus status, long moduleId) {
        // Status for ids not in playersByDevice is ignored.
        PlayerDeviceImpl playerDevice = playersByDevice.get(id);
        if (playerDevice != null) {
            playerDevice.notifyStatusChanged(status, moduleId);
        }
    }

    /**
     * Get the known devices matching the filter, without cloud-only devices.
     * 
     * @param client
     *            Registrar client
     * @param filter
     *            a ServiceFilter implementation
     * @return a list of devices that match the service filter provided
     * @throws TException
     */
    private static List<Device> findDevices(Registrar client,
            ServiceFilter filter) throws TException {

        List<Device> devices = client.getKnownDevices(filter);
        List<Device> allowedDevices = new ArrayList<Device>();
        for (Device d : devices) {
            if (!isCloudOnlyDevice(d)) {
                allowedDevices.add(d);
            }
        }
        return allowedDevices;
    }
}
