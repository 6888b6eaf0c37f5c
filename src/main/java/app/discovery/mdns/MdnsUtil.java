/*
 * Converts mDNS TXT properties into Device and Service objects, and builds the TXT property map
 * advertised for the local device and service. An instance copies one ServiceInfo's properties. It
 * passes that copy, with the resolved address and port, to the static parsers parseDevice and
 * parseDescription, and both of these first require a "dpv" discovery version. The parsers fill
 * fields from short keys and fall back to the AvahiServiceRecord for a missing UUID or service id.
 * They return null when a check fails. buildTxtRecordsForVersion writes the same keys in the other
 * direction, and static helpers give random ids and counters kept within 0 to 999999.
 */
package app.discovery.mdns;

import app.discovery.jmdns.AvahiServiceRecord;
import javax.jmdns.ServiceInfo;
import app.discovery.net.InetRouteFactory;
import app.discovery.rpc.CallbackResultCode;
import app.discovery.rpc.Device;
import app.discovery.rpc.InetRoute;
import app.discovery.rpc.SecurityLevel;
import app.discovery.rpc.Service;
import app.discovery.rpc.ServiceFlag;
import app.discovery.rpc.VisibilityLevel;
import app.platform.core.PlatformProvider;

import com.amazon.whisperlink.platform.p;
import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.i;
import com.amazon.whisperlink.util.DeviceInfoMerger;
import com.amazon.whisperlink.util.o;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Turns mDNS TXT records into Service descriptions and Device objects, and builds TXT records
 * from the local ones.
 */

public class MdnsUtil {

    /**
     * Shared by all callers; nextRandomId synchronizes on the class around each use.
     */
    private static final Random RANDOM = new Random();
    private ServiceInfo serviceInfo;
    private AvahiServiceRecord localInfo;
    private Map<String, String> txtRecords;

    /**
     * TXT properties are copied into a map once here; buildDevice and buildDescription read
     * that snapshot rather than the live service info.
     */
    public MdnsUtil(ServiceInfo service, AvahiServiceRecord localInfo) {
        this.serviceInfo = service;
        this.localInfo = localInfo;
        this.txtRecords = readTxtRecords(service);
    }

    public static synchronized int nextRandomId() {
        // nextInt's bound is exclusive, so ids range from 0 to 999998.
        return RANDOM.nextInt(999999);
    }

    /**
     * Get local device UUID
     *
     * @return the local device UUID, or null if no platform provider is registered
     */
    public static String getLocalUuid() {
        p platform = p.l();
        if (platform.b(PlatformProvider.class)) {
            return platform.a(PlatformProvider.class).getPlatformDescriptor().getDeviceId();
        }
        return null;
    }

    /**
     * Outputs a Device from an Avahi Response
     *
     * @return The Device that represents the Avahi response, or null if Device can't be
     * instantiated.
     */
    public Device buildDevice() {
        // Only the first address of the array is used; an absent or empty array yields null before
        // any TXT data is read.
        if (serviceInfo.getInetAddresses() == null || serviceInfo.getInetAddresses().length == 0) {
            e_2.a("AndroidMdnsUtil", "No ipv4 address");
            return null;
        } else {
            // The route is built from the address's textual form and takes the service's plain
            // port; toDevice later requires the "sp" secure port to differ from it.
            InetRoute route = InetRouteFactory.createRoute(serviceInfo.getInetAddresses()[0].getHostAddress());
            route.setPort(serviceInfo.getPort());

            // The channel is fixed to "inet", the same key buildTxtRecordsForVersion reads the
            // local route from.
            return parseDevice(this.txtRecords, "inet", route, localInfo);
        }
    }

    /**
     * Outputs a Description from an Avahi Response
     *
     * @return The Description that represents the Avahi Response, or null if Description can't be
     * instantiated.
     */
    public Service buildDescription() {
        return parseDescription(this.txtRecords, localInfo);
    }

    public static Service parseDescription(Map<String, String> props, AvahiServiceRecord localInfo) {
        // A map without a parseable "dpv" gives -1 and stops here; any other value, including 0,
        // is accepted and not compared further.
        if (getDiscoveryVersion(props) == -1) {
            e_2.b("AndroidMdnsUtil", "no discovery version found, return");
            return null;
        }
        return parseDescriptionFrom(props, localInfo);
    }

