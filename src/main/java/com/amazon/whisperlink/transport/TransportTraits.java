/*
 * Holds mutable channel traits whose natural order ranks channels by lossiness and then by
 * latency; the secure flag plays no part in the order.
 */
package com.amazon.whisperlink.transport;

/**
 * What a channel offers. Channels are tried in this order: not lossy before lossy, then lower
 * latency first.
 */
public class TransportTraits implements Comparable<TransportTraits> {
    private int latency;
    private boolean lossy;
    private boolean secure;

    public int getLatency() {
        return latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public boolean isLossy() {
        return lossy;
    }

    public void setLossy(boolean lossy) {
        this.lossy = lossy;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    @Override
    public int compareTo(TransportTraits o) {
        // Lossiness decides first: a channel that is not lossy with latency 50 sorts before a
        // lossy one with latency 5, because -1 is returned for it.
        if (lossy != o.lossy) {
            return lossy ? 1 : -1;
        }
        // When lossiness ties, latency ascends, so 10 sorts before 20.
        return Integer.compare(latency, o.latency);
    }
}
