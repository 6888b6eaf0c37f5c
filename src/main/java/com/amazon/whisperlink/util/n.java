package com.amazon.whisperlink.util;

import app.discovery.rpc.Device;
import app.discovery.rpc.InetRoute;

import java.util.List;

/**
 * DeviceInfoMerger under the name the discovery code calls.
 */
public final class n {
    private n() {
    }

    public static boolean b(Device oldDevice, Device newDevice) {
        return DeviceInfoMerger.updateDeviceInfo(oldDevice, newDevice);
    }

    public static boolean a(Device oldDevice, Device newDevice, String route, boolean active) {
        return DeviceInfoMerger.updateRouteEntry(oldDevice, newDevice, route, active);
    }

    public static boolean a(InetRoute oldRoute, InetRoute newRoute) {
        return DeviceInfoMerger.updateRoute(oldRoute, newRoute);
    }

    public static Device a(List<Device> devices, String cdsId) {
        return DeviceInfoMerger.findByCdsId(devices, cdsId);
    }

    public static String a(Device device, String key, String value) {
        return DeviceInfoMerger.setCapability(device, key, value);
    }
}
