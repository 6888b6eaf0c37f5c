/*
 * Answers discovery RPCs for the local device. It returns the registrar's local services and
 * device data from o.a, and it turns remote service announcements into DiscoveryManager events for
 * the explorer named by its sid. exchangeDeviceServices checks its input, passes
 * remoteServicesFound to k.b inside a Runnable, and returns the local list without waiting.
 * remoteServicesFound reports the device and then each service; remoteServicesLost reports only
 * the removed services. The user-info and listener methods, and start/stop, do nothing.
 * getProcessor wraps this object in a DiscoveryProcessor.
 */
package app.device.callback;

import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceService;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.DiscoveryProcessor;
import app.discovery.rpc.Service;
import app.discovery.rpc.UserInfo;
import app.platform.core.BaseService;
import app.platform.core.PlatformCoreManager;

import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.i;
import com.amazon.whisperlink.util.k;
import com.amazon.whisperlink.util.o;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;

/**
 * Device manager service: exchanges service lists with remote devices and forwards
 * remote service events to the {@link DiscoveryManager}.
 */
public class DeviceManagerService extends BaseService implements DeviceService {
    private final DiscoveryManager discoveryManager;

    public DeviceManagerService(DiscoveryManager discoveryManager) {
        e_2.c("DeviceManagerService", "DeviceManagerService instanciating");
        this.discoveryManager = discoveryManager;
    }

    private List<Service> getServices() {
        return PlatformCoreManager.getCoreInstance().getRegistrar().getLocalServices();
    }

    /**
     * deviceId is forwarded as the explorerSid. A TException from remoteServicesFound is caught
     * inside the Runnable, and a missing explorer only returns there, so the RPC caller sees
     * neither; only a null ds, device or service list throws to the caller.
     */
    @Override
    public DeviceServices exchangeDeviceServices(final DeviceServices ds, final String deviceId)
            throws TException {
        // Make sure ds is ok
        if (ds == null || ds.getDevice() == null || ds.getServices() == null) {
            throw new TException("Illegal Arguments. Device/Services cannot be null :" + ds);
        }

        // Add the remote services off the calling thread
        k.b(
                "DeviceManagerService_SvcExchng",
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            remoteServicesFound(ds.getDevice(), ds.getServices(), deviceId);
                        } catch (TException e) {
                            e_2.b("DeviceManagerService", "Exception when adding "
                                    + "services from device :"
                                    + o.g(ds.getDevice()), e);
                        }
                    }
                });
        // The reply is built at once, so it may go back before the remote services have been
        // processed.
        return new DeviceServices(o.a(false),
                PlatformCoreManager.getCoreInstance().getRegistrar().getLocalServices());
    }

    @Override
    public DeviceServices getDeviceServicesBySid(String sid) {
        List<Service> services = new ArrayList<Service>();
        Service descriptor = getLocalService(sid);
        if (descriptor != null) {
            services.add(descriptor);
        }

        return new DeviceServices(getFullDeviceInfo(), services);
    }

    @Override
    public DeviceCallback getDataExporterFor(String sid) {
        return new DeviceCallback(o.a(false),
                o.a().setSid(sid));
    }

    @Override
    public org.apache.thrift.TProcessor getProcessor() {
        return new DiscoveryProcessor<>(this);
    }

    /**
     * Linear scan that returns the first local service whose sid equals the argument, or null.
     */
    @Override
    public Service getLocalService(String sid) {
        if (i.a(sid)) {
            return null;
        }

        List<Service> locals = getServices();
        for (Service service : locals) {
            if (sid.equals(service.getSid())) {
                return service;
            }
        }
        return null;
    }

    @Override
    public Device getFullDeviceInfo() {
        return o.a(true);
    }

    @Override
    public DeviceServices getDeviceServices() {
        return new DeviceServices(o.a(false), getServices());
    }

    @Override
    public Service createCache() {
        return o.a();
    }

    @Override
    public void remoteServicesLost(final Device remoteDevice, final List<Service> services,
                                   final String explorerSid) throws TException {
        // Any null argument throws. An empty list is only passed to e_2.a and then produces no
        // events, and a missing explorer only returns.
        if (services == null || explorerSid == null || remoteDevice == null) {
            throw new TException("None of the arguments can be null");
        }
        if (services.isEmpty()) {
            e_2.a("DeviceManagerService", "Number of services advertised device :"
                    + o.g(remoteDevice) + " is 0");
        }

        Explorer explorer = discoveryManager.findExplorer(explorerSid);
        if (explorer == null) {
            e_2.b("DeviceManagerService",
                    "Explorer with Id :" + explorerSid + ", could not be found");
            return;
        }

        for (Service service : services) {
            discoveryManager.onServiceRemoved(explorer, service, remoteDevice);
        }
    }

    @Override
    public void remoteServicesFound(final Device remoteDevice, final List<Service> services,
                                    final String explorerSid) throws TException {
        if (services == null || explorerSid == null || remoteDevice == null) {
            throw new TException("None of the arguments can be null");
        }

        if (services.isEmpty()) {
            e_2.a("DeviceManagerService", "Number of services advertised device :"
                    + o.g(remoteDevice) + " is empty");
        }

        Explorer explorer = discoveryManager.findExplorer(explorerSid);
        if (explorer == null) {
            e_2.b("DeviceManagerService", "Explorer with Id :" + explorerSid
                    + ", could not be found");
            return;
        }

        // The device is reported before its services. The boolean result of onDeviceFound is
        // ignored, and the services are added either way.
        discoveryManager.onDeviceFound(explorer, remoteDevice);
        for (Service service : services) {
            discoveryManager.onServiceAdded(explorer, service, remoteDevice);
        }
    }

    @Override
    public UserInfo getCurrentUserInfo(boolean returnAvatar) {
        return null;
    }

    @Override
    public void registerUserListener(DeviceCallback deviceCallBack, boolean returnUserInfoInCallback) {
    }

    @Override
    public void deregisterUserListener(DeviceCallback deviceCallBack) {
    }

    @Override
    public void start() {
       /* Nothing to do */
    }

    @Override
    public Object getHandler() {
        return this;
    }

    @Override
    public void stop() {
    /* Nothing to do */
    }
}
