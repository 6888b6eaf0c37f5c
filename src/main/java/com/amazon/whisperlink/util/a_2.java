package com.amazon.whisperlink.util;

import app.discovery.rpc.DeviceCallback;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;

/**
 * {@link ServiceConnection} under its obfuscated name: each member hands the call on.
 */
public class a_2<N, T extends TServiceClient> {
    /** {@link ServiceConnection.ClientCallback} under its obfuscated name. */
    public interface a_3<N> extends ServiceConnection.ClientCallback<N> {
        void a(N client) throws TException;

        @Override
        default void accept(N client) throws TException {
            a(client);
        }
    }

    private final ServiceConnection<N, T> connection;

    public a_2(ServiceConnection<N, T> connection) {
        this.connection = connection;
    }

    public a_2(DeviceCallback callback, TServiceClientFactory<T> clientFactory) {
        this(new ServiceConnection<N, T>(callback, clientFactory));
    }

    /** connect() */
    public N b() throws TException {
        return connection.connect();
    }

    /** connect(timeout) */
    public N a(int connTimeout) throws TException {
        return connection.connect(connTimeout);
    }

    /** getClient() */
    public N d() {
        return connection.getClient();
    }

    /** disconnect() */
    public void a() {
        connection.disconnect();
    }
}
