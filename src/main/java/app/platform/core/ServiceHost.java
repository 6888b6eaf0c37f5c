/*
 * Holds services by sid and serves them all through one SystemServer named "SystemServices", built
 * in the constructor with the given thread count and registrar; lookups read the map, and start
 * and stop go to that server.
 */
package app.platform.core;

import app.discovery.rpc.Registrar;
import app.server.WpServer;

import java.util.ArrayList;
import java.util.Map;

import org.apache.thrift.TException;

public class ServiceHost {
    private Map<String, BaseService> services;
    private WpServer server;

    public ServiceHost(Map<String, BaseService> services, int threadPoolCount, final
    Registrar registrar) {
        this.services = services;
        initServer(threadPoolCount, registrar);
    }

    protected void initServer(int threadPoolCount, final Registrar registrar) {
        // The server is built from a copy of the values taken now; later additions to the map
        // reach only lookups.
        ArrayList valueList = new ArrayList<>(services.values());
        WpServer.ServerBuilder builder = new WpServer.ServerBuilder(valueList);
        builder.setThreadCount(threadPoolCount);
        builder.setName("SystemServices");
        server =
                new SystemServer(builder, registrar);
    }

    public BaseService getService(String sid) {
        return services.get(sid);
    }

    public void stopServer() {
        server.stop();
    }

    public boolean hasService(String sid) {
        return services.containsKey(sid);
    }


    public void startServer() throws TException {
        server.start();
    }
}
