/*
 * A Delayed entry for the lost verifier's DelayQueue, naming a device and channel to re-check once
 * its deadline passes. The deadline is fixed at construction as now plus multiplier times the
 * interval, and nextAttempt builds a new task with the multiplier doubled, so with a 1 minute
 * interval the checks come due 1, 2 and 4 minutes after each scheduling and a fourth is refused.
 * Ordering by deadline lets the queue release the earliest task first.
 */
package app.discovery.verification;

import com.amazon.whisperlink.util.i;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class DeviceLostTask implements Delayed {
	
	private final int multiplier;
	private final long intervalMillis;
	private final long deadlineMillis;
	
	private final String deviceUuid;
	private final String channel;

	public DeviceLostTask(long confirmIntervalMillis, String deviceUuid, String channel) {
		this(confirmIntervalMillis, 1, deviceUuid, channel);
	}
	
	DeviceLostTask(long confirmIntervalMillis, int multiplier, String deviceUuid, String channel) {
		if (confirmIntervalMillis < 0) {
			throw new IllegalArgumentException("Invalid confirm interval, interval=" + confirmIntervalMillis);
		}
		// Only the upper bound of 4 is enforced here.
		if (!isWithinMaxMultiplier(multiplier)) {
			throw new IllegalArgumentException("Input multiply factor exceeds maximum allowed multiple factor, factor=" + multiplier);
		}
		
		if (i.a(deviceUuid)) {
			throw new IllegalArgumentException("Invalid input uuid, uuid=" + deviceUuid);
		}
		
		if (i.a(channel)) {
			throw new IllegalArgumentException("Invalid input channel, channel=" + channel);
		}
		
		// The int multiplier is widened to long before multiplying, e.g. 4 * 60000 gives 240000
		// ms.
		this.deadlineMillis = System.currentTimeMillis() + (multiplier * confirmIntervalMillis);
		this.multiplier = multiplier;
		this.intervalMillis = confirmIntervalMillis;
		this.deviceUuid = deviceUuid;
		this.channel = channel;
	}

	@Override
	public int compareTo(Delayed o) {
		if (!(o instanceof DeviceLostTask)) {
			// Only DeviceLostTask instances can be ordered against each other.
			throw new UnsupportedOperationException();
		}
		DeviceLostTask that = (DeviceLostTask) o;
		return ((Long) this.deadlineMillis).compareTo(that.getDeadlineMillis());
	}
	
	public DeviceLostTask nextAttempt() {
		// The sequence 1, 2, 4 is allowed; doubling 4 to 8 fails the bound, and the null return
		// ends the retries.
		int nextMultiplier = multiplier * 2;
		if (!isWithinMaxMultiplier(nextMultiplier)) {
			return null;
		}
		
		return new DeviceLostTask(intervalMillis, nextMultiplier, deviceUuid, channel);
	}
	
	public long getDeadlineMillis() {
		return this.deadlineMillis;
	}
	
	public String getDeviceUuid() {
		return this.deviceUuid;
	}
	
	public String getChannel() {
		return this.channel;
	}
	
	public boolean matches(String deviceUuid, String channel) {
		return this.deviceUuid.equals(deviceUuid) && this.channel.equals(channel);
	}

	@Override
	public long getDelay(TimeUnit unit) {
		// The delay turns zero or negative once the deadline passes, which is when the queue lets
		// take return the task.
		long delay = deadlineMillis - System.currentTimeMillis();
		return unit.convert(delay, TimeUnit.MILLISECONDS);
	}
	
	// The multiplier doubles on every retry and may not exceed 4.
	private boolean isWithinMaxMultiplier(int multiplier) {
		return multiplier <= 4;
	}
}
