/*
 * Static helpers for the discovery registrar, device descriptions and Thrift protocol setup. The
 * registrar lookups open a ServiceConnection built from createRegistrarDescriptor and call the
 * client. They disconnect in a finally block, and a TException is logged rather than thrown.
 * Local-device checks delegate to the Platform instance, and visibility and security masks are
 * tested through BitmaskUtil. The other methods build service descriptors, turn devices and
 * callbacks into log strings, pick a TProtocol by short name and assemble the processor chain for
 * a WpServer.
 */
package com.amazon.whisperlink.util;

import app.discovery.rpc.Device;
import app.discovery.rpc.DeviceCallback;
import app.discovery.rpc.DeviceService;
import app.discovery.rpc.DeviceServiceClient;
import app.discovery.rpc.Dictionary;
import app.discovery.rpc.DiscoveryClient;
import app.discovery.rpc.Registrar;
import app.discovery.rpc.service.ExtendedInfo;
import app.discovery.rpc.InetRoute;
import app.discovery.rpc.SecurityLevel;
import app.discovery.rpc.Service;
import app.discovery.rpc.ServiceFilter;
import app.discovery.rpc.ServiceFlag;
import app.discovery.rpc.VisibilityLevel;
import app.server.Processor;
import app.server.WpServer;
import app.discovery.rpc.server.connection.ConnectionPolicy;

import com.amazon.whisperlink.platform.Platform;
import com.amazon.whisperlink.platform.service.ProcessorFactory;
import com.amazon.whisperlink.transport.ConnectionHeaderProtocol;
import com.amazon.whisperlink.transport.LayeredTransport;
import com.amazon.whisperlink.transport.ResponseHeaderProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;

public class WhisperLinkUtil {
    /**
     * Callback ids start with this prefix or with the shorter "cb_"; see isCallbackId.
     */
    public static final String CALLBACK_ID_PREFIX = "wlink_cb_";
    private static final String LOG_TAG = "WhisperLinkUtil";
    /**
     * Short protocol names accepted by isSupportedProtocol and mapped to Thrift protocols by
     * createProtocol.
     */
    private static final String PROTOCOL_BINARY_NAME = "bp";
    private static final String PROTOCOL_COMPACT_NAME = "cp";
    private static final String PROTOCOL_JSON_NAME = "jp";

    /**
     * Non-callback ids come back unchanged, and ids beginning with "cb_" give null. Otherwise the
     * part after the last underscore is returned: "wlink_cb_42" gives "42" and "wlink_cb_a_b"
     * gives "b".
     */
    public static String stripCallbackPrefix(String callbackId) {
        if (!isCallbackId(callbackId)) {
            return callbackId;
        }
        if (!StringUtils.isBlank(callbackId) && callbackId.startsWith("cb_")) {
            return null;
        }
        int ix = callbackId.lastIndexOf("_");
        if (ix <= 0) {
            return null;
        }
        return callbackId.substring(ix + 1);
    }

    /**
     * Blank or short values come back as they are. Longer ones are cut to their first 1024
     * characters, with an error logged under the caller's tag. Example: a 1500-character string
     * returns characters 0 to 1023.
     */
    public static String truncateAppData(String appId, String prefix) {
        String data = appId;
        if (!StringUtils.isBlank(appId) && data.length() > 1024) {
            Log.error(prefix, String.format("AppData too long, truncating to supported length %d", Integer.valueOf(1024)));
            data = data.substring(0, 1024);
        }
        return data;
    }

    /**
     * Returns null instead of failing when no Platform instance exists; force is passed through to
     * the platform.
     */
    public static Device getLocalDevice(boolean force) {
        Platform platform = Platform.getInstance();
        if (platform != null) {
            return platform.getLocalDevice(force);
        }
        return null;
    }

    /**
     * The connection targets the registrar descriptor with a DiscoveryClient factory. When connect
     * is false, the caller must call connect before using the client.
     */
    public static ServiceConnection<Registrar, DiscoveryClient> openRegistrarConnection(boolean connect) throws TException {
        ServiceConnection<Registrar, DiscoveryClient> servConn = new ServiceConnection<>(createRegistrarDescriptor(), new DiscoveryClient.Factory());
        if (connect) {
            servConn.connect();
        }
        return servConn;
    }

