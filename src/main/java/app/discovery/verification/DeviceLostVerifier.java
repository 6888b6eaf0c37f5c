package app.discovery.verification;

import app.device.callback.DiscoveryManager;
import app.discovery.rpc.Device;

import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.j;

import java.util.Iterator;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

/**
 * DeviceLostVerifier checks if it can be confirmed that a device has been
 * lost.
 */
public class DeviceLostVerifier implements DeviceVerifier {

	private static final String TAG = "DeviceLostVerifier";

	/**
	 * DelayQueue lists the elements awaiting execution. The items are consumed
	 * when the execution time is due.
	 */
	private final DelayQueue<DeviceLostTask> pendingQueue;
	
	private final j executor;
	
	/**
	 * Interval for checking the device for whether
	 * lost has occurred.
	 */
	private final long confirmIntervalMillis;
	
	private final DiscoveryManager discoveryManager;
	
	private static final long SHUTDOWN_WAIT_MILLIS = TimeUnit.SECONDS.toMillis(2);
	private static final long SHUTDOWN_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(5);
	
	/**
	 * The duration in milliseconds before confirming whether a device has been lost
	 */
	private static final long DEFAULT_CONFIRM_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(1);  // 1m
	
	private DeviceLostTaskDispatcher dispatcher;
	
	public DeviceLostVerifier(DiscoveryManager discoveryManager) {
		this(
			discoveryManager,
			DEFAULT_CONFIRM_INTERVAL_MILLIS
		);
	}
	
	DeviceLostVerifier(DiscoveryManager discoveryManager, long confirmIntervalMillis) {
		this.discoveryManager = discoveryManager;
		this.confirmIntervalMillis = confirmIntervalMillis;
		
		this.pendingQueue = new DelayQueue<DeviceLostTask>();
		this.executor = new j("DeviceLostVerifier");
	}
	
	public synchronized void scheduleLostCheck(String deviceUuid, String channel) {
		// Any older pending check for the pair is dropped first, so the pair's wait restarts from
		// now.
		removePending(deviceUuid, channel);
		// Cloud channels are never lost-checked.
		if (isLostCheckable(channel)) {
			pendingQueue.add(new DeviceLostTask(confirmIntervalMillis, deviceUuid, channel));
		}
	}
	
	/**
	 * Blocks until the next task is due; returns null when interrupted.
	 */
	public DeviceLostTask takeNext() {
		// Not synchronized, so a blocking take does not hold the lock that scheduleLostCheck,
		// scheduleRetry and stop need.
		try {
			return pendingQueue.take();
		} catch (InterruptedException ex) {
			e_2.a(TAG, "Interrupted while waiting for next task");
		}
		
		return null;
	}
	
	public synchronized void start() {
		executor.a(1);
		dispatcher = new DeviceLostTaskDispatcher(this, discoveryManager, executor);
		dispatcher.start();
	}
	
	public synchronized void stop() {
		if (dispatcher != null) {
			dispatcher.interrupt();
		}
		executor.a(SHUTDOWN_WAIT_MILLIS, SHUTDOWN_TIMEOUT_MILLIS);
	}
	
	public Device findDevice(String deviceUuid, String channel) {
		Device device = discoveryManager.getDevice(deviceUuid);
		
		// A device with zero flags counts as absent, matching the found side, which skips such
		// devices.
		if (device == null || device.getFlags() == 0 || !device.getRoutes().containsKey(channel)) {
			return null;
		}
		return device;
	}
	
	private boolean isLostCheckable(String channel) {
		return !"cloud".equals(channel);
	}
	
	private boolean hasPendingLost(String deviceUuid, String channel) {
		// Iterating a DelayQueue includes tasks that are not yet due.
		for (DeviceLostTask task : pendingQueue) {
			if (task.matches(deviceUuid, channel)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Retry chain: the multiplier goes 1, 2, then 4, and the next value, 8, exceeds the cap. A
	 * pair is therefore retried at most twice after its first check.
	 */
	public synchronized void scheduleRetry(DeviceLostTask task) {
		DeviceLostTask next = task.nextAttempt();
		if (next == null) {
			return;
		}
		
		/*
		 * Don't queue a retry if a check is already pending
		 * for this device and channel.
		 */
		if (hasPendingLost(next.getDeviceUuid(), next.getChannel())) {
			return;
		}
		
		pendingQueue.add(next);
	}
	
	public synchronized void removePending(String deviceUuid, String channel) {
		for (Iterator<DeviceLostTask> tasksIter = pendingQueue.iterator(); tasksIter.hasNext(); ) {
			DeviceLostTask task = tasksIter.next();
			if (task.matches(deviceUuid, channel)) {
				tasksIter.remove();
			}
		}
	}
	
	public synchronized void clearPending() {
		pendingQueue.clear();
	}
	
	public synchronized void removeTransport(String transport) {
		for (Iterator<DeviceLostTask> retriesIter = pendingQueue.iterator(); retriesIter.hasNext(); ) {
			DeviceLostTask pendingRetry = retriesIter.next();
			if (transport.equals(pendingRetry.getChannel())) {
				retriesIter.remove();
			}
		}
	}
}
