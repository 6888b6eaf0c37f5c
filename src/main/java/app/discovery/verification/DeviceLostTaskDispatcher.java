package app.discovery.verification;

import app.device.callback.DiscoveryManager;
import app.device.callback.Explorer;
import app.discovery.rpc.Device;

import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.j;
import com.amazon.whisperlink.util.k;
import com.amazon.whisperlink.util.o;

/**
 * This thread loads in the incoming tasks from the pendingQueue
 * and dispatches a deviceLostTask for execution
 */
public class DeviceLostTaskDispatcher extends Thread {
	
	private static final String TAG = "DeviceLostTaskDispatcher";
	
	private final DeviceLostVerifier lostVerifier;
	private final DiscoveryManager discoveryManager;
	private final j executor;

	public DeviceLostTaskDispatcher(DeviceLostVerifier lostVerifier, DiscoveryManager discoveryManager, j executor) {
		super(k.c(), "DeviceLostTaskDispatcher");
		
		this.lostVerifier = lostVerifier;
		this.discoveryManager = discoveryManager;
		this.executor = executor;
	}
	@Override
	public void run() {
		// The loop ends on interrupt, seen either through the flag or through takeNext returning
		// null.
		while (!Thread.currentThread().isInterrupted()) {
			DeviceLostTask task = lostVerifier.takeNext();
			
			/*
			 * We would only get a null if there is an exception.
			 * Treat this like an interrupt.
			 */
			if (task == null) {
				break;
			}
			
			// Each due task runs on the executor, so the dispatcher returns to waiting right away.
			executor.a(new LostTask(task));
		}
	}
	
	private class LostTask extends j.b_2 {
		
		private final DeviceLostTask task;
		
		public LostTask(DeviceLostTask task) {
			this.task = task;
		}
		
		
		@Override
		protected void a() {
			String deviceUuid = task.getDeviceUuid();
			String channel = task.getChannel();
			
			// Null means the device is gone, has zero flags, or no longer has a route for this
			// channel.
			Device device = lostVerifier.findDevice(deviceUuid, channel);
			if (device == null) {
				/*
				 * Don't attempt to schedule a retry, just drop
				 * any pending checks for this device and channel.
				 */
				lostVerifier.removePending(deviceUuid, channel);
				return;
			}
			
			boolean success = checkReachable(device, channel);
			e_2.a(TAG, "device=" + o.h(device) + ", channel=" + channel + ", success=" + success);
			if (success) {
				// A reachable device is announced again to the channel's explorers, and no further
				// check is queued for this task.
				notifyFound(device, channel);
			} else {
				// Loss was already reported by the found side when this check was scheduled, so
				// this side only reports recovery or retries.
				lostVerifier.scheduleRetry(task);
			}
		}
	}

	/*
	 * Go through the explorers on the channel and notify about the reachable device
	 */
	private void notifyFound(Device device, String channel) {
        for (Explorer explorer : discoveryManager.findExplorersByTransport(channel)) {
            discoveryManager.onDeviceFound(explorer, device);
        }		
	}
	
	boolean checkReachable(Device device, String channel) {
		// A fixed 30000 ms timeout, longer than the found side's 15000 or 20000 ms.
		return o.a(device, channel, 30000);
	}
	
	

}
