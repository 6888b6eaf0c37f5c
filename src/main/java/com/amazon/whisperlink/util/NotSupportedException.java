package com.amazon.whisperlink.util;

/**
 * Thrown by a component that cannot work on this device, for example an explorer whose
 * transport is missing. Unchecked, so it passes through interfaces that declare no exceptions.
 */
public class NotSupportedException extends RuntimeException {
}
