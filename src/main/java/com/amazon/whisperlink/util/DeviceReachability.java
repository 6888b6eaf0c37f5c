package com.amazon.whisperlink.util;

import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceService;
import app.discovery.rpc.DeviceServiceClient;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.Registrar;
import app.discovery.rpc.Service;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;

/**
 * Re-sends the local device's services to a remote device so it can reach back over a given
 * channel.
 */
public class DeviceReachability {

    /**
     * 10 s, that is 10000 ms, passed as the connect timeout.
     */
    private static final long TIMEOUT = TimeUnit.SECONDS.toMillis(10);

    /**
     * Checks whether given {@link Device} is able to connect to a service using given transport using
     * symmetrical connection
     *
     * @param device for which to check connectivity
     * @param channel to check connectivity
     * @return true if able to make connection
     */
    public static boolean isServiceReachable(Device device, String channel) {
        if (device == null) {
            return false;
        }
        if (StringUtil.isBlank(channel)) {
            return false;
        }
        // The channel must map to a protocol name. A blank result means the channel cannot be
        // checked, and the method returns false.
        String protocol = TransportNameMapper.toProtocolName(channel);
        if (StringUtil.isBlank(protocol)) {
            return false;
        }
        // Gathered before connecting to the remote device, so a missing local description never
        // opens a remote connection.
        DeviceServices deviceServices = getServiceDescriptor();
        if (deviceServices == null) {
            return false;
        }
        Service dmgrDescriptor = WhisperLinkUtil.createDmgrDescriptor();
        ServiceConnection<DeviceService, DeviceServiceClient> connection =
                new ServiceConnection<>(device, dmgrDescriptor, new DeviceServiceClient.Factory());
        try {
            // Any TException, from connecting or from the exchange, gives false. The finally block
            // always disconnects.
            DeviceService deviceService = connection.connect((int) TIMEOUT);
            deviceService.exchangeDeviceServices(deviceServices, protocol);
        } catch (TException e) {
            return false;
        } finally {
            connection.disconnect();
        }
        return true;
    }

    /**
     * Returns {@link DeviceServices} of local device to be sent to remote device
     *
     * @return local device's device services
     */
    private static DeviceServices getServiceDescriptor() {
        // Returns null when the registrar fails, lists no services, or does not know the local
        // device. Callers treat null as unreachable.
        ServiceConnection<Registrar, DiscoveryClient> connection = null;
        try {
            connection = WhisperLinkUtil.openDefaultRegistrarConnection();
            Registrar discoveryService2 = connection.getClient();
            List<Service> localServices = discoveryService2.getServices();
            if (localServices == null || localServices.isEmpty()) {
                return null;
            }
            Device localDevice = discoveryService2.getDevice(WhisperLinkUtil.getLocalUuid());
            if (localDevice == null) {
                return null;
            }
            return new DeviceServices(localDevice, localServices);
        } catch (TException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
