/*
 * Adds readable getter names over q's one-letter accessors; both constructors pass their arguments
 * to q unchanged.
 */
package com.amazon.whisperlink.transport;

import java.util.Map;

import org.apache.thrift.transport.TTransport;

/**
 * Another name for {@link q}.
 */
public class WhisperLinkTransport extends q {
    public WhisperLinkTransport(TTransport delegate, String serviceId, String deviceUuid,
                                boolean client, String connectionId, String channel,
                                String protocol, Map<String, String> headers, boolean internal) {
        super(delegate, serviceId, deviceUuid, client, connectionId, channel, protocol, headers, internal);
    }

    /**
     * WhisperLinkServerTransport uses this form for each accepted connection, and its identity
     * fields stay null until readHeader runs.
     */
    public WhisperLinkTransport(TTransport accepted, String channel) {
        super(accepted, channel);
    }

    public String getServiceName() {
        return u();
    }

    public String getDeviceId() {
        return w();
    }

    public String getConnectionId() {
        return p();
    }

    public String getChannelId() {
        return n();
    }
}