    private static Device toDevice(Map<String, String> props, String channel, InetRoute route, AvahiServiceRecord localInfo) {
        Device device = new Device();

        // The TXT "u" wins; the Avahi service name is the fallback, and null is returned when
        // there is no record or i.a holds for its name.
        final String uuid = props.get("u");
        if (i.a(uuid)) {
            // we don't have a UUID, so pull it from the service name.
            if (localInfo == null) {
                e_2.b("AndroidMdnsUtil", "Unable to create UUID for Device from TXT record.");
                return null;
            }
            final String serviceName = localInfo.getServiceName();
            if (i.a(serviceName)) {
                e_2.b("AndroidMdnsUtil", "Unable to create UUID for Device from Avahi service name.");
                return null;
            }
            device.setUuid(serviceName);
        } else {
            device.setUuid(uuid);
        }

        // A device for which o.e holds on the chosen UUID is dropped before its other fields are
        // filled.
        if (o.e(device.getUuid())) {
            e_2.b("AndroidMdnsUtil", "Unable to populate device with the same UUID as local device");
            return null;
        }
        final String name = props.get("n");

        // When i.a holds for "n", the UUID doubles as the name.
        if (i.a(name)) {
            device.setName(device.getUuid());
        } else {
            device.setName(name);
        }
        // An absent or non-numeric "t" gives the CallbackResultCode.ZERO_VALUE value as role.
        device.setRole(parseIntOrDefault(props.get("t"),
                CallbackResultCode.ZERO_VALUE.getValue()));
        device.setApplicationType(props.get("at"));
        device.setCompatibility(props.get("c"));
        device.setFriendlyName(props.get("fy"));

        // Profile version is set only when the key exists; a present but unparseable "pv" sets 0.
        if (props.containsKey("pv")) {
            device.setProfileVersion(parseIntOrDefault(props.get("pv"), 0));
        }

        // Channel and route are checked only after the UUID and fields are set; a failure here
        // still returns null.
        if (route == null || i.a(channel)) {
            e_2.b("AndroidMdnsUtil", "Unable to create route for Device: " + device.getUuid());
            return null;
        }
        // Example: route port 4000 with "sp"=4001 sets secure port 4001; "sp"=4000, "0" or an
        // absent key (giving -1) all reject the device.
        int port = parseIntOrDefault(props.get("sp"), -1);
        if (port <= 0 || port == route.getPort()) {
            e_2.b("AndroidMdnsUtil", "Unable to find secure port for Device: " + device.getUuid());
            return null;
        }
        // The route passed in is changed in place and stored under the channel key.
        route.setSecurePort(port);
        device.putRoute(channel, route);
        // The "ad" value is passed on even when the key is absent and the value is null.
        DeviceInfoMerger.setCapability(device, "dev.amazon.device.type", props.get("ad"));
        return device;
    }

    /**
     * Returns def when i.a holds for val and, after logging, for text Integer.valueOf rejects;
     * "12" gives 12, while "12a" or " 12" give def.
     */
    static int parseIntOrDefault(String val, int def) {
        int ret = def;
        if (!i.a(val)) {
            try {
                ret = Integer.valueOf(val);
            } catch (NumberFormatException e) {
                e_2.b("AndroidMdnsUtil", "Can't parse int from txt=" + val);
            }
        }
        return ret;
    }

    public static String createServiceName(String localName, String serviceType, String udp, int localPort) {
        return AvahiServiceRecord.format(localName, serviceType, udp, localPort);
    }

    public static Map<String, String> buildTxtRecords(String fullName, String suffix,
                                                      Device device, Service service) {
        // Writes the record with discovery protocol version 1.
        return buildTxtRecordsForVersion(fullName, 1, device, service);
    }

    /**
     * Creates a TXT record using the provided local device information, fullname and discovery version.
     *
     * @param fullName full service name
     * @param v        Discovery version.
     * @return properties representing the TXT record, or null if the version is -1
     */
    public static Map<String, String> buildTxtRecordsForVersion(String fullName, final int v, Device localDevice, Service srvc) {
        // -1 is the sentinel getDiscoveryVersion returns for a missing version, so it produces no
        // record.
        if (v == -1) {
            return null;
        }
        // The cast expects the "inet" route, when present, to be an InetRoute; when it is absent
        // the "sp" key is left out.
        InetRoute inet = (InetRoute) localDevice.getRoutes().get("inet");

        // HashMap accepts null values, so getters that return null store null entries under their
        // keys.
        Map<String, String> props = new HashMap<String, String>();

        props.put("tr", fullName);

        // Discovery protocol version
        props.put("dpv", String.valueOf(v));
        props.put("n", localDevice.getName()); // Device name
        props.put("u", localDevice.getUuid()); // Device UUID
        props.put("t", String.valueOf(localDevice.getRole())); // Device role
        props.put("at", localDevice.getApplicationType()); // Device application type
        props.put("c", localDevice.getCompatibility()); // Device compatibility
        props.put("fy", localDevice.getFriendlyName()); // Friendly Name
        props.put("pv", Integer.toString(localDevice.getProfileVersion())); // DeviceProfileVersion

        // "ad" is added only when o.a gives a non-null value for the device.
        putAddress(localDevice, props);

        // Minimum version required
        props.put("mv", String.valueOf(srvc.getMinVersion()));
        props.put("a", String.valueOf(srvc.getVisibility())); // Service visibility
        props.put("v", String.valueOf(srvc.getVersion())); // Service version
        props.put("s", String.valueOf(srvc.getSecurity())); // Service Security Level
        props.put("f", String.valueOf(srvc.getFlags())); // Service Flags
        props.put("sn", srvc.getSurfaceName()); // Service Surface Name

        if (inet != null) {
            props.put("sp", String.valueOf(inet.getSecurePort())); // secure port
        }

        return props;
    }

