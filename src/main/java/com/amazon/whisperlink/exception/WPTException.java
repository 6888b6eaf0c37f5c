/*
 * Three constructors mirror TTransportException's: each passes the error code through as the
 * transport exception type, with an optional cause or message.
 */
package com.amazon.whisperlink.exception;

import org.apache.thrift.transport.TTransportException;

/**
 * A transport failure carrying the platform's error code as its type (for example 1 no route,
 * 1006 connection refused). It is a TTransportException, so it is caught wherever a server
 * transport's accept or a client connect fails, and getType returns the code.
 */
public class WPTException extends TTransportException {

    public WPTException(int type) {
        super(type);
    }

    public WPTException(int type, Throwable cause) {
        super(type, cause);
    }

    public WPTException(int type, String message) {
        super(type, message);
    }
}
