package com.amazon.whisperlink.transport;

/**
 * {@link l} under its readable name.
 */
public class TransportFactory extends l {
    TransportFactory() {
    }

    public static TransportFactory getInstance() {
        return (TransportFactory) e();
    }
}
