package app.discovery.verification;

/**
 * A time object that lets the user confirm if the time
 * has elapsed. The start time is reset when the clock
 * goes backwards. This is suitable for very approximate
 * calculations, not useful for precise time intervals.
 * 
 */
public class ConfirmTimer {
	private long startedAt;
	
	private final long intervalMillis;
	
	public ConfirmTimer(long intervalMillis) {
		// Zero is allowed. Such a timer expires as soon as the clock moves past its start.
		if (intervalMillis < 0) {
			throw new IllegalArgumentException("Invalid timestamp=" + intervalMillis);
		}
		
		this.intervalMillis = intervalMillis;
		this.startedAt = System.currentTimeMillis();
	}
	
	public synchronized boolean isExpired() {
		long currentTs = System.currentTimeMillis();
		long elapsed = currentTs - startedAt;
		boolean valid = elapsed >= 0;
		
		/*
		 * Not valid implies the clock was set back, so no elapsed
		 * calculation can be done. Reset the starting time and treat
		 * the timer as expired.
		 */
		if (!valid) {
			startedAt = currentTs;
		}
		
		// The comparison is strict: with a 30000 ms interval, 30000 ms elapsed is not yet expired
		// but 30001 ms is. A clock that went back yields true once, and timing then restarts from
		// now.
		return !valid || (currentTs - startedAt) > intervalMillis;
	}
}
