/*
 * Models a discovered device as a thrift struct of twelve numbered fields, with read and write
 * keeping it in step with the wire. read fills each field by its id and type code and skips
 * anything else. write sends every non-null reference field plus the three int fields, which are
 * always sent. Equality and hashing cover all twelve fields, so a Device used as a map key or set
 * member must not change while it is stored. Many of the accessors are aliases over the same
 * fields, such as getId for uuid and the three route-put methods.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import app.discovery.rpc.service.ExtendedInfo;
import app.link.core.rpc.DeviceProperties;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * A device: its uuid, names, type and the routes (explorer id to InetRoute) it is reached by.
 */
public class Device implements Serializable {
    /**
     * Each descriptor's id and type code must agree with the case in read that accepts it;
     * changing only one side makes that field skip on read.
     */
    private static final TField UUID_FIELD_DESC = new TField("uuid", (byte) 11, (short) 1);
    private static final TField FRIENDLY_NAME_FIELD_DESC = new TField("friendlyName", (byte) 11, (short) 2);
    private static final TField DEVICE_TYPE_FIELD_DESC = new TField("deviceType", (byte) 8, (short) 3);
    private static final TField ROUTES_FIELD_DESC = new TField("routes", (byte) 13, (short) 4);
    private static final TField ACCOUNT_HINT_FIELD_DESC = new TField("accountHint", (byte) 11, (short) 5);
    private static final TField FAMILY_HINT_FIELD_DESC = new TField("familyHint", (byte) 11, (short) 6);
    private static final TField EX_INFO_FIELD_DESC = new TField("exInfo", (byte) 12, (short) 7);
    private static final TField CDS_ID_FIELD_DESC = new TField("cdsId", (byte) 11, (short) 8);
    private static final TField APPLICATION_TYPE_FIELD_DESC = new TField("applicationType", (byte) 11, (short) 9);
    private static final TField ROLE_FIELD_DESC = new TField("role", (byte) 8, (short) 10);
    private static final TField COMPATIBILITY_FIELD_DESC = new TField("compatibility", (byte) 11, (short) 11);
    private static final TField PROFILE_VERSION_FIELD_DESC = new TField("profileVersion", (byte) 8, (short) 12);

    /**
     * Reference fields are null when absent on the wire; the int fields default to 0 instead,
     * which cannot be told apart from a 0 that was actually sent.
     */
    public String uuid;
    public String friendlyName;
    public int deviceType;
    /**
     * Null means no routes field was read or set; an empty map is different, and hasRoutes tells
     * the two apart.
     */
    public Map<String, InetRoute> routes;
    public String accountHint;
    public String familyHint;
    public ExtendedInfo exInfo;
    public String cdsId;
    public String applicationType;
    public int role;
    public String compatibility;
    public int profileVersion;

