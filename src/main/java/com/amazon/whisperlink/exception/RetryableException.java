/*
 * A checked wrapper that marks a failed attempt as retryable. getException returns the same
 * WPTException that was passed as the cause, so a caller can rethrow it or read its code.
 */
package com.amazon.whisperlink.exception;

/**
 * A failed connection attempt that may be tried again. It wraps the WPTException that the
 * attempt would otherwise have thrown.
 */
public class RetryableException extends Exception {
    private final WPTException exception;

    public RetryableException(String message, WPTException exception) {
        super(message, exception);
        this.exception = exception;
    }

    public WPTException getException() {
        return exception;
    }
}
