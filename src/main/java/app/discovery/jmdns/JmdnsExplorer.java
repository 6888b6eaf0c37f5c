package app.discovery.jmdns;

import android.content.Context;

import app.device.callback.DiscoveryListener;
import app.device.callback.Explorer;
import app.device.callback.ServiceDelta;
import app.discovery.rpc.Registrar;

import com.amazon.whisperlink.platform.p;
import com.amazon.whisperlink.platform.s;
import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.k;
import com.amazon.whisperlink.util.o;

/**
 * Class used for discovering WhisperLink devices on the network via mDNS.
 */
public class JmdnsExplorer implements Explorer {
    private static final String trueString = Boolean.TRUE.toString();

    /**
     * The enable switch
     */
    private volatile boolean enabled = true;

    /**
     * The wrapper for the underlying jmdns method calls.
     */
    private JmdnsManager explorer;
    private final Context context;
    private final boolean localOnly;

    /*
     * Set once stop(boolean) has stopped the explorer; cleared again by start().
     */
    private volatile boolean stopped = false;

    /**
     * Listener of found and lost devices and services
     */
    private volatile DiscoveryListener listener;

    /**
     * Responsible for registering providers.
     */
    private volatile Registrar registrar;

    public JmdnsExplorer(Context context, boolean localOnly) {
        this.context = context;
        this.localOnly = localOnly;

        // enabled starts true. The stored setting replaces it only when the runnable handed to k.b
        // runs.
        loadEnabledSetting();
    }

    /**
     * Start the underlying explorer if this explorer is enabled.
     */
    private void startExplorer() {
        if (isEnabled()) {
            // Start the Explorer search
            getExplorer().start(listener, registrar, localOnly);

        } else {
            e_2.a("JmdnsExplorer",
                    "JmdnsExplorer is not enabled. Skipping start");
        }
    }

    @Override
    public String getName() {
        return "mdns";
    }

    /**
     * Synchronized so only one JmdnsManager is ever created per explorer.
     */
    private synchronized JmdnsManager getExplorer() {
        if (explorer == null) {
            explorer = new JmdnsManager(context, this);
        }
        return explorer;
    }

    /**
     * Start or stop the underlying explorer according to the enabled setting.
     */
    private void refresh() {
        // Starting needs the listener and registrar from start(). Until then, enabling only logs.
        if (enabled) {
            if (listener == null || registrar == null) {
                e_2.d("JmdnsExplorer",
                        "DescriptionProvider and Registrar not initialized. Skipping Explorer start.");
                return;
            }
            startExplorer();
        } else {
            getExplorer().stop();
        }
    }

    /**
     * The transport id itself is not used; when enabled, the explorer is deactivated.
     */
    @Override
    public synchronized void onNetworkDisconnected(String transportId) {
        if (isEnabled()) {
            stop(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stopSearch() {
        getExplorer().stopSearch();
    }

    /**
     * Store the listener and registrar and start the explorer.
     */
    @Override
    public void start(DiscoveryListener listener, Registrar registrar, ServiceDelta delta) {
        this.listener = listener;
        this.registrar = registrar;
        // Clearing this lets later setting changes call refresh() again.
        stopped = false;
        startExplorer();
    }

    @Override
    public void search(boolean isAccountHintEnabled) {
        // Does not change the enabled field. The flag is only passed on to the manager's search().
        getExplorer().search(isAccountHintEnabled);
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    private s.a_2 settingsListener = new s.a_2() {

        @Override
        public void a(s.b_2 scope, String key,
                                                   String value) {
            boolean newValue = Boolean.parseBoolean(value);
            e_2.a("JmdnsExplorer", "Remote Settings - MDNS Enabled? " + newValue);
            // Acts only on an actual change, so repeated notifications of the same value do
            // nothing.
            if (newValue != JmdnsExplorer.this.enabled) {
                JmdnsExplorer.this.enabled = newValue;
                // Once stop(boolean) has stopped the explorer, changes only update enabled until
                // start() runs again.
                if (!stopped) {
                    refresh();
                }
            }
        }
    };

    private void loadEnabledSetting() {
        k.b("JmdnsExplorer_RegStng",
                new Runnable() {

                    @Override
                    public void run() {
                        // load cached settings and set up listener on explorer settings.
                        enabled = Boolean.parseBoolean(p.l().f().a(
                                s.b_2.AppLocal,
                                "wlink.mdns.explorer.enabled", trueString,
                                settingsListener));
                        e_2.a("JmdnsExplorer", "MDNS Enable value:" + enabled);
                    }

                });
    }

    public boolean isEnabled() {
        // return false, if the settings specifically
        // disable me.
        return enabled;
    }

    /**
     * Stop the underlying explorer and remember that it was deactivated.
     */
    @Override
    public void stop(boolean destroyServices) {
        // The argument is ignored. Every call stops the manager and blocks setting-driven
        // restarts.
        stopped = true;
        getExplorer().stop();
    }

    @Override
    public void startDiscoverable() {
        // nothing to do
    }

    @Override
    public void stopDiscoverable() {
        // listener is set only by start(); before it there is no listener to tell.
        if (listener != null) {
            listener.onExplorerRemoved(this);
        }
    }

    @Override
    public synchronized void onNetworkConnected(String transportId) {
        // The transport id is ignored. This restarts the search only once start() has supplied both
        // listener and registrar.
        if (listener != null && registrar != null) {
            startExplorer();
        }
    }

    @Override
    public void onChange(ServiceDelta delta, boolean forceRebuild) {
        getExplorer().resetSearch(o.a(true));
        getExplorer().addDiscoveryRecord(o.a());
    }

    /**
     * This method is called to clear the discovered deviceData cache.
     */
    @Override
    public synchronized void clearDiscoveredCache() {
        getExplorer().clearDiscoveredCache();
    }

    @Override
    public String[] getTransports() {
        String[] output = new String[1];
        output[0] = "inet";
        return output;
    }
}