    public Device() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
            case 1:
                if (field.type == 11) {
                    this.uuid = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == 11) {
                    this.friendlyName = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                if (field.type == 8) {
                    // A mismatched type leaves deviceType unchanged, which is 0 on a fresh object.
                    this.deviceType = iprot.readI32();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 4:
                if (field.type == 13) {
                    TMap map0 = iprot.readMapBegin();
                    // Sized at twice the announced count so the puts do not resize it; the values
                    // are read as nested structs.
                    this.routes = new HashMap<String, InetRoute>(2 * map0.size);
                    for (int index0 = 0; index0 < map0.size; ++index0) {
                        String key0 = iprot.readString();
                        InetRoute value0;
                        value0 = new InetRoute();
                        // Each route is decoded in place from the stream, and a repeated key keeps
                        // the route that was read last.
                        value0.read(iprot);
                        this.routes.put(key0, value0);
                    }
                    iprot.readMapEnd();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 5:
                if (field.type == 11) {
                    this.accountHint = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 6:
                if (field.type == 11) {
                    this.familyHint = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 7:
                if (field.type == 12) {
                    // ExtendedInfo.read must stop at the nested struct's end marker, so that this
                    // loop continues at the next Device field.
                    this.exInfo = new ExtendedInfo();
                    this.exInfo.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 8:
                if (field.type == 11) {
                    this.cdsId = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 9:
                if (field.type == 11) {
                    this.applicationType = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 10:
                if (field.type == 8) {
                    this.role = iprot.readI32();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 11:
                if (field.type == 11) {
                    this.compatibility = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 12:
                if (field.type == 8) {
                    this.profileVersion = iprot.readI32();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            // Unknown ids are skipped whole, so the remaining known fields still parse.
            default:
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("Device"));
        if (this.uuid != null) {
            oprot.writeFieldBegin(UUID_FIELD_DESC);
            oprot.writeString(this.uuid);
            oprot.writeFieldEnd();
        }
        if (this.friendlyName != null) {
            oprot.writeFieldBegin(FRIENDLY_NAME_FIELD_DESC);
            oprot.writeString(this.friendlyName);
            oprot.writeFieldEnd();
        }
        // The int fields have no presence check, so a reader always receives deviceType, role and
        // profileVersion, as 0 when never set.
        oprot.writeFieldBegin(DEVICE_TYPE_FIELD_DESC);
        oprot.writeI32(this.deviceType);
        oprot.writeFieldEnd();
        if (this.routes != null) {
            oprot.writeFieldBegin(ROUTES_FIELD_DESC);
            // The header states routes.size() entries, and the loop must write exactly that many,
            // so routes must not change during write; a null route value throws
            // NullPointerException at its write call.
            oprot.writeMapBegin(new TMap((byte) 11, (byte) 12, this.routes.size()));
            for (Map.Entry<String, InetRoute> entry0 : this.routes.entrySet()) {
                oprot.writeString(entry0.getKey());
                entry0.getValue().write(oprot);
            }
            oprot.writeMapEnd();
            oprot.writeFieldEnd();
        }
        if (this.accountHint != null) {
            oprot.writeFieldBegin(ACCOUNT_HINT_FIELD_DESC);
            oprot.writeString(this.accountHint);
            oprot.writeFieldEnd();
        }
        if (this.familyHint != null) {
            oprot.writeFieldBegin(FAMILY_HINT_FIELD_DESC);
            oprot.writeString(this.familyHint);
            oprot.writeFieldEnd();
        }
        if (this.exInfo != null) {
            oprot.writeFieldBegin(EX_INFO_FIELD_DESC);
            this.exInfo.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.cdsId != null) {
            oprot.writeFieldBegin(CDS_ID_FIELD_DESC);
            oprot.writeString(this.cdsId);
            oprot.writeFieldEnd();
        }
        if (this.applicationType != null) {
            oprot.writeFieldBegin(APPLICATION_TYPE_FIELD_DESC);
            oprot.writeString(this.applicationType);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(ROLE_FIELD_DESC);
        oprot.writeI32(this.role);
        oprot.writeFieldEnd();
        if (this.compatibility != null) {
            oprot.writeFieldBegin(COMPATIBILITY_FIELD_DESC);
            oprot.writeString(this.compatibility);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(PROFILE_VERSION_FIELD_DESC);
        oprot.writeI32(this.profileVersion);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    // other must not be null. Routes and extended info are copied; strings are shared.
    public Device(Device other) {
        this.uuid = other.uuid;
        this.friendlyName = other.friendlyName;
        this.deviceType = other.deviceType;
        if (other.routes != null) {
            // A fresh map keeps later puts on either device from reaching the other; each route is
            // copied with InetRoute.deepCopy, and a null value stays null rather than failing.
            this.routes = new HashMap<String, InetRoute>();
            for (Map.Entry<String, InetRoute> entry : other.routes.entrySet()) {
                this.routes.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().deepCopy());
            }
        }
        this.accountHint = other.accountHint;
        this.familyHint = other.familyHint;
        if (other.exInfo != null) {
            // How deep this copy goes is decided by ExtendedInfo's copy constructor.
            this.exInfo = new ExtendedInfo(other.exInfo);
        }
        this.cdsId = other.cdsId;
        this.applicationType = other.applicationType;
        this.role = other.role;
        this.compatibility = other.compatibility;
        this.profileVersion = other.profileVersion;
    }

    public Device deepCopy() {
        // Same result as the copy constructor, so a null-free Device and its copy share only their
        // strings.
        return new Device(this);
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String value) {
        this.uuid = value;
    }

    public String getFriendlyName() {
        return this.friendlyName;
    }

    public void setFriendlyName(String value) {
        this.friendlyName = value;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(int value) {
        this.deviceType = value;
    }

    public Map<String, InetRoute> getRoutes() {
        // Returns the live map, not a copy, so changes made through it alter this device, its
        // equality and its hash code.
        return this.routes;
    }

    public void setRoutes(Map<String, InetRoute> value) {
        // Stores the given map by reference, so later putToRoutes calls write into the caller's
        // map.
        this.routes = value;
    }

    public String getAccountHint() {
        return this.accountHint;
    }

    public void setAccountHint(String value) {
        this.accountHint = value;
    }

    public String getFamilyHint() {
        return this.familyHint;
    }

    public void setFamilyHint(String value) {
        this.familyHint = value;
    }

    public String getCdsId() {
        return this.cdsId;
    }

    public void setCdsId(String value) {
        this.cdsId = value;
    }

    public String getApplicationType() {
        return this.applicationType;
    }

    public void setApplicationType(String value) {
        this.applicationType = value;
    }

    public int getRole() {
        return this.role;
    }

    public void setRole(int value) {
        this.role = value;
    }

    public String getCompatibility() {
        return this.compatibility;
    }

    public void setCompatibility(String value) {
        this.compatibility = value;
    }

    public int getProfileVersion() {
        return this.profileVersion;
    }

    public void setProfileVersion(int value) {
        this.profileVersion = value;
    }

    public ExtendedInfo getExtendedInfo() {
        return this.exInfo;
    }

    public void setExtendedInfo(ExtendedInfo value) {
        this.exInfo = value;
    }

    /**
     * getId, getName and setName read and write uuid and friendlyName directly, with the same null
     * values.
     */
    public String getId() {
        return getUuid();
    }

    public String getName() {
        return getFriendlyName();
    }

    public void setName(String value) {
        setFriendlyName(value);
    }

    public int getRoutesSize() {
        // Example: null routes give 0, and a map holding two explorer ids gives 2.
        return this.routes == null ? 0 : this.routes.size();
    }

    public int getFlags() {
        // Gives the same number as getRoutesSize.
        return getRoutesSize();
    }

    public boolean hasRoutes() {
        // True for an empty map as well; only a null map gives false, so use getRoutesSize to test
        // for at least one route.
        return this.routes != null;
    }

    public Map<String, InetRoute> getServiceMap() {
        // Returns the same live map as getRoutes.
        return getRoutes();
    }

    public Device getDetails() {
        // Returns this object itself, so edits through the result change this device.
        return this;
    }

    public void putToRoutes(String key, InetRoute value) {
        // The map is created on first use, so a device read without field 4 can still gain routes;
        // an existing key is overwritten.
        if (this.routes == null) {
            this.routes = new HashMap<String, InetRoute>();
        }
        this.routes.put(key, value);
    }

    public void addRoute(String key, InetRoute value) {
        // Same as putToRoutes, and putRoute below is the same again.
        putToRoutes(key, value);
    }

    public void putRoute(String key, InetRoute value) {
        putToRoutes(key, value);
    }

    // A view of the extended info under its other name; null when the device has none.
    public DeviceProperties getProperties() {
        return this.exInfo == null ? null : new DeviceProperties(this.exInfo);
    }

    public void setProperties(DeviceProperties value) {
        // A null argument clears exInfo, after which write leaves field 7 out.
        this.exInfo = value == null ? null : value.getExtendedInfo();
    }

    public boolean isSameDevice(Device that) {
        // Both this method and isEqualTo run the same test as equals, typed to Device.
        return isSameAs(that);
    }

    public boolean isEqualTo(Device that) {
        return isSameAs(that);
    }

    @Override
    public boolean equals(Object that) {
        // instanceof rejects null and other types; a subclass of Device passes and is compared on
        // these fields only.
        return that instanceof Device && isSameAs((Device) that);
    }

    @Override
    public int hashCode() {
        // Appends exactly the fields that isSameAs compares, so equal devices get equal hash
        // codes; routes and exInfo contribute through their own hashCode.
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(uuid);
        builder.append(friendlyName);
        builder.append(deviceType);
        builder.append(routes);
        builder.append(accountHint);
        builder.append(familyHint);
        builder.append(exInfo);
        builder.append(cdsId);
        builder.append(applicationType);
        builder.append(role);
        builder.append(compatibility);
        builder.append(profileVersion);
        return builder.toHashCode();
    }

    @Override
    public String toString() {
        // routes and exInfo print through their own toString, and null fields print as null.
        return "Device(" + "uuid:" + uuid + ", " + "friendlyName:" + friendlyName + ", " + "deviceType:" + deviceType + ", " + "routes:" + routes + ", " + "accountHint:" + accountHint + ", " + "familyHint:" + familyHint + ", " + "exInfo:" + exInfo + ", " + "cdsId:" + cdsId + ", " + "applicationType:" + applicationType + ", " + "role:" + role + ", " + "compatibility:" + compatibility + ", " + "profileVersion:" + profileVersion + ")";
    }

    // Two nulls are equal per field; a null argument gives false.
    public boolean isSameAs(Device that) {
        // Fields are compared in declaration order, and the first difference ends the test.
        if (that == null) {
            return false;
        }
        // Example: a null uuid on both sides passes, while a null on only one side fails.
        if (this.uuid == null ? that.uuid != null : !this.uuid.equals(that.uuid)) {
            return false;
        }
        if (this.friendlyName == null ? that.friendlyName != null : !this.friendlyName.equals(that.friendlyName)) {
            return false;
        }
        if (this.deviceType != that.deviceType) {
            return false;
        }
        if (this.routes == null ? that.routes != null : !this.routes.equals(that.routes)) {
            return false;
        }
        if (this.accountHint == null ? that.accountHint != null : !this.accountHint.equals(that.accountHint)) {
            return false;
        }
        if (this.familyHint == null ? that.familyHint != null : !this.familyHint.equals(that.familyHint)) {
            return false;
        }
        if (this.exInfo == null ? that.exInfo != null : !this.exInfo.equals(that.exInfo)) {
            return false;
        }
        if (this.cdsId == null ? that.cdsId != null : !this.cdsId.equals(that.cdsId)) {
            return false;
        }
        if (this.applicationType == null ? that.applicationType != null : !this.applicationType.equals(that.applicationType)) {
            return false;
        }
        if (this.role != that.role) {
            return false;
        }
        if (this.compatibility == null ? that.compatibility != null : !this.compatibility.equals(that.compatibility)) {
            return false;
        }
        if (this.profileVersion != that.profileVersion) {
            return false;
        }
        return true;
    }
}