    public static ServiceConnection<Registrar, DiscoveryClient> openDefaultRegistrarConnection() throws TException {
        return openRegistrarConnection(true);
    }

    /**
     * Describes the registrar service by its fixed sid, visibility and version;
     * openRegistrarConnection uses it to reach the service.
     */
    public static Service createRegistrarDescriptor() {
        Service ds = new Service();
        ds.sid = "amzn.reg";
        ds.visibility = 3;
        ds.version = 1;
        return ds;
    }

    public static String getLocalUuid() {
        Platform platform = Platform.getInstance();
        if (platform != null) {
            return platform.getLocalUuid();
        }
        return null;
    }

    /**
     * Blank uuids are never local. Otherwise the uuid must equal the platform's, which is null
     * when no Platform exists, so the result is then false.
     */
    public static boolean isLocalUuid(String uuid) {
        if (StringUtils.isBlank(uuid)) {
            return false;
        }
        return uuid.equals(getLocalUuid());
    }

    public static boolean isLocalDevice(Device dev) {
        Platform platform = Platform.findInstance();
        if (platform != null) {
            return platform.isLocalDevice(dev);
        }
        return false;
    }

    /**
     * These three checks each test one bit of the given mask through BitmaskUtil.contains:
     * ServiceFlag.SELECTED here, then SecurityLevel.ENCRYPTED and SecurityLevel.SIGNED.
     */
    public static boolean isServiceFlagSet(int flags) {
        return BitmaskUtil.contains(flags, ServiceFlag.SELECTED);
    }

    public static boolean isCompatibleFlagSet(int flags) {
        return BitmaskUtil.contains(flags, SecurityLevel.ENCRYPTED);
    }

    public static boolean isCompatibleFlags(int flags) {
        return BitmaskUtil.contains(flags, SecurityLevel.SIGNED);
    }

    @Deprecated
    public static String describeDevice(Device dev) {
        return describeDeviceBasic(dev);
    }

    public static String describeDeviceBasic(Device dev) {
        if (dev == null) {
            return "[device=null]";
        }
        return "[device: local=" + isLocalDevice(dev) + ", uuid=" + dev.getUuid() + "]";
    }

    @Deprecated
    public static String describeDeviceWithRoutes2(Device dev) {
        return describeDeviceWithRoutes(dev);
    }

    /**
     * Takes the basic description, drops its closing bracket, appends the routes and closes it
     * again, giving for example "[device: local=false, uuid=X, routes={...}]".
     */
    public static String describeDeviceWithRoutes(Device dev) {
        if (dev == null) {
            return "[device=null]";
        }
        StringBuffer sb = new StringBuffer(describeDeviceBasic(dev));
        sb.deleteCharAt(sb.length() - 1);
        sb.append(", routes=").append(describeRoutes(dev.getDetails().getRoutes()));
        sb.append("]");
        return sb.toString();
    }

    /**
     * A null map gives an empty string; when an "inet" route is present it is validated before the
     * map is printed.
     */
    private static String describeRoutes(Map<String, InetRoute> routes) {
        if (routes == null) {
            return "";
        }
        if (!routes.containsKey("inet")) {
            return routes.toString();
        }
        InetRoute routeInet = routes.get("inet");
        routeInet.validate();
        return routes.toString();
    }

    public static String describeDeviceCallback(DeviceCallback cb) {
        if (cb == null) {
            return "[devicecb=null]";
        }
        StringBuffer sb = new StringBuffer("[devicecb: device=").append(describeDeviceBasic(cb.getDevice()));
        sb.append(", cb=").append(cb.getCallbackService());
        sb.append(", channel=").append(cb.getCommChannelId());
        sb.append(", connInfo=").append(cb.getConnInfo());
        sb.append("]");
        return sb.toString();
    }

    public static boolean isRegistrar(Service serv) {
        if (serv != null) {
            return isRegistrarUuid(serv.sid);
        }
        return false;
    }

