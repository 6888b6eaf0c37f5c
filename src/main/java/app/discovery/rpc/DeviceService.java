/*
 * Declares the remote operations of the discovery service: adding and removing user listeners,
 * looking up services, devices and user info, and reporting services that an explorer found, lost
 * or exchanged.
 */
package app.discovery.rpc;

import java.util.List;

import org.apache.thrift.TException;

public interface DeviceService {
    void registerUserListener(DeviceCallback cb, boolean returnUserInfoInCallback);

    DeviceServices getDeviceServicesBySid(String sid);

    void deregisterUserListener(DeviceCallback cb);

    DeviceCallback getDataExporterFor(String sid);

    Service getLocalService(String sid);

    Device getFullDeviceInfo();

    DeviceServices getDeviceServices();

    UserInfo getCurrentUserInfo(boolean returnAvatar);

    /**
     * Only the last three declare TException; the others can still throw it unchecked from
     * DeviceServiceClient.
     */
    void remoteServicesFound(Device d, List<Service> services, String explorerId) throws TException;

    DeviceServices exchangeDeviceServices(DeviceServices ds, String explorerId) throws TException;

    void remoteServicesLost(Device d, List<Service> services, String explorerId) throws TException;
}
