/*
 * Declares a single readiness check, which the channel factory interfaces answer.
 */
package com.amazon.whisperlink.transport;

/**
 * A channel that can tell whether it can carry connections now.
 */
public interface Transport {
    boolean isReady();
}
