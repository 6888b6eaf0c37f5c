/*
 * Runs a thread that drains the found verifier's queue, resolves each key to a device through the
 * discovery manager, and passes it to the executor only when the verifier's confirm timer says a
 * check is due. Each FoundTask checks reachability on its channel; on failure it clears the pair's
 * confirm timer, schedules a lost check with the lost verifier, and reports the device lost to
 * every explorer on that channel. Success does nothing more, so the existing timer keeps
 * throttling later checks of that pair.
 */
package app.discovery.verification;

import app.device.callback.DiscoveryManager;
import app.device.callback.Explorer;
import app.discovery.rpc.Device;

import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.j;
import com.amazon.whisperlink.util.k;
import com.amazon.whisperlink.util.o;

import org.apache.thrift.TException;

public class DeviceFoundTaskDispatcher extends Thread {
	
	private static final String TAG = "DeviceFoundTaskDispatcher";
	
	private final DeviceFoundVerifier verifier;
	private final DeviceLostVerifier lostVerifier;
	private final j executor;
	private final DiscoveryManager discoveryManager;
	
	public DeviceFoundTaskDispatcher(
			DeviceFoundVerifier verifier, DeviceLostVerifier lostVerifier, j executor, DiscoveryManager discoveryManager) {
		super(k.c(), "DeviceFoundTaskDispatcher");
		
		this.verifier = verifier;
		this.lostVerifier = lostVerifier;
		this.executor = executor;
		this.discoveryManager = discoveryManager;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			// Blocks until the verifier has a queued key.
			DeviceChannelKey task = verifier.takeNext();
			
			/*
			 * We would only get a null if there is an exception.
			 * Treat this like an interrupt.
			 */
			if (task == null) {
				break;
			}
			
			Device device = null;
			String deviceUuid = task.getDeviceUuid();
			try {
				// On a lookup failure the device stays null and this key is dropped, not requeued.
				device = discoveryManager.findDevice(deviceUuid);
			} catch (TException ex) {
				e_2.a(TAG, "Can't get device with uuid, uuid=" + deviceUuid);
			}
			
			// shouldVerify runs only for found devices, since it starts a timer for an unseen key.
			if (device != null && verifier.shouldVerify(task)) {
				executor.a(new FoundTask(device, task.getChannel()));
			}
		}
	}
	
	private class FoundTask extends j.b_2 {
		private final Device device;
		private final String channel;
		
		public FoundTask(Device device, String channel) {
			this.device = device;
			this.channel = channel;
		}

		@Override
		protected void a() {
			boolean success = checkReachable(device, channel);
			e_2.a(TAG, "device=" + o.c(device) + ", channel=" + channel + ", success=" + success);
			
			String uuid = device.getUuid();
			if (!success) {
				// Without a timer, the next enqueued key for this pair is verified at once instead
				// of waiting out the interval.
				verifier.clearTimer(uuid, channel);
				lostVerifier.scheduleLostCheck(uuid, channel);

				// Notify the discovery manager that the device is lost on this channel
				notifyLost(device, channel);
			}
		}
	}

	/*
	 * Go through the explorers on the channel and notify about lost dev
	 */
    private void notifyLost(Device device, String channel) {
        for (Explorer explorer : discoveryManager.findExplorersByTransport(channel)) {
            discoveryManager.onDeviceLost(explorer, device);
        }
    }

	boolean checkReachable(Device device, String channel) {
		return o.a(device, channel, timeoutFor(channel));
	}
	
	private int timeoutFor(String channel) {
		// The cloud channel gets 20000 ms; every other channel gets 15000 ms.
		if ("cloud".equals(channel)) {
			return 20000;
		}
		return 15000;
	}
	
}
