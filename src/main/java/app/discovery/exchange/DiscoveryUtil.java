package app.discovery.exchange;

import app.device.callback.DiscoveryListener;
import app.device.callback.DiscoveryStore;
import app.device.callback.Explorer;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceService;
import app.discovery.rpc.DeviceServiceClient;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.Registrar;
import app.discovery.rpc.Service;
import app.platform.core.PlatformCoreManager;

import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.i;
import com.amazon.whisperlink.util.o;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers shared by explorers to exchange service lists with a remote device and to bring
 * the stored services in line through listener callbacks.
 */
public class DiscoveryUtil {

    private static final String TAG = "DiscoveryUtil";
    private static final String PERF_LOGGING = "Perf Logging";
    private static final int DISCOVERY_MAX_RETRY = 3;

    /**
     * Exchange services with the remote device
     *
     * @param transport Transport whose route of the given device is attached to the returned remote device.
     * @param device    Remote device the service exchange client connects to.
     * @param explorer  Explorer performing the exchange.
     * @return Remote DiscoveryService information {@link DeviceServices}, or null on failure
     */
    public static DeviceServices exchangeServices(String transport, Device device, Explorer explorer) {
        // The END marker is emitted in the finally block, so every attempt records both markers
        // even when the exchange throws or returns null.
        e_2.a(TAG, "ExchangeServices_" + explorer.getName(), PERF_LOGGING, e_2.b_2.c_2.START);
        ServiceConnection<DeviceService, DeviceServiceClient> connection = null;
        try {

            connection = o.b(device);

            // The local device's own description and routers are sent. The reply describes the
            // remote device and its services.
            DeviceServices allService = connection.connect().exchangeDeviceServices(
                    new DeviceServices(o.a(false),
                            PlatformCoreManager.getCoreInstance().getRegistrar().loadRouters()),
                    explorer.getName());
            if (allService != null) {
                // clear out the route since it is remote
                allService.getDevice().setRoutes(null);

                // Only the route for the transport used to reach the device is kept, taken from
                // the caller's device. The value looked up is null if that device has no route
                // under this transport.
                allService.getDevice().addRoute(transport, device.getRoutes().get(transport));
                return allService;
            }

        } catch (Exception ex) {
            // Any exception is logged and swallowed. The caller gets null, the same as for a null
            // reply.
            e_2.b(TAG,"Failed to obtain device information for :" +device.getUuid()+". Adding to failed devices list", ex);
        }
        finally {
            // connection stays null if the first call threw, so there is nothing to release.
            if (connection != null) {
                connection.disconnect();
            }
            e_2.a(TAG, "ExchangeServices_" + explorer.getName(), PERF_LOGGING, e_2.b_2.c_2.END);
        }
        return null;
    }
    
    /**
	 * Returns true if this device has a cloud route and hence can be reached via
	 * the cloud
	 */
	public static boolean hasCloudTransport(Device device) {
		// Unlike hasInetTransport, the route's address is tested as well, not just the presence of
		// the key.
		if(device != null && device.getRoutes() != null && device.getRoutes().containsKey("cloud") && !i.a(device.getRoutes().get("cloud").getAddress())){
			return true;
		}
		return false;
	}

    /**
     * Returns true if this device has an inet route
     */
    public static boolean hasInetTransport(Device device) {
        // The presence of the "inet" key is enough. The route value itself is not inspected.
        return device != null && device.getRoutes() != null && device.getRoutes().containsKey("inet");
    }

    /**
     * Sync the difference between current service list with cached service
     * list: cached services that were not reported are removed, reported
     * services are added.
     *
     * @param listener Callback handling the device and service changes.
     * @param explorer Explorer reporting the changes.
     * @param device The device which is to be synchronized with its services.
     * @param currentServices List of Services currently present in DB for the
     *            device
     * @param reportedServices List of services exchanged between Device Server
     *            and Device Client.
     */

    public static void syncServices(DiscoveryListener listener, Explorer explorer, Device device, List<Service> currentServices, List<Service> reportedServices) {

        // Check if the remote device removes any services.
        Set<Service> toRemove = new HashSet<Service>();
        // A null current list and an empty one are treated alike: there is nothing to remove.
        if (currentServices != null && !currentServices.isEmpty()) {
            toRemove.addAll(currentServices);
            if (reportedServices != null && !reportedServices.isEmpty()) {
                // With no reported services, every current service is removed.
                toRemove.removeAll(reportedServices);
            }

            e_2.a(TAG, "toRemove size=" + toRemove.size());
            for (Service service : toRemove) {
                // Removals are delivered before additions.
                listener.onServiceRemoved(explorer, service, device);
            }
        }

        if (reportedServices != null && !reportedServices.isEmpty()) {
            for (Service service : reportedServices) {
                // Every reported service is announced again, including ones already stored, not
                // only new ones.
                listener.onServiceAdded(explorer, service, device);
            }
        }

    }

