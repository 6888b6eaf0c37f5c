/*
 * Holds one service's description as plain public fields and moves it to and from a Thrift
 * protocol. read fills the fields from numbered wire fields, and write emits them under the ids 1
 * to 10 held in the static descriptors, so both ends must agree on those ids and types. Many
 * accessors are aliases that reach the same few fields: getServiceId, getId and getServiceName all
 * return sid, for example. Equality, hashing and toString cover the same ten fields, so two
 * descriptions that compare equal also hash alike.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * The description of a service: its id (sid), name, access level (visibility), security, versions, app data
 * (tags), flags, port and surface name. The services hash is taken over toString.
 */
public class Service implements Serializable {
    /**
     * Each descriptor pairs a wire field id with its Thrift type code: 11 is string, 8 is 32-bit
     * int and 6 is 16-bit int. read checks the same codes, so changing a code here without
     * changing the matching case in read makes that field be skipped on input.
     */
    private static final TField SID_FIELD_DESC = new TField("sid", (byte) 11, (short) 1);
    private static final TField NAME_FIELD_DESC = new TField("friendlyName", (byte) 11, (short) 2);
    private static final TField VISIBILITY_FIELD_DESC = new TField("accessLevel", (byte) 8, (short) 3);
    private static final TField SECURITY_LEVEL_FIELD_DESC = new TField("securityLevel", (byte) 8, (short) 4);
    private static final TField VERSION_FIELD_DESC = new TField("version", (byte) 6, (short) 5);
    private static final TField MIN_VERSION_FIELD_DESC = new TField("minSupportedVersion", (byte) 6, (short) 6);
    private static final TField TAGS_FIELD_DESC = new TField("appData", (byte) 11, (short) 7);
    private static final TField FLAGS_FIELD_DESC = new TField("flags", (byte) 6, (short) 8);
    private static final TField PORT_FIELD_DESC = new TField("port", (byte) 8, (short) 9);
    private static final TField SURFACE_NAME_FIELD_DESC = new TField("surfaceName", (byte) 11, (short) 10);

    /**
     * All fields start unset: the strings are null and the numbers zero. read leaves any field
     * that is absent from the input at whatever value it already has.
     */
    public String sid;
    public String name;
    public int visibility;
    public int securityLevel;
    public short version;
    public short minVersion;
    public String tags;
    public short flags;
    public int port;
    public String surfaceName;

    public Service() {
    }

    /**
     * Leaves minVersion, tags, flags and surfaceName at their defaults. version is taken as a
     * short, so a caller holding an int value must cast it.
     */
    public Service(String sid, String name, int visibility, int securityLevel, int port, short version) {
        this.sid = sid;
        this.name = name;
        this.visibility = visibility;
        this.securityLevel = securityLevel;
        this.port = port;
        this.version = version;
    }