    // Compares against the sid of the device manager descriptor.
    public static boolean isRegistrarUuid(String uuid) {
        if (createDmgrDescriptor().getSid().equals(uuid)) {
            return true;
        }
        return false;
    }

    /**
     * Asks the registrar for the device with this uuid. A blank uuid skips the call, and a
     * TException is logged and yields null. The connection is disconnected in finally whether or
     * not the lookup succeeded.
     */
    public static Device getDeviceByUuid(String uuid) {
        Device dev = null;
        if (StringUtils.isBlank(uuid)) {
            return null;
        }
        ServiceConnection<Registrar, DiscoveryClient> regServConn = null;
        try {
            regServConn = openDefaultRegistrarConnection();
            dev = getDeviceFromRegistrar(uuid, regServConn.getClient());
        } catch (TException e) {
            Log.error(LOG_TAG, "Cannot obtain device object from Registrar, uuid=" + uuid);
        } finally {
            if (regServConn != null) {
                regServConn.disconnect();
            }
        }
        return dev;
    }

    static Device getDeviceFromRegistrar(String uuid, Registrar client) throws TException {
        return client.getDevice(uuid);
    }

    public static ServiceConnection<DeviceService, DeviceServiceClient> createDeviceManagerClient(Device device) {
        return new ServiceConnection<>(device, createDmgrDescriptor(), new DeviceServiceClient.Factory());
    }

    /**
     * Returns true only when connecting over commChannel within timeoutSec to the service named by
     * createDmgrDescriptor yields a non-null service. A TException is logged and gives false, and
     * the connection is disconnected either way.
     */
    public static boolean pingDevice(Device dev, String commChannel, int timeoutSec) {
        ServiceConnection<DeviceService, DeviceServiceClient> dmConn = new ServiceConnection<>(dev, createDmgrDescriptor(), new DeviceServiceClient.Factory());
        try {
            DeviceService devServ = dmConn.connect(commChannel, null, timeoutSec);
            if (devServ == null) {
                return false;
            }
            return true;
        } catch (TException e) {
            Log.error(LOG_TAG, "cannot connect to DeviceManager of device: " + describeDevice(dev));
            return false;
        } finally {
            dmConn.disconnect();
        }
    }

    /**
     * True when neither the LOCAL nor the HIDDEN visibility bit is set in the mask.
     */
    public static boolean lacksOwnedFlags(int mask) {
        return !BitmaskUtil.containsAny(mask, VisibilityLevel.LOCAL, VisibilityLevel.HIDDEN);
    }

    /**
     * True when at least one of the FAMILY, ACCOUNT or GUEST bits is set.
     */
    public static boolean hasRoutableFlags(int mask) {
        return BitmaskUtil.containsAny(mask, VisibilityLevel.FAMILY, VisibilityLevel.ACCOUNT, VisibilityLevel.GUEST);
    }

    /**
     * Checks GUEST first, then FAMILY, then ACCOUNT, so a mask holding several of them gets the
     * value of the first match: GUEST plus ACCOUNT gives 100, not 1337. No matching bit gives 0.
     */
    public static Integer getPriority(Service service) {
        int visiblity = service.getVisibility();
        if (BitmaskUtil.contains(visiblity, VisibilityLevel.GUEST)) {
            return 100;
        }
        if (BitmaskUtil.contains(visiblity, VisibilityLevel.FAMILY)) {
            return 1000;
        }
        if (BitmaskUtil.contains(visiblity, VisibilityLevel.ACCOUNT)) {
            return 1337;
        }
        return 0;
    }

    /**
     * Level 0 accepts priorities 0 and 100; any other level accepts a priority no greater than
     * itself. Example: at level 1000 a GUEST service (100) passes and an ACCOUNT-only service
     * (1337) does not.
     */
    public static boolean isWithinLevel(Service oakDest, int level) {
        int myLevel = getPriority(oakDest).intValue();
        if (level == 0 && (myLevel == 0 || myLevel == 100)) {
            return true;
        }
        if (myLevel > level) {
            return false;
        }
        return true;
    }

