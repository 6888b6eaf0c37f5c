package app.platform.core;

import app.discovery.rpc.Registrar;
import app.server.WpServer;

import java.util.ArrayList;
import java.util.Map;

import org.apache.thrift.TException;

public class ServiceHost {
    private Map<String, BaseService> services;
    private WpServer router;

    /**
     * The server is built here but only serves once startServer is called.
     */
    public ServiceHost(Map<String, BaseService> services, int threadPoolCount, final
    Registrar discoveryService) {
        this.services = services;
        initServer(threadPoolCount, discoveryService);
    }

    /**
     * Runs from the constructor with services already set, so an override sees the map but no
     * subclass fields.
     */
    protected void initServer(int threadPoolCount, final Registrar discoveryService) {
        // A copy of the values at construction. Services added to the map later are reported by
        // hasService but are not in this list.
        ArrayList valueList = new ArrayList<>(services.values());
        WpServer.ServerBuilder builder = new WpServer.ServerBuilder(valueList);
        builder.setThreadCount(threadPoolCount);
        builder.setName("SystemServices");
        router =
                new SystemServer(builder, discoveryService);
    }

    public BaseService getService(String sid) {
        return services.get(sid);
    }

    public void stopServer() {
        router.stop();
    }

    public boolean hasService(String sid) {
        return services.containsKey(sid);
    }


    public void startServer() throws TException {
        router.start();
    }
}
