/*
 * Holds the queue of device and channel pairs awaiting a found check and the per-pair confirm
 * timers that throttle those checks. enqueueDevices replaces the queue with keys built from a
 * device list; the dispatcher thread made by start takes keys from it and calls shouldVerify
 * before checking. Timers are created on a pair's first check and are removed by
 * pruneExpiredConfirms, by clearTimer after a failed check, or by removeTransport. The mutators
 * are synchronized on the instance, but takeNext is not, so the dispatcher can block on an empty
 * queue without holding the lock enqueueDevices needs.
 */
package app.discovery.verification;

import app.device.callback.DiscoveryManager;
import app.discovery.rpc.Device;

import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.j;
import com.amazon.whisperlink.util.o;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * DeviceFoundVerifier is responsible for checking the validity of a device
 * and a corresponding channel.
 */
public class DeviceFoundVerifier implements DeviceVerifier {
	
	private static final String TAG = "DeviceFoundVerifier";
	
	/**
	 * Device and channel pairs awaiting a connectivity check.
	 */
	private final BlockingQueue<DeviceChannelKey> pendingQueue;
	
	private final long confirmIntervalMillis;
	private final DiscoveryManager discoveryManager;
	private final DeviceLostVerifier lostVerifier;
	
	private final j executor;
	
	private static final long SHUTDOWN_WAIT_MILLIS = TimeUnit.SECONDS.toMillis(2);
	private static final long SHUTDOWN_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(5);
	
	/**
	 * default interval between checking connectivity for a device
	 */
	private static final long DEFAULT_CONFIRM_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(30);
	
	private Thread thread;
	
	/**
	 * Confirm timers per device and channel.
	 */
	private final Map<DeviceChannelKey, ConfirmTimer> confirmTimers = new ConcurrentHashMap<DeviceChannelKey, ConfirmTimer>();
	
	public DeviceFoundVerifier(DiscoveryManager discoveryManager, DeviceLostVerifier lostVerifier) {
		this(
			discoveryManager,
			lostVerifier,
			DEFAULT_CONFIRM_INTERVAL_MILLIS
		);
	}
	
	DeviceFoundVerifier(
			DiscoveryManager discoveryManager, 
			DeviceLostVerifier lostVerifier, 
			long confirmIntervalMillis) {
		
		// The queue has no capacity bound.
		this.pendingQueue = new LinkedBlockingQueue<DeviceChannelKey>();
		this.confirmIntervalMillis = confirmIntervalMillis;
		this.discoveryManager = discoveryManager;
		this.lostVerifier = lostVerifier;
		this.executor = new j("DeviceFoundVerifier");
	}


	public synchronized void enqueueDevices(List<Device> devices) {
		if (devices == null) {
			return;
		}
		
		Set<DeviceChannelKey> pending = buildPending(devices);
		// Keys not yet taken from an earlier list are discarded, so the queue holds only the
		// latest list, each pair once because the keys come from a set.
		pendingQueue.clear();
		pendingQueue.addAll(pending);
	}
	
	public synchronized void removeTransport(String transport) {
		removePendingForTransport(transport);
		removeTimersForTransport(transport);
	}
	
	public synchronized void pruneExpiredConfirms() {
		Iterator<Map.Entry<DeviceChannelKey, ConfirmTimer>> timersIter = confirmTimers.entrySet().iterator();
		while (timersIter.hasNext()) {
			Map.Entry<DeviceChannelKey, ConfirmTimer> mapEntry = timersIter.next();
			ConfirmTimer confirmTimer = mapEntry.getValue();
			// isExpired also returns true when the clock went back, so such timers are dropped
			// too.
			if (confirmTimer.isExpired()) {
				timersIter.remove();
			}
		}
	}
	
	public synchronized void start() {
		
		executor.a(6);
		thread = new DeviceFoundTaskDispatcher(this, lostVerifier, executor, discoveryManager);
		thread.start();
	}

	public synchronized void stop() {
		if (thread != null) {
			// The interrupt makes takeNext return null, which ends the dispatcher loop.
			thread.interrupt();
		}
		executor.a(SHUTDOWN_WAIT_MILLIS, SHUTDOWN_TIMEOUT_MILLIS);
	}
	
	/**
	 * With the default 30 s interval, the first call for a key creates a timer and returns true; a
	 * call 10 s later returns false; once more than 30 s have passed it returns true, and since
	 * the timer is not restarted every later call does too until the timer is pruned or cleared.
	 */
	public synchronized boolean shouldVerify(DeviceChannelKey task) {
		ConfirmTimer timer = confirmTimers.get(task);
		if (timer == null) {
			startTimer(task);
			return true;
		}
		return timer.isExpired();
	}
	
	/**
	 * Replaces any timer already stored for the key; callers in this class hold the instance lock.
	 */
	void startTimer(DeviceChannelKey task) {
		confirmTimers.put(task, new ConfirmTimer(confirmIntervalMillis));
	}
	
	private void removePendingForTransport(String transport) {
		for (Iterator<DeviceChannelKey> keysIter = pendingQueue.iterator(); keysIter.hasNext(); ) {
			DeviceChannelKey task = keysIter.next();
			if (transport.equals(task.getChannel())) {
				// The queue's iterator supports removal, so matching keys leave the queue in
				// place.
				keysIter.remove();
			}
		}
	}

	private void removeTimersForTransport(String transport) {
		for (Iterator<Map.Entry<DeviceChannelKey, ConfirmTimer>> timersIter = confirmTimers.entrySet().iterator(); timersIter.hasNext(); ) {
			Map.Entry<DeviceChannelKey, ConfirmTimer> mapEntry = timersIter.next();
			DeviceChannelKey task = mapEntry.getKey();
			if (transport.equals(task.getChannel())) {
				timersIter.remove();
			}
		}
	}
	
	/**
	 * Blocks until the next pending task is available; returns null when interrupted.
	 */
	public DeviceChannelKey takeNext() {
		try {
			// Not synchronized, so blocking here does not hold the instance lock.
			return pendingQueue.take();
		} catch (InterruptedException ex) {
			e_2.a(TAG, "Interrupted while waiting for next task");
		}
		
		return null;
	}
	
	public synchronized void clearTimer(String deviceUuid, String channel) {
		// A freshly built key finds the stored timer because equality uses only uuid and channel;
		// a uuid or channel failing the key's check throws.
		DeviceChannelKey lookupKey = new DeviceChannelKey(deviceUuid, channel);
		confirmTimers.remove(lookupKey);
	}

    private Set<DeviceChannelKey> buildPending(List<Device> devices) {
		Set<DeviceChannelKey> pendingTasks = new HashSet<DeviceChannelKey>();
		for (Device device : devices) {
			if (o.f(device)) {
				continue;
			}
			// A device whose flags are zero yields no keys, the same case
			// DeviceLostVerifier.findDevice rejects.
			if (device.getFlags() == 0) {
				continue;
			}
			
			String uuid = device.getUuid();
			// Each route name is a channel; routes named inet and wfd yield the single key for
			// inet.
			Set<String> channels = device.getRoutes().keySet();
			for (String channel : channels) {
				if (!isConfirmableTransport(channel)) {
					continue;
				}
				pendingTasks.add(new DeviceChannelKey(uuid, channel));
			}
		}
		
		return pendingTasks;
	}

	private boolean isConfirmableTransport(String channel) {
		return !"wfd".equals(channel);
	}
	

}
