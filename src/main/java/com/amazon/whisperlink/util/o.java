/*
 * Short-named forwarders to WhisperLinkUtil for discovery work: the local device and uuid, service
 * descriptors, registrar and device-manager connections, device lookup, ping, description strings
 * and flag tests. Each passes its arguments on and returns the result unchanged, except c(), which
 * also connects and swallows a TException. Many names are overloaded and differ only in parameter
 * type, since the same name takes a String and a Device. Calls such as a(null), b(null), c(null),
 * d(null) and e(null) therefore do not compile without a cast, and changing a parameter type can
 * move existing callers to another method.
 */
package com.amazon.whisperlink.util;

import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceService;
import app.discovery.rpc.DeviceServiceClient;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.Registrar;
import app.discovery.rpc.Service;
import app.discovery.rpc.ServiceFilter;

import org.apache.thrift.TException;

/**
 * Another name for {@link WhisperLinkUtil}: each member hands the call on.
 */
public final class o {
    private o() {
    }

    /** getLocalDevice(force) */
    public static Device a(boolean force) {
        return WhisperLinkUtil.getLocalDevice(force);
    }

    /** getLocalUuid() */
    public static String b() {
        return WhisperLinkUtil.getLocalUuid();
    }

    /** isLocalUuid(uuid) */
    public static boolean e(String uuid) {
        return WhisperLinkUtil.isLocalUuid(uuid);
    }

    /** isLocalDevice(device) */
    public static boolean f(Device device) {
        return WhisperLinkUtil.isLocalDevice(device);
    }

    /** createDmgrDescriptor() */
    public static Service a() {
        return WhisperLinkUtil.createDmgrDescriptor();
    }

    /** createRegistrarDescriptor() */
    public static Service d() {
        return WhisperLinkUtil.createRegistrarDescriptor();
    }

    /**
     * openDefaultRegistrarConnection(), for callers that declare no TException: a failed connect
     * is logged and the connection comes back without a client.
     */
    public static ServiceConnection<Registrar, DiscoveryClient> c() {
        // Stays null when openRegistrarConnection itself throws, so callers may get null as well
        // as a connection.
        ServiceConnection<Registrar, DiscoveryClient> connection = null;
        try {
            connection = WhisperLinkUtil.openRegistrarConnection(false);
            // If connect throws, the connection that was opened but not connected is still
            // returned.
            connection.connect();
        } catch (TException e) {
            // Only TException is caught; an unchecked exception from either call reaches the
            // caller.
            Log.warn("WhisperLinkUtil", "Could not connect to Registrar", e);
        }
        return connection;
    }

    /** createDeviceManagerClient(device) */
    public static ServiceConnection<DeviceService, DeviceServiceClient> b(Device device) {
        return WhisperLinkUtil.createDeviceManagerClient(device);
    }

    /** getDeviceByUuid(uuid) */
    public static Device b(String uuid) {
        return WhisperLinkUtil.getDeviceByUuid(uuid);
    }

    /** pingDevice(device, channel, timeout) */
    public static boolean a(Device device, String channel, int timeout) {
        return WhisperLinkUtil.pingDevice(device, channel, timeout);
    }

    /** findSingleDescriptor(filter) */
    public static Service a(ServiceFilter filter) {
        return WhisperLinkUtil.findSingleDescriptor(filter);
    }

    /** refreshDevice(callback) */
    public static void b(DeviceCallback callback) {
        WhisperLinkUtil.refreshDevice(callback);
    }

    /** describeDeviceBasic(device) */
    public static String c(Device device) {
        return WhisperLinkUtil.describeDeviceBasic(device);
    }

    /** describeDeviceWithRoutes(device) */
    public static String d(Device device) {
        return WhisperLinkUtil.describeDeviceWithRoutes(device);
    }

    /** describeDevice(device) */
    public static String g(Device device) {
        return WhisperLinkUtil.describeDevice(device);
    }

    /** describeDeviceWithRoutes2(device) */
    public static String h(Device device) {
        return WhisperLinkUtil.describeDeviceWithRoutes2(device);
    }

    /** describeDeviceCallback(callback) */
    public static String a(DeviceCallback callback) {
        return WhisperLinkUtil.describeDeviceCallback(callback);
    }

    /** getDeviceType(device) */
    public static String a(Device device) {
        return WhisperLinkUtil.getDeviceType(device);
    }

    /** getDeviceRank(device) */
    public static int e(Device device) {
        return WhisperLinkUtil.getDeviceRank(device);
    }

    /** isWithinLevel(service, level) */
    public static boolean a(Service service, int level) {
        return WhisperLinkUtil.isWithinLevel(service, level);
    }

    /** isCallbackId(id) */
    public static boolean c(String id) {
        return WhisperLinkUtil.isCallbackId(id);
    }

    /** isRegistrarUuid(sid) */
    public static boolean d(String sid) {
        return WhisperLinkUtil.isRegistrarUuid(sid);
    }

    /** stripCallbackPrefix(id) */
    public static String a(String id) {
        return WhisperLinkUtil.stripCallbackPrefix(id);
    }

    /** truncateAppData(data, logTag) */
    public static String a(String data, String logTag) {
        return WhisperLinkUtil.truncateAppData(data, logTag);
    }

    /** isCallbackDescriptor(service) */
    public static boolean b(Service service) {
        return WhisperLinkUtil.isCallbackDescriptor(service);
    }

    /** isRegistrar(service) */
    public static boolean c(Service service) {
        return WhisperLinkUtil.isRegistrar(service);
    }

    /** isRemoteDescriptor(service) */
    public static boolean d(Service service) {
        return WhisperLinkUtil.isRemoteDescriptor(service);
    }

    /** isCompatibleFlagSet(flags) */
    public static boolean a(int flags) {
        // The int overloads sit beside object overloads of the same name, so o.c(0) and o.c("0")
        // reach different WhisperLinkUtil methods.
        return WhisperLinkUtil.isCompatibleFlagSet(flags);
    }

    /** lacksOwnedFlags(mask) */
    public static boolean b(int mask) {
        return WhisperLinkUtil.lacksOwnedFlags(mask);
    }

    /** isServiceFlagSet(flags) */
    public static boolean c(int flags) {
        return WhisperLinkUtil.isServiceFlagSet(flags);
    }

    /** hasRoutableFlags(mask) */
    public static boolean d(int mask) {
        return WhisperLinkUtil.hasRoutableFlags(mask);
    }

    /** isCompatibleFlags(flags) */
    public static boolean e(int flags) {
        return WhisperLinkUtil.isCompatibleFlags(flags);
    }
}