    /**
     * Reports every known non-local device as lost if the given explorer reaches it by that
     * explorer's route. If the known devices cannot be fetched, nothing is reported.
     */
    public static void handleLostDevices(Explorer explorer, DiscoveryListener listener, Registrar registrar) { 
        // Obtain all the known devices for this explorer

        List<Device> knownDevices = null;
        try {
            knownDevices = registrar.getKnownDevices(null);
        } catch (Exception e) {
            // A failure is logged and handled like an empty list.
            e_2.b(TAG,"Exception when getting known devices from registrar", e);
        }
        
        if(knownDevices != null && !knownDevices.isEmpty()) {
            for (Device knownDevice : knownDevices) {
                // Skip this device if it is local
                if (o.f(knownDevice)) {
                    continue;
                }

                // Check if the device is reachable using this category
                if (isReachableVia(knownDevice, explorer.getName())) {
                    listener.onDeviceLost(explorer, knownDevice);
                }
            }
        } else {
        	e_2.a(TAG,"No known devices present. Not handling devices lost.");
        }
        
    }

    /**
     * Checks whether the device has the route used by the named explorer.
     */
    private static boolean isReachableVia(Device device, String explorerName) {
        // Only explorers named "mdns" and "tcomm" map to a route. Any other name matches no
        // device, so no loss is reported.
        if ("mdns".equals(explorerName)) {
            return hasInetTransport(device);
        }
        if ("tcomm".equals(explorerName)) {
            return hasCloudTransport(device);
        }
        return false;
    }
    
    /**
     * Announces the device, then tries the exchange up to DISCOVERY_MAX_RETRY (3) times with no
     * pause between attempts. On success it saves the hash, syncs the services and returns the
     * uuid reported by the remote. Otherwise it reports the device lost and returns null.
     */
    public static String exchangeServicesWithRetry(Device device, DiscoveryListener listener, String transport, Explorer explorer, DiscoveryStore store) {
        listener.onDeviceFound(explorer, device);
        DeviceServices services = null;

        // services currently stored for the device
        List<Service> currentServices = store.getServices(device.getUuid());

        for (int i = 0; i < DISCOVERY_MAX_RETRY; i++) {
            e_2.a(TAG, "Exchange services Attempt: " + i);
            services = exchangeServices(transport, device, explorer);
            if (services != null) {
                break;
            }
        }

        if (services != null) {
            // Compute hash and save it in DB
            DiscoveryStore.saveHash(device.getUuid(), services.getServices());

            // currentServices was read before saveHash ran, so the diff is taken against what was
            // stored before this exchange.
            syncServices(listener, explorer, device, currentServices, services.getServices());

            // This is the uuid the remote reported for itself, taken from a different object than
            // the device.getUuid() used for the store above.
            String deviceUuid = services.getDevice().getUuid();

            e_2.c(TAG, String.format("Succeed in exchanging services. Remote device: %s; Remote Service: %s",
                    o.c(device), services.getServices()));
            return deviceUuid;
        } else {
            e_2.c(TAG, String.format("Failed in exchanging services. Remote device: %s",
                    o.c(device)));
            listener.onDeviceLost(explorer, device);
        }

        return null;
    }
    
    /**
     * Returns null when no services are stored for the hash. When the stored list equals the
     * hash's list, the work goes to handleKnownServices. Otherwise the device's stored services
     * are replaced by the hash's services through listener callbacks.
     */
    public static String reconcileServices(Device device, String serviceHash, DiscoveryStore discoveryStore, 
            DiscoveryListener listener, Explorer explorer, boolean allowMetadataUpdate) {
        // Load the services stored for the hash reported by the device
        List<Service> remoteServices = discoveryStore.getServicesFromHashService(serviceHash);
        // An unknown hash must come back as an empty list, because a null would throw here.
        if (remoteServices.isEmpty()) {
            e_2.d(TAG, "Service hash not present in database for Device: " + o.c(device));
            return null;
        }

        List<Service> localServices = discoveryStore.getServices(device.getUuid());

        // List.equals compares element by element in order, so the local list is sorted first. The
        // hash's list is compared in the order it is returned.
        DiscoveryStore.sortServices(localServices);

        if (localServices.equals(remoteServices)) {
            return handleKnownServices(device, discoveryStore, listener, explorer, allowMetadataUpdate);
        }

        // The device is announced here only when the lists differ. In the equal case the
        // announcement happens inside handleKnownServices.
        listener.onDeviceFound(explorer, device);

        // Check if there are any services missing in the remote device
        Set<Service> toRemove = new HashSet<Service>();
        if (!localServices.isEmpty()) {
            toRemove.addAll(localServices);
            toRemove.removeAll(remoteServices);

            e_2.a(TAG, "Remove Service Size: " + toRemove.size());
            for (Service service : toRemove) {
                listener.onServiceRemoved(explorer, service, device);
            }
        }

        // add each service to client
        for (Service service : remoteServices) {
            listener.onServiceAdded(explorer, service, device);
        }

        // Returns the caller's uuid, not one reported by the remote.
        return device.getUuid();
    }

    /**
     * Announces the stored services again only if onDeviceFound reports new information or a
     * metadata update is allowed. The uuid is returned either way.
     */
    public static String handleKnownServices(Device device, DiscoveryStore discoveryStore, DiscoveryListener listener, Explorer explorer, boolean allowMetadataUpdate) {

        // onDeviceFound is always called, because && evaluates it before allowMetadataUpdate.
        if (!listener.onDeviceFound(explorer, device) && !allowMetadataUpdate) {
            e_2.c(TAG, "Device found did not have new information. Skipping service found update for :" + device.getUuid());
        } else {
            List<Service> services = discoveryStore.getServices(device.getUuid());
            e_2.c(TAG, "Device found with known services. Services Count: " + services.size());
            for (Service service : services) {
                listener.onServiceAdded(explorer, service, device);
            }
        }
        return device.getUuid();
    }

    
}
