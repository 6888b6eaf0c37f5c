package app.device.callback;

import app.platform.core.PlatformCoreManager;
import app.platform.core.ServicePoolProvider;
import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceServices;
import app.discovery.rpc.Service;

import com.amazon.whisperlink.platform.j;
import com.amazon.whisperlink.platform.p;
import com.amazon.whisperlink.util.HashUtil;
import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.i;
import com.amazon.whisperlink.util.k;
import com.amazon.whisperlink.util.o;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A simple store of devices and their services.
 * <p>
 * The store provides thread-safe access
 * to its internal data structure.
 * </p>
 *
 */
public class DiscoveryStore {
	/**
	 * Guarded by this object's monitor. Every method that reads or writes the map is synchronized.
	 */
	private final Map<String, DeviceServicesRecord> entries;
	private final int maxSize;
	private final int maxServices;
	/**
	 * Volatile so the purge Runnable sees the current value when it reads this field outside the
	 * lock.
	 */
	private volatile long ttlMillis;

	public DiscoveryStore() {
		// Defaults: 300 devices, 2000 services, and a ttl of 12 * 60 * 60 * 1000 = 43,200,000 ms.
		this(300, 2000, 12 * 60 * 60 * 1000/*12 hours*/);
	}

	public DiscoveryStore(int maxDevices, int maxServices,  long ttlMillis) {
		this.maxSize = maxDevices;
		this.maxServices = maxServices;
		this.ttlMillis = ttlMillis;
		// The device limit doubles as the map's initial capacity.
		entries = new HashMap<String, DeviceServicesRecord>(maxDevices);
		// The store starts with one record, keyed by o.b(). retainLocal keeps the record under
		// that key.
		entries.put(o.b(), new DeviceServicesRecord(o.a(true)));
		// The ttl is passed for both of the last two arguments. A ttl of 0 makes the Runnable
		// throw on each run.
		k.a("DiscoveryStore_purge", new Runnable  () {
			@Override
			public void run() {
				if (DiscoveryStore.this.ttlMillis == 0) {
				    //throw exception to cancel future execution.
					throw new RuntimeException("cancel");
				}
				purgeExpired();
                // After each purge the provider is given maxServices.
                notifyHashService();
			}
		}, this.ttlMillis, this.ttlMillis);
	}
    private void notifyHashService(){
        p core = PlatformCoreManager.getCoreInstance();
		if(core != null) {
			j _servicesProvider = core.a(ServicePoolProvider.class).a();
			if(_servicesProvider != null) {
                _servicesProvider.c(maxServices);
			}
		}
    }

    /**
     * Returns a  list of whisplink services available on a remote device, or an
     * empty list if the device ID is unknown or the device has no services.
     * 
     * @param deviceId : The unique ID for the device under observation
     * @return A list of whisplink services available on a remote device, or an
     *         an empty list if the device ID is unknown or the device has no
     *         services.
     */
    public synchronized List<Service> getServices(String deviceId) {
        DeviceServicesRecord entry = getEntry(deviceId);
        if (entry != null) {
            return entry.getServices();
        }
		// The empty list is immutable, so callers must not add to it.
		return Collections.emptyList();
	}

    /**
     * @param servicesHash: hash for services
     * @return The list of services matching this servicesHash, or an empty list if nothing matching
     */
    public List<Service> getServicesFromHashService(String servicesHash){
        if(i.a(servicesHash)) return Collections.emptyList();
		p core = PlatformCoreManager.getCoreInstance();
		if(core != null) {
			j _servicesProvider = core.a(ServicePoolProvider.class).a();
			if(_servicesProvider != null) {
				List<Service> services = _servicesProvider.c(servicesHash);
				if (services != null) {
					return services;
				}
			}
		}
        return Collections.emptyList();
    }
    /**
     * Returns a complete list of local services.
     *
     */
    public synchronized List<Service> getLocalServices() {
        // Relies on a record existing under the o.b() key. If none does, getEntry returns null and
        // this call throws NullPointerException.
        return getEntry(o.b()).getServiceRecordsMatching(true);
	}