    public static boolean isSupportedProtocol(String protocolStr) {
        if (PROTOCOL_BINARY_NAME.equals(protocolStr)) {
            return true;
        }
        if (PROTOCOL_COMPACT_NAME.equals(protocolStr)) {
            return true;
        }
        if (PROTOCOL_JSON_NAME.equals(protocolStr)) {
            return true;
        }
        // "sjp" is recognised only so that a warning is logged; it is still reported as
        // unsupported.
        if ("sjp".equals(protocolStr)) {
            Log.warn(LOG_TAG, "Error, this version of Thrift does not support reading TSimpleJSONProtocol correctly");
        }
        return false;
    }

    public static TProtocol createBinaryProtocol(TTransport transport) {
        return new TBinaryProtocol(transport);
    }

    /**
     * Blank or unsupported names give null, "sjp" included. "bp", "cp" and "jp" give binary,
     * compact and JSON protocols over the given transport.
     */
    public static TProtocol createProtocol(String protocolStr, TTransport transport) {
        if (StringUtils.isBlank(protocolStr) || !isSupportedProtocol(protocolStr)) {
            return null;
        }
        if (PROTOCOL_BINARY_NAME.equals(protocolStr)) {
            return createBinaryProtocol(transport);
        }
        if (PROTOCOL_COMPACT_NAME.equals(protocolStr)) {
            return new TCompactProtocol(transport);
        }
        if (PROTOCOL_JSON_NAME.equals(protocolStr)) {
            return new TJSONProtocol(transport);
        }
        return null;
    }

    /**
     * Builds the device-manager descriptor with visibility ALL and version 2.2. pingDevice,
     * createDeviceManagerClient and isRegistrarUuid each build a new one.
     */
    public static Service createDmgrDescriptor() {
        Service ds = new Service();
        ds.sid = "amzn.dmgr";
        ds.visibility = VisibilityLevel.ALL.getValue();
        ds.setMajorVersion((short) 2);
        ds.setMinorVersion((short) 2);
        return ds;
    }

    /**
     * Ranks a device against the local one. The local device itself or a matching account hint
     * gives 1337, a matching family hint gives 1000, and anything else gives 0. A null local hint
     * never matches, and the account test runs before the family test.
     */
    public static int getDeviceRank(Device dev) {
        if (isLocalDevice(dev)) {
            return 1337;
        }
        Device localDevice = getLocalDevice(true);
        String localUserId = localDevice.getAccountHint();
        String localFamilyId = localDevice.getFamilyHint();
        String devUserId = dev.getAccountHint();
        String devFamilyId = dev.getFamilyHint();
        if (localUserId != null && localUserId.equals(devUserId)) {
            return 1337;
        }
        if (localFamilyId == null || !localFamilyId.equals(devFamilyId)) {
            return 0;
        }
        return 1000;
    }

    public static boolean isRemoteDescriptor(Service descriptor) {
        // Remote means a non-null descriptor with a non-blank sid that is not a callback id.
        return (descriptor == null || StringUtils.isBlank(descriptor.getSid()) || isCallbackId(descriptor.getSid())) ? false : true;
    }

    public static boolean isCallbackDescriptor(Service descriptor) {
        if (descriptor != null) {
            return isCallbackId(descriptor.getSid());
        }
        return false;
    }

    public static boolean isCallbackId(String id) {
        return !StringUtils.isBlank(id) && (id.startsWith(CALLBACK_ID_PREFIX) || id.startsWith("cb_"));
    }

    /**
     * Header protocols must sit on the base transport, so a LayeredTransport is rejected with a
     * TException.
     */
    public static TProtocol createConnectionHeaderProtocol(TTransport transport) throws TException {
        if (transport instanceof LayeredTransport) {
            throw new TException("Must use base layer transport for reading and writing connection headers");
        }
        return new ConnectionHeaderProtocol(transport);
    }

    public static TProtocol createResponseHeaderProtocol(TTransport transport) throws TException {
        if (transport instanceof LayeredTransport) {
            throw new TException("Must use base layer transport for reading and writing response headers");
        }
        return new ResponseHeaderProtocol(transport);
    }

    public static WpServer createProcessor(Processor[] processors, int allowedClients) {
        return createServerProcessor(null, processors, allowedClients, null);
    }

