/*
 * Coordinates two verifiers: a found verifier that re-checks reachability of listed devices on
 * each route, and a lost verifier that re-checks pairs whose check failed. The constructor hands
 * the lost verifier to the found verifier so failures can be passed on. The started flag gates the
 * lifecycle: verifyDevices throws until start has run, and a repeated start or stop only logs and
 * returns.
 */
package app.discovery.verification;

import app.device.callback.DiscoveryManager;
import app.discovery.rpc.Device;

import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.i;

import java.util.List;

public class ConnectivityVerifier {
	
	private static final String TAG = "ConnectivityVerifier";
	
	private DeviceLostVerifier lostVerifier;
	private DeviceFoundVerifier foundVerifier;
	
	private volatile boolean started;
	
	public ConnectivityVerifier(DiscoveryManager discoveryManager) {
		// The lost verifier is built first because the found verifier takes it as a collaborator.
		DeviceLostVerifier lostVerifier = new DeviceLostVerifier(discoveryManager);
		DeviceFoundVerifier foundVerifier = new DeviceFoundVerifier(discoveryManager, lostVerifier);
		setVerifiers(discoveryManager, foundVerifier, lostVerifier);
	}
	
	private void setVerifiers(DiscoveryManager discoveryManager, DeviceFoundVerifier foundVerifier, DeviceLostVerifier lostVerifier) {
		this.foundVerifier = foundVerifier;
		this.lostVerifier = lostVerifier;
		// A new instance is stopped until start is called.
		started = false;
	}
	
	public void stop() {
		if (!started) {
			e_2.d(TAG, "Already stopped, don't stop again");
			return;
		}
		started = false;
		lostVerifier.stop();
		foundVerifier.stop();
	}
	
	public boolean verifyDevices(List<Device> devices) {
		if (!started) {
			throw new IllegalStateException("Can't check devices before validator is started");
		}
		
		if (devices == null || devices.isEmpty()) {
			e_2.c(TAG, "No devices to verifiy, return");
			return false;
		}
		
		/*
		 * Enqueue the devices into the foundVerifier first, then prune its
		 * expired confirm timers and clear the pending lost checks.
		 */
		foundVerifier.enqueueDevices(devices);
		foundVerifier.pruneExpiredConfirms();
		// Dropping every pending lost check leaves the new device list to be judged by the found
		// side; a failed found check schedules a fresh lost check.
		lostVerifier.clearPending();
		
		return true;
	}

	public void start() {
		if(started == true) {
			e_2.d(TAG, "Already started, don't start again");
			return;
		}
		lostVerifier.start();
		foundVerifier.start();
		// The flag is set only after both verifiers have started.
		started = true;
	}

	public void removeTransport(String transport) {
		// A transport failing this check throws before either verifier is changed.
		if (i.a(transport)) {
			throw new IllegalArgumentException("Invalid transport id=" + transport);
		}
		
		this.lostVerifier.removeTransport(transport);
		this.foundVerifier.removeTransport(transport);
	}
}
