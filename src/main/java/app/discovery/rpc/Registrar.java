/*
 * Declares the calls that a registrar serves: registering and deregistering services, callbacks
 * and data exporters; searching through explorers and cancelling searches; switching
 * discoverability; and querying known devices, their services and their connection info. Every
 * method may throw TException, so each call has to handle transport and protocol failures.
 */
package app.discovery.rpc;

import java.util.List;

import org.apache.thrift.TException;

/**
 * The registrar ("amzn.reg"): registration, search, discoverability and queries. Each method is
 * one call that ServiceProcessor dispatches by the same name.
 */
public interface Registrar {
    Service registerService(Service service, List<String> filter) throws TException;

    void deregisterService(Service description) throws TException;

    DeviceCallback registerCallback(String callbackIdPrefix, String internalTransport, int accessLevel, short version) throws TException;

    void deregisterCallback(DeviceCallback cb) throws TException;

    List<Service> getLocalRegisteredServices() throws TException;

    void search(Service criteria, List<String> explorerIds) throws TException;

    /**
     * Unlike search, searchAll takes a timeout flag, which travels as field 3 of SearchAllArgs.
     */
    void searchAll(Service criteria, List<String> explorerIds, boolean timeout) throws TException;

    void cancelSearch(List<String> explorerIds) throws TException;

    void addRegistrarListener(DeviceCallback listener) throws TException;

    void removeRegistrarListener(DeviceCallback listener) throws TException;

    List<Device> getKnownDevices(ServiceFilter filter) throws TException;

    void verifyConnectivity(List<Device> devices) throws TException;

    List<Service> getFilteredServices(ServiceFilter filter) throws TException;

    List<DeviceServices> getAllServices() throws TException;

    List<Service> getServicesByDevice(Device device) throws TException;

    Device getDevice(String uuid) throws TException;

    ConnectionInfo getConnectionInfo(String uuid) throws TException;

    void clearDiscoveredCache() throws TException;

    List<String> getAvailableExplorers() throws TException;

    void setDiscoverable(boolean isDiscoverable, int timeout, List<String> explorerIds) throws TException;

    void registerDataExporter(Service dataExporter, List<String> supportedServices) throws TException;

    void deregisterDataExporter(Service dataExporter) throws TException;

    void whisperlinkConsumerInit(String consumerId) throws TException;

    String getAppId(String sid) throws TException;

    // The local registered services under their other name.
    default List<Service> getServices() throws TException {
        // Implementations inherit this delegation. Overriding getLocalRegisteredServices changes
        // both methods, while overriding only getServices makes the two return different results.
        return getLocalRegisteredServices();
    }
}
