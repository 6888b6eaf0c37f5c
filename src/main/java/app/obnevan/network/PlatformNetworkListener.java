/*
 * Broadcast receiver subclass that filters for connectivity and Bluetooth state broadcasts. It
 * turns each connectivity verdict into one of two calls on p.l(), both naming the network "inet".
 */
package app.obnevan.network;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.amazon.whisperlink.platform.p;

/**
 * The listener the platform's start registers: it hears connectivity and Bluetooth changes, and
 * tells the platform that the "inet" network (Wi-Fi or Ethernet) came up or went down.
 */
public class PlatformNetworkListener extends NetworkStateChangeListener {
    public PlatformNetworkListener(Handler handler) {
        super(handler);
    }

    @Override
    public IntentFilter getIntentFilter() {
        // One filter carries both actions, so this receiver gets connectivity and Bluetooth
        // adapter state broadcasts alike.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    @Override
    protected void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            p.l().b("inet");
        } else {
            p.l().c("inet");
        }
    }
}
