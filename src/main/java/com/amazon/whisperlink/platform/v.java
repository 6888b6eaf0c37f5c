package com.amazon.whisperlink.platform;

/**
 * The type a platform registry is parameterised with.
 */
public interface v<T> {
}