    /**
     * Reads field headers until the stop marker. Each known id whose type matches is stored, and
     * everything else is skipped, so unknown ids and mistyped fields are consumed without error.
     * Fields already set on this object that are absent from the input keep their old values, so
     * read into a fresh instance when every field must come from the input.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            // Each case accepts only the type its descriptor declares. On a mismatch the value is
            // still skipped, which keeps the stream aligned on the next field header.
            switch (field.id) {
            case 1:
                if (field.type == 11) {
                    this.sid = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == 11) {
                    this.name = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                if (field.type == 8) {
                    this.visibility = iprot.readI32();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 4:
                if (field.type == 8) {
                    this.securityLevel = iprot.readI32();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 5:
                if (field.type == 6) {
                    this.version = iprot.readI16();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 6:
                if (field.type == 6) {
                    this.minVersion = iprot.readI16();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 7:
                if (field.type == 11) {
                    this.tags = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 8:
                if (field.type == 6) {
                    this.flags = iprot.readI16();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 9:
                if (field.type == 8) {
                    this.port = iprot.readI32();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 10:
                if (field.type == 11) {
                    this.surfaceName = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            default:
                TProtocolUtil.skip(iprot, field.type);
            }
            // Runs for every field, skipped ones included, so each readFieldBegin is paired with a
            // readFieldEnd.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    /**
     * Null strings are left out entirely, while the six numeric fields are always written, even
     * when zero. A reader therefore cannot tell an unset number from a zero one. read never checks
     * the struct name given here.
     */
    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("Description"));
        if (this.sid != null) {
            oprot.writeFieldBegin(SID_FIELD_DESC);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
        }
        if (this.name != null) {
            oprot.writeFieldBegin(NAME_FIELD_DESC);
            oprot.writeString(this.name);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(VISIBILITY_FIELD_DESC);
        oprot.writeI32(this.visibility);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(SECURITY_LEVEL_FIELD_DESC);
        oprot.writeI32(this.securityLevel);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(VERSION_FIELD_DESC);
        oprot.writeI16(this.version);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(MIN_VERSION_FIELD_DESC);
        oprot.writeI16(this.minVersion);
        oprot.writeFieldEnd();
        if (this.tags != null) {
            oprot.writeFieldBegin(TAGS_FIELD_DESC);
            oprot.writeString(this.tags);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(FLAGS_FIELD_DESC);
        oprot.writeI16(this.flags);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(PORT_FIELD_DESC);
        oprot.writeI32(this.port);
        oprot.writeFieldEnd();
        if (this.surfaceName != null) {
            oprot.writeFieldBegin(SURFACE_NAME_FIELD_DESC);
            oprot.writeString(this.surfaceName);
            oprot.writeFieldEnd();
        }
        // The stop marker is what ends the reader's loop. Without it a reader would run on into
        // whatever follows on the stream.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    // other must not be null.
    public Service(Service other) {
        // Copies field by field. The string references are shared, which is enough because Java
        // strings are immutable.
        this.sid = other.sid;
        this.name = other.name;
        this.visibility = other.visibility;
        this.securityLevel = other.securityLevel;
        this.version = other.version;
        this.minVersion = other.minVersion;
        this.tags = other.tags;
        this.flags = other.flags;
        this.port = other.port;
        this.surfaceName = other.surfaceName;
    }

    /**
     * Goes through the copy constructor, so changing a field of the copy leaves this instance
     * untouched.
     */
    public Service copy() {
        return new Service(this);
    }

    public String getSid() {
        return this.sid;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters, which return void.
     */
    public Service setSid(String value) {
        this.sid = value;
        return this;
    }

    /**
     * Returns the same value as getSid. getId and getServiceName below do the same.
     */
    public String getServiceId() {
        return getSid();
    }

    /** The id that ServiceConnection names its metrics and logs after: the sid. */
    public String getDeviceId() {
        return sid;
    }

    public String getId() {
        return getSid();
    }

    public String getServiceName() {
        return getSid();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public int getVisibility() {
        return this.visibility;
    }

    public void setVisibility(int value) {
        this.visibility = value;
    }

    public short getVersion() {
        return this.version;
    }

    public void setVersion(short value) {
        this.version = value;
    }

    public short getMinVersion() {
        return this.minVersion;
    }

    public void setMinVersion(short value) {
        this.minVersion = value;
    }

    public short getFlags() {
        return this.flags;
    }

    public void setFlags(short value) {
        this.flags = value;
    }

    public String getSurfaceName() {
        return this.surfaceName;
    }

    public void setSurfaceName(String value) {
        this.surfaceName = value;
    }

    /**
     * The protocol the router opens the service's channel with: a callback keeps it in port.
     */
    public int getConnectionCount() {
        return port;
    }

    /**
     * Alias of getVisibility. Note that visibility travels on the wire under the field name
     * accessLevel, id 3.
     */
    public int getAccessLevel() {
        return getVisibility();
    }

    public int getSecurityLevel() {
        return this.securityLevel;
    }

    /**
     * getSecurity and setSecurity read and write securityLevel, the field sent with id 4.
     */
    public int getSecurity() {
        return getSecurityLevel();
    }

    public void setSecurity(int value) {
        this.securityLevel = value;
    }

    /**
     * Narrows by a plain cast that keeps only the low 16 bits: 65537 becomes 1, and 40000 becomes
     * -25536. A call with an int literal, such as setFlags(5), picks this overload rather than the
     * short one.
     */
    public void setFlags(int value) {
        this.flags = (short) value;
    }

    /**
     * setMajorVersion and setMinorVersion write version and minVersion, the fields sent with ids 5
     * and 6.
     */
    public void setMajorVersion(short value) {
        setVersion(value);
    }

    public void setMinorVersion(short value) {
        setMinVersion(value);
    }

    public void setPort(int value) {
        this.port = value;
    }

    /**
     * isEqual and isEqualTo both run the isSameAs check, so a null argument gives false for them
     * too.
     */
    public boolean isEqual(Service that) {
        return isSameAs(that);
    }

    public boolean isEqualTo(Service that) {
        return isSameAs(that);
    }

    /**
     * Any object that is not a Service gives false, and so does null, because instanceof is false
     * for null. An object of a subclass passes the type check and is then compared on the ten
     * fields only.
     */
    @Override
    public boolean equals(Object that) {
        return that instanceof Service && isSameAs((Service) that);
    }

    /**
     * Appends the same ten fields that isSameAs compares, so equal descriptions always get equal
     * hashes. HashCodeBuilder accepts null strings.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(sid);
        builder.append(name);
        builder.append(visibility);
        builder.append(securityLevel);
        builder.append(version);
        builder.append(minVersion);
        builder.append(tags);
        builder.append(flags);
        builder.append(port);
        builder.append(surfaceName);
        return builder.toHashCode();
    }

    @Override
    public String toString() {
        // Null strings print as the text null, so a null name and the name "null" look the same in
        // this output.
        return "Service(" + "sid:" + sid + ", " + "name:" + name + ", " + "visibility:" + visibility + ", " + "securityLevel:" + securityLevel + ", " + "version:" + version + ", " + "minVersion:" + minVersion + ", " + "tags:" + tags + ", " + "flags:" + flags + ", " + "port:" + port + ", " + "surfaceName:" + surfaceName + ")";
    }

    // Two nulls are equal per field; a null argument gives false.
    public boolean isSameAs(Service that) {
        if (that == null) {
            return false;
        }
        // Strings are compared by value, with the null cases handled first, so a null on one side
        // only gives false. A null sid against "a" fails, while null against null passes.
        if (this.sid == null ? that.sid != null : !this.sid.equals(that.sid)) {
            return false;
        }
        if (this.name == null ? that.name != null : !this.name.equals(that.name)) {
            return false;
        }
        if (this.visibility != that.visibility) {
            return false;
        }
        if (this.securityLevel != that.securityLevel) {
            return false;
        }
        if (this.version != that.version) {
            return false;
        }
        if (this.minVersion != that.minVersion) {
            return false;
        }
        if (this.tags == null ? that.tags != null : !this.tags.equals(that.tags)) {
            return false;
        }
        if (this.flags != that.flags) {
            return false;
        }
        if (this.port != that.port) {
            return false;
        }
        if (this.surfaceName == null ? that.surfaceName != null : !this.surfaceName.equals(that.surfaceName)) {
            return false;
        }
        return true;
    }
}
