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
     * Set once setActive() has stopped the explorer; cleared again by start().
     */
    private volatile boolean isStarted = false;

    /**
     * DeviceInfo provider
     */
    private volatile DiscoveryListener description;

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
            getExplorer().start(description, registrar, localOnly);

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
            if (description == null || registrar == null) {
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
     * The name itself is not used; when enabled, the explorer is deactivated.
     */
    @Override
    public synchronized void setName(String name) {
        if (isEnabled()) {
            setActive(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop() {
        getExplorer().stopSearch();
    }

    /**
     * Store the listener and registrar and start the explorer.
     */
    public void start(DiscoveryListener description, Registrar registrar, ServiceDelta delta) {
        this.description = description;
        this.registrar = registrar;
        // Clearing this lets later setting changes call refresh() again.
        isStarted = false;
        startExplorer();
    }

    /**
     * start(listener, registrar, delta) under the name the discovery manager calls.
     */
    @Override
    public void onDiscovery(DiscoveryListener listener, Registrar registrar, ServiceDelta delta) {
        start(listener, registrar, delta);
    }

    /**
     * clearDiscoveredCache under the name the discovery manager calls as it refreshes.
     */
    @Override
    public void start() {
        clearDiscoveredCache();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Does not change the enabled field. The flag is only passed on to the manager's search().
        getExplorer().search(enabled);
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
                // Once setActive() has stopped the explorer, changes only update enabled until
                // start() runs again.
                if (!isStarted) {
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
    public void setActive(boolean active) {
        // The argument is ignored. Every call stops the manager and blocks setting-driven
        // restarts.
        isStarted = true;
        getExplorer().stop();
    }

    @Override
    public void pause() {
        // nothing to do
    }

    @Override
    public void resume() {
        // description is set only by start(); before it there is no listener to tell.
        if (description != null) {
            description.onExplorerRemoved(this);
        }
    }

    @Override
    public synchronized void search(String uuid) {
        // The uuid is ignored. This restarts the search only once start() has supplied both
        // listener and registrar.
        if (description != null && registrar != null) {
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
