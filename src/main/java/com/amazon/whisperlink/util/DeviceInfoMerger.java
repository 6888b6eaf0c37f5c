/*
 * Merges a freshly discovered Device into an existing one in place and returns whether anything
 * changed. updateDeviceInfo compares the top-level names, hints and device type, then calls
 * updateExtendedInfo, which compares its string fields and then calls updateCapabilities, so one
 * boolean reports changes from all three levels. Routes are merged separately, one route name at a
 * time, through updateRouteEntry and updateRoute. The remaining helpers find a device by cdsId and
 * set or remove a single capability entry.
 */
package com.amazon.whisperlink.util;

import app.discovery.rpc.Device;
import app.discovery.rpc.Dictionary;
import app.discovery.rpc.service.ExtendedInfo;
import app.discovery.rpc.InetRoute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoMerger {
    private static final String TAG = "WPDeviceUtil";

    /**
     * Returns true when the old device's extended info changed. A null new block never clears the
     * old one, and a null old block is replaced outright by the new one. Otherwise each differing
     * string field is overwritten on the old object.
     */
    private static boolean updateExtendedInfo(Device oldDevice, Device newDevice) {
        boolean modified = false;
        if (newDevice.getExtendedInfo() == null) {
            Log.debug(TAG, "updateDeviceExtendedInfo: new ExInfo is null, keeping old.");
            return false;
        } else if (oldDevice.getExtendedInfo() == null) {
            Log.debug(TAG, "updateDeviceExtendedInfo: old ExInfo is null, replacing with new.");
            oldDevice.setExtendedInfo(newDevice.getExtendedInfo());
            return true;
        } else {
            ExtendedInfo oldEI = oldDevice.getExtendedInfo();
            ExtendedInfo newEI = newDevice.getExtendedInfo();
            if (!StringUtils.areEqual(oldEI.getDeviceClassMajor(), newEI.getDeviceClassMajor())) {
                modified = true;
                oldEI.setDeviceClassMajor(newEI.getDeviceClassMajor());
                Log.debug(TAG, "device class major different");
            }
            if (!StringUtils.areEqual(oldEI.getDeviceClassMinor(), newEI.getDeviceClassMinor())) {
                modified = true;
                oldEI.setDeviceClassMinor(newEI.getDeviceClassMinor());
                Log.debug(TAG, "device class minor different");
            }
            if (!StringUtils.areEqual(oldEI.getManufacturer(), newEI.getManufacturer())) {
                modified = true;
                oldEI.setManufacturer(newEI.getManufacturer());
                Log.debug(TAG, "device manufacturer different");
            }
            if (!StringUtils.areEqual(oldEI.getModel(), newEI.getModel())) {
                modified = true;
                oldEI.setModel(newEI.getModel());
                Log.debug(TAG, "device model different");
            }
            if (!StringUtils.areEqual(oldEI.getOsMajor(), newEI.getOsMajor())) {
                modified = true;
                oldEI.setOsMajor(newEI.getOsMajor());
                Log.debug(TAG, "device os major different");
            }
            if (!StringUtils.areEqual(oldEI.getOsMinor(), newEI.getOsMinor())) {
                modified = true;
                oldEI.setOsMinor(newEI.getOsMinor());
                Log.debug(TAG, "device os minor different");
            }
            // The capabilities merge is evaluated first, so it runs even when no string field
            // differed; its result is OR-ed into the flag.
            return updateCapabilities(oldEI, newEI) | modified;
        }
    }

    /**
     * Overwrites the old device's friendly name, account hint, family hint and device type where
     * they differ, then merges extended info. Returns true when any of these changed, and false
     * when either device is null.
     */
    public static boolean updateDeviceInfo(Device oldDevice, Device newDevice) {
        boolean modified = false;
        if (oldDevice == null || newDevice == null) {
            return false;
        }
        if (!StringUtils.areEqual(oldDevice.getFriendlyName(), newDevice.getFriendlyName())) {
            modified = true;
            oldDevice.setFriendlyName(newDevice.getFriendlyName());
            Log.debug(TAG, "friendly name different");
        }
        if (!StringUtils.areEqual(oldDevice.getAccountHint(), newDevice.getAccountHint())) {
            modified = true;
            oldDevice.setAccountHint(newDevice.getAccountHint());
            Log.debug(TAG, "account hint different");
        }
        if (!StringUtils.areEqual(oldDevice.getFamilyHint(), newDevice.getFamilyHint())) {
            modified = true;
            oldDevice.setFamilyHint(newDevice.getFamilyHint());
            Log.debug(TAG, "family hint different");
        }
        if (oldDevice.getDeviceType() != newDevice.getDeviceType()) {
            modified = true;
            oldDevice.setDeviceType(newDevice.getDeviceType());
            Log.debug(TAG, "device type different");
        }
        // updateExtendedInfo is called before modified is read, so the nested merge always happens
        // once both devices are non-null.
        return updateExtendedInfo(oldDevice, newDevice) | modified;
    }

    /**
     * Merges capability entries key by key. An empty or missing new dictionary leaves the old one
     * untouched and returns false; an empty or missing old one is swapped for the new Dictionary.
     */
    private static boolean updateCapabilities(ExtendedInfo oldEi, ExtendedInfo newEI) {
        Map<String, String> newEntries;
        Map<String, String> oldEntries = null;
        Dictionary newDictionary = newEI.getCapabilities();
        if (newDictionary != null) {
            newEntries = newDictionary.getEntries();
        } else {
            newEntries = null;
        }
        if (newEntries == null || newEntries.isEmpty()) {
            Log.debug(TAG, "updateDeviceExtendedInfoCapabilities: new dictionary is empty, keeping old.");
            return false;
        }
        Dictionary oldDictionary = oldEi.getCapabilities();
        if (oldDictionary != null) {
            oldEntries = oldDictionary.getEntries();
        }
        if (oldEntries == null || oldEntries.isEmpty()) {
            Log.debug(TAG, "updateDeviceExtendedInfoCapabilities: old dictionary is empty, replacing with new.");
            oldEi.setCapabilities(newDictionary);
            return true;
        } else {
            // Only keys present in the new map are visited, so keys found only in the old map
            // survive. Example: old {a=1, b=2} and new {a=3} leave old as {a=3, b=2} and return
            // true.
            boolean modified = false;
            for (String key : newEntries.keySet()) {
                String newValue = newEntries.get(key);
                String oldValue = oldEntries.get(key);
                if (!StringUtils.areEqual(oldValue, newValue)) {
                    modified = true;
                    oldDictionary.put(key, newValue);
                    Log.debug(TAG, "updateDeviceExtendedInfoCapabilities: updating value for key=" + key + " from=" + oldValue + " to=" + newValue);
                }
            }
            return modified;
        }
    }

    /**
     * Reconciles one named route. If the old device has it, an active new route is merged field by
     * field and an inactive one is removed, returning true. If the old device lacks it, an active
     * route present on the new device is added. Anything else returns false.
     */
    public static boolean updateRouteEntry(Device oldDevice, Device newDevice, String route, boolean isNewDeviceRouteActive) {
        if (oldDevice.getRoutes() != null && oldDevice.getRoutes().containsKey(route)) {
            if (isNewDeviceRouteActive) {
                return updateRoute(oldDevice.routes.get(route), newDevice.routes.get(route));
            }
            oldDevice.routes.remove(route);
            return true;
        }
        if (isNewDeviceRouteActive) {
            InetRoute newDeviceRoute = newDevice.routes.get(route);
            if (newDeviceRoute != null) {
                // A deep copy is stored so the old device does not share this route object with
                // newDevice.
                oldDevice.putRoute(route, newDeviceRoute.deepCopy());
                return true;
            }
        }
        return false;
    }

    /**
     * Address, gateway and name are taken only when the new value is non-null and different, and
     * source only when it is non-blank and different, so missing data never erases known data.
     * Priority and mode are copied whenever they differ.
     */
    public static boolean updateRoute(InetRoute oldRoute, InetRoute newRoute) {
        if (newRoute == null || oldRoute == null) {
            Log.debug(TAG, "Routes are not complete.");
            return false;
        }
        boolean modified = false;
        if (!(newRoute.address == null || newRoute.address.equals(oldRoute.address))) {
            oldRoute.address = newRoute.address;
            modified = true;
        }
        if (!(newRoute.gateway == null || newRoute.gateway.equals(oldRoute.gateway))) {
            oldRoute.gateway = newRoute.gateway;
            modified = true;
        }
        if (!(newRoute.name == null || newRoute.name.equals(oldRoute.name))) {
            oldRoute.name = newRoute.name;
            modified = true;
        }
        if (newRoute.getPriority() != oldRoute.getPriority()) {
            oldRoute.setPriority(newRoute.getPriority());
            modified = true;
        }
        if (newRoute.getMode() != oldRoute.getMode()) {
            oldRoute.setMode(newRoute.getMode());
            modified = true;
        }
        if (!StringUtils.isBlank(newRoute.getSource()) && !newRoute.getSource().equals(oldRoute.getSource())) {
            oldRoute.setSource(newRoute.getSource());
            modified = true;
        }
        return modified;
    }

    /**
     * Returns the first device whose non-blank cdsId matches ignoring case, or null for a blank
     * id, an empty list or no match. Example: searching for "ABC" matches a device whose cdsId is
     * "abc".
     */
    public static Device findByCdsId(List<Device> list, String cdsId) {
        if (StringUtils.isBlank(cdsId) || list.size() == 0) {
            return null;
        }
        for (Device dev : list) {
            String cdsId2 = dev.getCdsId();
            if (!StringUtils.isBlank(cdsId2)) {
                if (cdsId.equalsIgnoreCase(cdsId2)) {
                    Log.debug(TAG, "Found CdsId in list:" + WhisperLinkUtil.describeDevice(dev));
                    return dev;
                }
            }
        }
        return null;
    }

    /**
     * Sets or removes one capability entry and returns the previous value for the key, as Map.put
     * and Map.remove do.
     */
    public static String setCapability(Device device, String key, String value) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        } else if (value == null) {
            ExtendedInfo ei = device.getExtendedInfo();
            if (ei != null) {
                Dictionary dict = ei.getCapabilities();
                if (dict != null) {
                    Map<String, String> entries = dict.getEntries();
                    if (entries != null) {
                        return entries.remove(key);
                    }
                    return null;
                }
                return null;
            }
            return null;
        } else {
            // For a non-null value each missing container is created and attached to its parent,
            // so the put below always has a map to write into.
            ExtendedInfo ei2 = device.getExtendedInfo();
            if (ei2 == null) {
                ei2 = new ExtendedInfo();
                device.setExtendedInfo(ei2);
            }
            Dictionary dict2 = ei2.getCapabilities();
            if (dict2 == null) {
                dict2 = new Dictionary();
                ei2.setCapabilities(dict2);
            }
            Map<String, String> entries2 = dict2.getEntries();
            if (entries2 == null) {
                entries2 = new HashMap<>();
                dict2.setEntries(entries2);
            }
            return entries2.put(key, value);
        }
    }
}