	public synchronized void purgeExpired() {
		// Purging starts only once the count exceeds maxSize. It then removes every record without
		// an enabled explorer, so the count can end up well below the limit, or still above it.
		if (entries.size() > maxSize) {
			Iterator<Map.Entry<String, DeviceServicesRecord>> iterator = entries.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, DeviceServicesRecord> _valueEntry = iterator.next();
				DeviceServicesRecord exp = _valueEntry.getValue();
				if ((exp != null)) {
					if (!exp.hasEnabledExplorer()) {
						// Removing through the iterator avoids ConcurrentModificationException
						// from the HashMap.
						iterator.remove();
					}
				}
			}
		}
	}
	
    /**
     * Adds a single whisplink service record to a device's list of services.
     *
     */
    public synchronized boolean addService(Service serviceRecord, Device device) {
        String deviceId = device.getUuid();
        // Rejected ids return false before the device's record is looked up, so no record is
        // created for them.
        if (i.a(serviceRecord.getServiceId())) {
			/* 
			 * Empty service id shall not be added.
			 */
            e_2.d("DiscoveryStore", "Empty service id from " + deviceId + " is not supported");
			return false;
		}
		if (entries.containsKey(deviceId)) {
            return entries.get(deviceId).addService(serviceRecord);
		} else {
            // A device's first service creates its record, and the method always reports a change.
            DeviceServicesRecord _entry = new DeviceServicesRecord(device, serviceRecord);
            entries.put(deviceId, _entry);
			return true;
		}
	}

    /**
     * Retains information about the local device only.
     */
    public synchronized void retainLocal() {
        String local = o.b();
        // The record under the o.b() key is taken out before clear() and put back after it. If
        // there was none, null is stored under the key.
        DeviceServicesRecord entry = entries.remove(local);
        entries.clear();
		entries.put(local, entry);
	}

    /**
     * @return True if the hash service provider knows services matching this hash
     */
    public boolean hasHash(String servicesHash) {
        p core = PlatformCoreManager.getCoreInstance();
		if(core != null) {
			j _servicesProvider = core.a(ServicePoolProvider.class).a();
			if (_servicesProvider != null) {
				return _servicesProvider.b(servicesHash);
			} else {
				e_2.a("DiscoveryStore","hash service provider doesn't exist");
			}
		}
        return false;
    }

    /**
     * Lists every device with the services visible to it.
     *
     * @return A list of device-service mappings.
     */
    public synchronized List<DeviceServices> getDeviceSnapshots() {
		List<DeviceServices> list = new ArrayList<DeviceServices>();
		for (Map.Entry<String, DeviceServicesRecord> _entry : entries.entrySet()) {
            Device device = getDeviceFromEntry(_entry);
			if (device != null) {
                List<Service> services = _entry.getValue().getServices();
				// Each device's services are filtered by that same device's rank before being
				// listed.
				list.add(new DeviceServices(device, filterByDevice(services, device)));
			}
		}
		return list;
	}

    /**
     * Removes the service with the given id from the device's record.
     *
     */
    public synchronized boolean hasService(String deviceId, String sid) {
        DeviceServicesRecord entry = getEntry(deviceId);
        // Returns true only when a record exists and removeServiceRecord reports a removal.
        return entry != null && entry.removeServiceRecord(sid);
	}

    /**
     * Create a hash of the current local service snapshot.
     *
     */
    public synchronized String getLocalSnapshotHash() {
        return computeHash(getLocalServices());
	}

    /**
     * Remove the given explorer reference if available for the device.
     *
     */
    public synchronized boolean removeExplorer(Explorer explorer, Device device) {
        String deviceId = device.getUuid();
		if (entries.containsKey(deviceId)) {
            return entries.get(deviceId).removeExplorer(explorer);
		} else {
			return false;
		}
	}

    /**
     * Add the given explorer reference, if necessary.
     *
     * @return true if an entry was updated
     */
    public synchronized boolean addExplorer(Explorer explorer, Device remoteDevice) {
        String deviceId = remoteDevice.getUuid();
        boolean updated = false;
		DeviceServicesRecord entry = entries.get(deviceId);
		if (entry == null) {
            entry = new DeviceServicesRecord(remoteDevice);
			entries.put(deviceId, entry);
			updated = true;
		}
        // The non-short-circuit | makes addExplorer run even for a new record.
        return entry.addExplorer(explorer, remoteDevice) | updated;
	}

    /**
     * Returns the device instance belonging to the given
     * device uuid, or null if the uuid does not exist.
     *
     * @param deviceId
     */
    public synchronized Device getDevice(String deviceId) {
        if (i.a(deviceId)) {
            return null;
        }
        DeviceServicesRecord entry = getEntry(deviceId);
        if (entry != null) {
            return entry.getDevice();
        }
        return null;
    }

    /**
     * @param deviceId
     * @return Entry in the map associated with the provided device.
     */
    public synchronized DeviceServicesRecord getEntry(String deviceId) {
        return entries.get(deviceId);
    }

    /**
     * Gets a list of discovered devices.
     *
     * @param enabledOnly
     *            flag to specify only enabled devices should be included.
     * @return the matching devices
     */
    public synchronized List<Device> getDevices(String serviceId, boolean enabledOnly) {
		List<Device> deviceList = new ArrayList<Device>();
		for (Map.Entry<String, DeviceServicesRecord> _entry : entries.entrySet()) {
            DeviceServicesRecord _entryValue = _entry.getValue();
            Device device = _entryValue.getDevice(enabledOnly);
			if (device == null) {
				continue;
			}
			if (i.a(serviceId)) {
				deviceList.add(device);
			} else {
                Service service = _entryValue.getServiceRecordIf(enabledOnly, serviceId);
                if (service != null) {
                    // A device is listed only if its matching service passes the rank check for
                    // that same device.
                    if (o.a(service, o.e(device))) {
                        deviceList.add(device);
                    }
                }
			}
		}
		return deviceList;
	}

    /**
     * Returns the device instance belonging to the given
     * device uuid, or null if the uuid does not exist.
     */
    public synchronized Device findDevice(String deviceId, boolean onlyReturnActiveExplorerDeviceRecord) {
        if (i.a(deviceId)) {
            return null;
        }
        // The o.b() key is answered from o.a(true), not from the stored record.
        if (deviceId.equals(o.b())) {
            return o.a(true);
        }
        DeviceServicesRecord entry = getEntry(deviceId);
        if (entry == null) {
            return null;
        }
        // If the caller want's a reference to a device from a non-active
        // explorer, then they should still get it.
        // BUT - if this device is from a non-active explorer, and the caller
        // wants device records from active explorers only, then return null.
        if ((onlyReturnActiveExplorerDeviceRecord && entry.hasEnabledExplorer())
                || !onlyReturnActiveExplorerDeviceRecord) {
            return entry.getDevice(onlyReturnActiveExplorerDeviceRecord);
        }
        return null;
    }

    /**
     * @param entry
     *            DeviceServicesRecord Entry in the discovery list
     * @param ignoreDisabledEntries
     *            boolean that caller may pass to indicate if the entries that
     *            are disabled should be returned or not.
     * @return Device of the entry, or null.
     */
    public synchronized Device getDeviceFromEntryWithFlag(Map.Entry<String, DeviceServicesRecord> entry,
            boolean ignoreDisabledEntries) {
        if (entry == null) {
            return null;
        }
        String deviceId = entry.getKey();
        DeviceServicesRecord exp = entry.getValue();
                if ((i.a(deviceId)) || (exp == null)) {
                    return null;
                }
                // As in findDevice, the o.b() key returns o.a(true) without checking any explorer
                // state.
                if (o.b().equals(deviceId))  {
                   return o.a(true);
                }
                if ((ignoreDisabledEntries && exp.hasEnabledExplorer())
                        || !ignoreDisabledEntries) {
                    return exp.getDevice(ignoreDisabledEntries);
                }
                return null;
    }
    /**
     * @param entry : DeviceServicesRecord Entry in the discovery list
     * @return Device of the entry, or null.
     */
    public synchronized Device getDeviceFromEntry(Map.Entry<String, DeviceServicesRecord> entry) {
       return getDeviceFromEntryWithFlag(entry, true);
	}
	
    /**
     * Stores the hash and services pair through the hash service provider.
     * @param servicesHash 
     * @param services
     * @return -1 if there is no provider
     */
    private static long storeHash(String servicesHash, List<Service> services) {
		p core = PlatformCoreManager.getCoreInstance();
		if(core != null) {
			j _servicesProvider = core.a(ServicePoolProvider.class).a();
			if (_servicesProvider != null) {
				return _servicesProvider.a(servicesHash , services);
			} else {
				e_2.a("DiscoveryStore","hash service provider doesn't exist");
			}
		}
		return -1;
	}

    /**
     * Sort services based on service id
     * for correct comparison
     */
    public static void sortServices(List<Service> services){
        if(services == null){
            e_2.b("DiscoveryStore", "Invalid input null services, can't sort");
            return;
        }
         Collections.sort(services, serviceComparator);
    }

    /**
     * Gets a list of all the discovered devices from the maps
     */
    public synchronized List<Device> getAllDevices(boolean ignoreDisabledEntries) {
        List<Device> devices = new ArrayList<Device>(entries.size());
		for (Map.Entry<String, DeviceServicesRecord> entry : entries.entrySet()) {
            Device device = getDeviceFromEntryWithFlag(entry, ignoreDisabledEntries);
            if(device != null){
                devices.add(device);
            }
		}
        return devices;
	}

    /**
     * returns the service record for a given uuid and service id
     */
    public synchronized Service getService(String deviceUuid, String serviceId) {
        DeviceServicesRecord entry = getEntry(deviceUuid);
        return (entry == null || !entry.hasEnabledExplorer()) ? null : entry.getServiceRecord(serviceId);
	}

    /**
     * Return all the services available on the device that
     * are visible to the current device.
     *
     * @return all the services available on the device that
     * are visible to the current device.
     */
    public static List<Service> filterByDevice(List<Service> services,
            Device senderDevice) {
        if (services == null) {
            return null;
        }
        List<Service> visibleServices = new ArrayList<Service>();
        int receiverRank = o.e(senderDevice);
        for (Service service : services) {
            if (o.a(service, receiverRank)) {
                visibleServices.add(service);
            }
        }
        return visibleServices;
    }

    public static class ServiceComparator implements Comparator<Service> {
        @Override
        public int compare(Service o1, Service o2) {
            // Plain String order on service id, so it is case-sensitive. A null id throws
            // NullPointerException.
            return o1.getServiceId().compareTo(o2.getServiceId());
        }
    }

    public static void saveHash(String deviceUuid, List<Service> services) {
        if (services == null || services.isEmpty()) {
            e_2.d("DiscoveryStore", "services is in valid, don't save to database");
            return;
        }
        // computeHash sorts the caller's list in place, so its order changes.
        String servicesHash = computeHash(services);
        if (i.a(servicesHash)) {
            /*
             * Should not happen for a non-empty list.
             */
            e_2.b("DiscoveryStore", "services are not empty, but snapshot hash is empty");
        } else {
            e_2.a("DiscoveryStore", String.format("Adding hash %s for services from device %s", servicesHash, deviceUuid));
            // -1 means no hash provider was found. Any other value is taken as success.
            if (storeHash(servicesHash, services) == -1) {
                e_2.b("DiscoveryStore", "Fail to save hash services pair into database");
            }
        }
    }

    /**
     * Return list of all services running locally and take a snapshot.
     *
     * @return list of all services running locally and take a snapshot.
     */
    public List<Service> snapshot() {
        Device local = o.a(false);
        List<Service> allServices = getLocalServices();
        saveHash(local.getUuid(), allServices);
        return allServices;
    }

    /**
     * Removes the explorer from every record. The records themselves stay in the map.
     */
    public synchronized void applyExplorer(Explorer explorer) {
       for (Map.Entry<String, DeviceServicesRecord> _entry : entries.entrySet()) {
            // Remove the explorer from every device record
           DeviceServicesRecord exp = _entry.getValue();
           if (exp != null) {
               exp.removeExplorer(explorer);
           }
       }

    }

    /**
     * Stateless, so one shared instance serves every sort.
     */
    private static ServiceComparator serviceComparator = new ServiceComparator();

    public static String computeHash(List<Service> services) {
        if (services == null || services.isEmpty()) {
            // The empty case returns HashUtil.md5Hex("") without the 10-character cut.
            return HashUtil.md5Hex("");
        }
        // Sorting first makes the hash independent of input order, but it reorders the caller's
        // list. The hash also depends on Service.toString.
        Collections.sort(services, serviceComparator);
        String servicesHash = HashUtil.md5Hex(services.toString());
        int len = servicesHash.length();
        int maxLen = 10;
        // Keeps at most the first 10 characters. A 32-character result gives 10 characters, while
        // a 6-character result stays at 6.
        return servicesHash.substring(0, len > maxLen ? maxLen : len);
    }
}
