/*
 * Builds a callback target from only a service id and a device, leaving every other field of the
 * service descriptor unset.
 */
package com.amazon.whisperlink.util;

import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.Service;

/**
 * A service id on a device, as a DeviceCallback: the device and a descriptor holding that sid.
 */
public class DeviceCallbackInfo extends DeviceCallback {
    public DeviceCallbackInfo(String sid, Device device) {
        super(device, new Service().setSid(sid));
    }
}