    public static WpServer createServerProcessor(String name, Processor[] processor, int allowedClients, ConnectionPolicy connectionPolicy) {
        return new WpServer(buildProcessorChain(name, processor, allowedClients, connectionPolicy));
    }

    /**
     * Null processors are skipped. If the platform offers a ProcessorFactory, the processor it
     * creates from the full array, nulls included, is appended last. allowedClients becomes the
     * builder's thread count.
     */
    public static WpServer.ServerBuilder buildProcessorChain(String name, Processor[] processor, int allowedClients, ConnectionPolicy connectionPolicy) {
        List<Processor> processors = new ArrayList<>();
        for (Processor p : processor) {
            if (p != null) {
                processors.add(p);
                Log.info(LOG_TAG, "Adding processor to WPServer :" + p + ": is data provider :" + p.isDataProvider());
            }
        }
        if (Platform.getInstance().hasService(ProcessorFactory.class)) {
            Processor processor2 = Platform.getInstance().getService(ProcessorFactory.class).createProcessor(processor, connectionPolicy);
            if (processor2 != null) {
                processors.add(processor2);
            }
        }
        WpServer.ServerBuilder builder = new WpServer.ServerBuilder(processors);
        builder.setThreadCount(allowedClients);
        builder.setName(name);
        return builder;
    }

    /**
     * The filter must name a device. The match is returned only when the registrar returns exactly
     * one service; none, several or a TException give null, and the connection is disconnected in
     * finally.
     */
    public static Service findSingleDescriptor(ServiceFilter serviceFilter) {
        if (serviceFilter.getDevice() == null) {
            throw new IllegalArgumentException("Filter must specify device for description lookup");
        }
        ServiceConnection<Registrar, DiscoveryClient> regServConn = null;
        List<Service> serviceFiltered = null;
        try {
            regServConn = openDefaultRegistrarConnection();
            serviceFiltered = regServConn.getClient().getFilteredServices(serviceFilter);
        } catch (TException e) {
            Log.warn(LOG_TAG, "Failed to get Registrar Connection in description lookup", e);
            serviceFiltered = null;
        } finally {
            if (regServConn != null) {
                regServConn.disconnect();
            }
        }
        if (serviceFiltered == null || serviceFiltered.size() != 1) {
            return null;
        }
        return serviceFiltered.get(0);
    }

    /**
     * Asks the registrar to verify connectivity of the listed devices. A TException is only
     * logged, and the connection is disconnected afterwards.
     */
    public static void registerDevices(List<Device> deviceList) {
        ServiceConnection<Registrar, DiscoveryClient> registrarConn = null;
        try {
            registrarConn = openDefaultRegistrarConnection();
            registrarConn.connect().verifyConnectivity(deviceList);
        } catch (TException e) {
            Log.warn(LOG_TAG, "Could not connect to Registrar", e);
        } finally {
            if (registrarConn != null) {
                registrarConn.disconnect();
            }
        }
    }

    /**
     * Replaces the callback's device with the registrar's current copy, looked up by uuid. If the
     * registrar has none, the old device is kept and a debug line is logged.
     */
    public static void refreshDevice(DeviceCallback oldCb) {
        Device freshdev = getDeviceByUuid(oldCb.device.getUuid());
        if (freshdev == null) {
            Log.debug(LOG_TAG, "Cannot refresh device " + describeDeviceBasic(oldCb.device) + " as it is not present in Registrar.");
            return;
        }
        oldCb.setDevice(freshdev);
    }

    /**
     * Reads the device-type capability entry. A missing extended info, dictionary or map, or a
     * blank value, gives null.
     */
    public static String getDeviceType(Device device) {
        String deviceType = null;
        ExtendedInfo ei = device.getExtendedInfo();
        if (ei == null) {
            return null;
        }
        Dictionary dict = ei.getCapabilities();
        if (dict == null) {
            return null;
        }
        Map<String, String> map = dict.getEntries();
        if (map == null) {
            return null;
        }
        String type = map.get("dev.amazon.device.type");
        if (!StringUtils.isBlank(type)) {
            deviceType = type;
        }
        return deviceType;
    }
}
