/*
 * Receives Android connectivity and Bluetooth state broadcasts and turns Wi-Fi or Ethernet
 * transitions into connected or disconnected events posted to a Handler, which later runs
 * onConnectivityChanged on its own thread. onReceive dispatches by action: Bluetooth on and off
 * are forwarded as "bt" through p.l(), and connectivity changes go through
 * handleConnectivityChange. The only state kept between broadcasts is lastNetworkType, where
 * TYPE_DUMMY means no network is tracked. A disconnect is posted only while a tracked network
 * exists, and a connect only when a newly active Wi-Fi or Ethernet network is confirmed connected.
 */
package app.obnevan.network;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.amazon.whisperlink.platform.p;
import com.amazon.whisperlink.util.e_2;

public class NetworkStateChangeListener extends BroadcastReceiver {
	private Handler handler;
	private int lastNetworkType;

	public NetworkStateChangeListener(Handler handler) {
		// Starting at TYPE_DUMMY means the first broadcast with a connected Wi-Fi network posts
		// true, while a first broadcast with no connectivity posts nothing.
		lastNetworkType = ConnectivityManager.TYPE_DUMMY;
		if (handler == null) {
			throw new IllegalArgumentException("Input handler is null");
		}
		this.handler = handler;
	}

	private void handleBluetoothState(Context context, Intent intent) {
		// A missing extra yields -1, which falls to the default branch and is ignored.
		int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
		switch (state) {
			case BluetoothAdapter.STATE_OFF:
				p.l().c("bt");
				break;
			case BluetoothAdapter.STATE_ON:
				p.l().b("bt");
				break;
			default:
		}
	}

	private void handleConnectivityChange(Context context, Intent intent) {
		ConnectivityManager connectivityManager = null;
		// The extra defaults to false when absent, so connectivity is assumed unless the broadcast
		// explicitly reports none.
		boolean hasConnectivity = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		if (hasConnectivity) {
			connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
			if (connectivityManager == null) {
				e_2.b("NetworkStateChangeListener", "No connectivity manager found on platform");
			}
		}
		// After the reset, repeated no-connectivity broadcasts post nothing more, because the
		// tracked type is already TYPE_DUMMY.
		if (!hasConnectivity || connectivityManager == null) {
			if (lastNetworkType == ConnectivityManager.TYPE_ETHERNET || lastNetworkType == ConnectivityManager.TYPE_WIFI) {
				postConnectivityChange(false);
			}
			lastNetworkType = ConnectivityManager.TYPE_DUMMY;
			e_2.a("NetworkStateChangeListener", "No connectivity, returning");
			return;
		}
		// If the tracked network is still connected, nothing is posted, so duplicate broadcasts on
		// the same network stay silent.
		boolean isConnected = isNetworkConnected(lastNetworkType, connectivityManager);
		e_2.a("NetworkStateChangeListener", "lastActiveNetwork, " + lastNetworkType + ", is connected? " + isConnected);
		if (!isConnected) {
			if (lastNetworkType != ConnectivityManager.TYPE_DUMMY) {
				postConnectivityChange(false);
				lastNetworkType = ConnectivityManager.TYPE_DUMMY;
			}
			// For example, if tracked Wi-Fi drops while Ethernet becomes active, false is posted
			// and then true, and lastNetworkType becomes TYPE_ETHERNET.
			NetworkInfo currActiveNetwork = connectivityManager.getActiveNetworkInfo();
			if (currActiveNetwork != null) {
				e_2.a("NetworkStateChangeListener", "currActiveNetwork: " + currActiveNetwork.getType() + " " + currActiveNetwork.getTypeName());
				if (isNetworkConnected(currActiveNetwork.getType(), connectivityManager)) {
					e_2.a("NetworkStateChangeListener", "currActiveNetwork: " + currActiveNetwork.getType() + " " + currActiveNetwork.getTypeName() + " is connected");
					postConnectivityChange(true);
					lastNetworkType = currActiveNetwork.getType();
				}
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		e_2.c("NetworkStateChangeListener", "onReceive intent : " + action);
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			handleConnectivityChange(context, intent);
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			handleBluetoothState(context, intent);
		}
	}

	private boolean isNetworkConnected(int networkType, ConnectivityManager connManager) {
		// Only Wi-Fi and Ethernet count, so mobile networks and TYPE_DUMMY are never reported as
		// connected.
		if (networkType != ConnectivityManager.TYPE_WIFI && networkType != ConnectivityManager.TYPE_ETHERNET) {
			return false;
		}
		NetworkInfo networkInfo = connManager.getNetworkInfo(networkType);
		return networkInfo != null && networkInfo.isConnected();
	}

	private void postConnectivityChange(final boolean isConnected) {
		e_2.a("NetworkStateChangeListener", "Posting Connectivity Change to: " + isConnected);
		// Posting defers the callback to the handler's thread instead of running it inside
		// onReceive.
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				NetworkStateChangeListener.this.onConnectivityChanged(isConnected);
			}
		});
	}

	public IntentFilter getIntentFilter() {
		// Meant to be overridden; this base version always throws.
		throw null;
	}

	protected void onConnectivityChanged(boolean isConnected) {
		// Meant to be overridden; this base version always throws.
		throw null;
	}
}