    private static void putAddress(Device localDevice, Map<String, String> props) {
        String deviceType = o.a(localDevice);
        if (deviceType == null) {
            // no deviceType is found, don't put in any
            return;
        }

        props.put("ad", deviceType); // device type
    }

    private static Service parseDescriptionFrom(Map<String, String> r,
                                                AvahiServiceRecord avahiSR) {
        Service desc = new Service();

        // As with the device UUID, the TXT "i" wins and the Avahi record's sid is the fallback.
        String sid = r.get("i"); // Service ID
        if (i.a(sid)) {
            if (avahiSR == null) {
                e_2.b("AndroidMdnsUtil", "Unable to get sid for Description.");
                return null;
            }
            final String n = avahiSR.getSid();
            if (i.a(n)) {
                e_2.b("AndroidMdnsUtil", "Unable to get sid for Description");
                return null;
            }
            desc.setSid(n);
        } else {
            desc.setSid(sid);
        }
        // Only the "amzn.dmgr" sid is accepted; any other service, however complete, gives null.
        if (!"amzn.dmgr".equals(desc.getSid())) {
            e_2.c("AndroidMdnsUtil", "Rejecting Description, expected only " +
                    "DeviceManager service");
            return null;
        }

        // A missing "a" defaults to VisibilityLevel.ALL; the description is rejected when o.d
        // holds for the parsed value.
        desc.setVisibility(parseIntOrDefault(r.get("a"), VisibilityLevel.ALL.getValue())); // Service
        // visibility level

        if (o.d(desc.visibility)) {
            // The DeviceManager has to be publicly accessible
            e_2.b("AndroidMdnsUtil", "Rejecting DeviceManager description, needs to be" +
                    " publicly accessible.");
            return null;
        }

        // The int is narrowed to short, so "70000" becomes 4464; versions below 2 are rejected.
        desc.setVersion((short) parseIntOrDefault(r.get("v"), 0)); // Service version
        if (desc.version < 2) {
            e_2.b("AndroidMdnsUtil", "Other DeviceManager version is too low to use " +
                    "this version of DeviceManager");
            return null;
        }

        // Security and flags fall back to the DEFAULT values of their enums when missing or
        // non-numeric.
        desc.setSecurity(parseIntOrDefault(r.get("s"),
                SecurityLevel.DEFAULT.getValue())); // Service security level
        desc.setFlags(parseIntOrDefault(r.get("f"),
                ServiceFlag.DEFAULT.getValue())); // Service flags

        desc.setMinVersion((short) parseIntOrDefault(r.get("mv"), 0)); // Minimum version required
        // Minimum versions of 2 or lower pass; a missing "mv" gives 0 and passes.
        if (desc.minVersion > 2) {
            e_2.b("AndroidMdnsUtil", "Other DeviceManager requires higher version, ignoring" +
                    " service");
            return null;
        }

        desc.setSurfaceName(r.get("sn"));

        return desc;
    }

    public static Device parseDevice(Map<String, String> r, String channel,
                                     InetRoute inetRoute, AvahiServiceRecord avahiRecord) {
        if (getDiscoveryVersion(r) == -1) {
            e_2.b("AndroidMdnsUtil", "no discovery version found, return");
            return null;
        }
        return toDevice(r, channel, inetRoute, avahiRecord);
    }

    public static int getDiscoveryVersion(Map<String, String> r) {
        int version = -1;
        // Null and empty maps both give -1 without a lookup; otherwise an unparseable "dpv" also
        // gives -1.
        if (r == null || r.isEmpty()) {
            return version;
        }
        version = parseIntOrDefault(r.get("dpv"), -1);
        return version;
    }

    /**
     * The argument is a copy, so the caller must store the result; 5 gives 6, and 999999 wraps to
     * 0.
     */
    public static synchronized int nextCounter(int counter) {
        if (++counter >= 1000000) {
            counter = 0;
        }
        return counter;
    }

    private Map<String, String> readTxtRecords(ServiceInfo service) {
        Map<String, String> records = new HashMap<String, String>();
        // Each property name is stored with its string value; the map is built once, in the
        // constructor.
        Enumeration<String> keys = service.getPropertyNames();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            records.put(key, service.getPropertyString(key));
        }

        return records;
    }

    /**
     * Accepts 0 through 999999, the range within which nextCounter wraps.
     */
    public static boolean isValidCounter(int counter) {
        return counter < 1000000 && counter >= 0;
    }
}
