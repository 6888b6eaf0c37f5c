/*
 * Holds one network route of a device and moves it to and from a Thrift protocol. read walks the
 * incoming fields until the stop marker, stores each field whose id and wire type match a known
 * slot, and skips the rest. write sends the string fields only when they are non-null, but always
 * sends the four int fields. equals, hashCode and isSameAs cover the same eleven fields, so two
 * routes that compare equal also hash alike. Instances are mutable, and the accessors only wrap
 * the public fields.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * An address of a device on an IP network. port and unsecurePort are one field.
 */
public class InetRoute implements Serializable {
    /**
     * In each descriptor the byte is the Thrift wire type (11 is string, 8 is i32) and the short
     * is the field id that read switches on. Changing an id or a type breaks exchange with any
     * peer that still uses the old value.
     */
    private static final TField IPV4_FIELD_DESC = new TField("ipv4", (byte) 11, (short) 1);
    private static final TField IPV6_FIELD_DESC = new TField("ipv6", (byte) 11, (short) 2);
    private static final TField UNSECURE_PORT_FIELD_DESC = new TField("unsecurePort", (byte) 8, (short) 3);
    private static final TField SECURE_PORT_FIELD_DESC = new TField("securePort", (byte) 8, (short) 4);
    /**
     * The mac field travels under the wire name hardwareAddr. Only the id 5 matters to read, which
     * never looks at field names.
     */
    private static final TField MAC_FIELD_DESC = new TField("hardwareAddr", (byte) 11, (short) 5);
    private static final TField ADDRESS_FIELD_DESC = new TField("address", (byte) 11, (short) 6);
    private static final TField GATEWAY_FIELD_DESC = new TField("gateway", (byte) 11, (short) 7);
    private static final TField NAME_FIELD_DESC = new TField("name", (byte) 11, (short) 8);
    private static final TField PRIORITY_FIELD_DESC = new TField("priority", (byte) 8, (short) 9);
    private static final TField MODE_FIELD_DESC = new TField("mode", (byte) 8, (short) 10);
    private static final TField SOURCE_FIELD_DESC = new TField("source", (byte) 11, (short) 11);

    public String ipv4;
    public String ipv6;
    /**
     * The ports have no separate unset flag. A route built with the empty constructor holds 0 in
     * both, which hasUnsecurePort and hasSecurePort report as present.
     */
    public int unsecurePort;
    public int securePort;
    public String mac;
    public String address;
    public String gateway;
    public String name;
    /**
     * priority and mode, like the ports, default to 0 and are always written, so the receiver
     * cannot tell an unset value from 0.
     */
    public int priority;
    public int mode;
    public String source;

    /**
     * Leaves every string null and every int 0, until read or the setters fill the route in.
     */
    public InetRoute() {
    }

    /**
     * Fills this route in place, so fields that are absent from the input keep whatever value they
     * already had. Each turn of the loop reads one field header. A known id with the expected type
     * is read into its field; anything else goes through TProtocolUtil.skip, which consumes the
     * value so the next header lines up. Example: a field with id 3 but type 11 is skipped, and
     * unsecurePort keeps its earlier value.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            // Fields are dispatched by id alone, and their order in the input does not matter. If
            // an id appears twice, the later value overwrites the earlier one.
            switch (field.id) {
            case 1:
                if (field.type == 11) {
                    this.ipv4 = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == 11) {
                    this.ipv6 = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                if (field.type == 8) {
                    this.unsecurePort = iprot.readI32();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 4:
                if (field.type == 8) {
                    this.securePort = iprot.readI32();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 5:
                if (field.type == 11) {
                    this.mac = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 6:
                if (field.type == 11) {
                    this.address = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 7:
                if (field.type == 11) {
                    this.gateway = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 8:
                if (field.type == 11) {
                    this.name = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 9:
                if (field.type == 8) {
                    this.priority = iprot.readI32();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 10:
                if (field.type == 8) {
                    this.mode = iprot.readI32();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 11:
                if (field.type == 11) {
                    this.source = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            // Ids outside 1 to 11 are skipped whole, which keeps the stream positioned on the next
            // field header.
            default:
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    /**
     * Writes the route as a struct named Route; read never checks the struct name. A null string
     * is left out entirely, so reading the output into a fresh route restores that field as null.
     */
    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("Route"));
        if (this.ipv4 != null) {
            oprot.writeFieldBegin(IPV4_FIELD_DESC);
            oprot.writeString(this.ipv4);
            oprot.writeFieldEnd();
        }
        if (this.ipv6 != null) {
            oprot.writeFieldBegin(IPV6_FIELD_DESC);
            oprot.writeString(this.ipv6);
            oprot.writeFieldEnd();
        }
        // The ports are written unconditionally, so a negative "no port" value such as -1 is sent
        // as-is and is read back as -1.
        oprot.writeFieldBegin(UNSECURE_PORT_FIELD_DESC);
        oprot.writeI32(this.unsecurePort);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(SECURE_PORT_FIELD_DESC);
        oprot.writeI32(this.securePort);
        oprot.writeFieldEnd();
        if (this.mac != null) {
            oprot.writeFieldBegin(MAC_FIELD_DESC);
            oprot.writeString(this.mac);
            oprot.writeFieldEnd();
        }
        if (this.address != null) {
            oprot.writeFieldBegin(ADDRESS_FIELD_DESC);
            oprot.writeString(this.address);
            oprot.writeFieldEnd();
        }
        if (this.gateway != null) {
            oprot.writeFieldBegin(GATEWAY_FIELD_DESC);
            oprot.writeString(this.gateway);
            oprot.writeFieldEnd();
        }
        if (this.name != null) {
            oprot.writeFieldBegin(NAME_FIELD_DESC);
            oprot.writeString(this.name);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(PRIORITY_FIELD_DESC);
        oprot.writeI32(this.priority);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(MODE_FIELD_DESC);
        oprot.writeI32(this.mode);
        oprot.writeFieldEnd();
        if (this.source != null) {
            oprot.writeFieldBegin(SOURCE_FIELD_DESC);
            oprot.writeString(this.source);
            oprot.writeFieldEnd();
        }
        // The stop marker, type 0, is what ends the receiver's read loop. Without it the reader
        // would treat whatever follows as more fields.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Copies each field by value. All the fields are Strings or ints, and Strings are immutable,
     * so the copy and other share nothing that either can change.
     */
    public InetRoute(InetRoute other) {
        this.ipv4 = other.ipv4;
        this.ipv6 = other.ipv6;
        this.unsecurePort = other.unsecurePort;
        this.securePort = other.securePort;
        this.mac = other.mac;
        this.address = other.address;
        this.gateway = other.gateway;
        this.name = other.name;
        this.priority = other.priority;
        this.mode = other.mode;
        this.source = other.source;
    }

    /**
     * Same as the copy constructor. The copy is deep in effect because no field refers to a
     * mutable object.
     */
    public InetRoute deepCopy() {
        return new InetRoute(this);
    }

    public String getIpv4() {
        return this.ipv4;
    }

    public void setIpv4(String value) {
        this.ipv4 = value;
    }

    public boolean hasIpv4() {
        return this.ipv4 != null;
    }

    public int getUnsecurePort() {
        return this.unsecurePort;
    }

    public void setUnsecurePort(int value) {
        this.unsecurePort = value;
    }

    /**
     * This is the unsecure port under its shorter name: setPort and setUnsecurePort change the
     * same field.
     */
    public int getPort() {
        return getUnsecurePort();
    }

    public void setPort(int value) {
        setUnsecurePort(value);
    }

    // A negative port means the route has none.
    public boolean hasUnsecurePort() {
        return this.unsecurePort >= 0;
    }

    public int getSecurePort() {
        return this.securePort;
    }

    public void setSecurePort(int value) {
        this.securePort = value;
    }

    /**
     * Uses the same rule as hasUnsecurePort. For example, 0 counts as present and -1 as absent.
     */
    public boolean hasSecurePort() {
        return this.securePort >= 0;
    }

    public String getAddress() {
        return address;
    }

    public String getMac() {
        return this.mac;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int value) {
        this.priority = value;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String value) {
        this.source = value;
    }

    // A route needs an IPv4 or IPv6 address.
    // Unchecked: WhisperLinkUtil.describeRoutes calls it without handling a TException.
    public void validate() {
        // Only the two address fields are checked. The ports, mac, name and the other fields may
        // hold anything, nulls included.
        if (this.ipv4 == null && this.ipv6 == null) {
            throw new IllegalStateException("InetRoute has neither ipv4 nor ipv6");
        }
    }

    @Override
    public boolean equals(Object that) {
        // instanceof is false for null, so equals(null) returns false before the cast. Instances
        // of subclasses also pass the check and are compared field by field.
        return that instanceof InetRoute && isSameAs((InetRoute) that);
    }

    @Override
    public int hashCode() {
        // Appends the same eleven fields that isSameAs compares, which keeps hashCode consistent
        // with equals. Changing any field after the route is placed in a hash set or map changes
        // its hash.
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(ipv4);
        builder.append(ipv6);
        builder.append(unsecurePort);
        builder.append(securePort);
        builder.append(mac);
        builder.append(address);
        builder.append(gateway);
        builder.append(name);
        builder.append(priority);
        builder.append(mode);
        builder.append(source);
        return builder.toHashCode();
    }

    @Override
    public String toString() {
        // String concatenation prints a null string field as the word null.
        return "InetRoute(" + "ipv4:" + ipv4 + ", " + "ipv6:" + ipv6 + ", " + "unsecurePort:" + unsecurePort + ", " + "securePort:" + securePort + ", " + "mac:" + mac + ", " + "address:" + address + ", " + "gateway:" + gateway + ", " + "name:" + name + ", " + "priority:" + priority + ", " + "mode:" + mode + ", " + "source:" + source + ")";
    }

    // Two nulls are equal per field; a null argument gives false.
    public boolean isSameAs(InetRoute that) {
        if (that == null) {
            return false;
        }
        // Each string check works the same way: if this side is null, the other side must also be
        // null; otherwise String.equals decides. For example, ipv4 null against "a" returns false,
        // and null against null passes on to the next field.
        if (this.ipv4 == null ? that.ipv4 != null : !this.ipv4.equals(that.ipv4)) {
            return false;
        }
        if (this.ipv6 == null ? that.ipv6 != null : !this.ipv6.equals(that.ipv6)) {
            return false;
        }
        // The int fields are compared with != and need no null handling.
        if (this.unsecurePort != that.unsecurePort) {
            return false;
        }
        if (this.securePort != that.securePort) {
            return false;
        }
        if (this.mac == null ? that.mac != null : !this.mac.equals(that.mac)) {
            return false;
        }
        if (this.address == null ? that.address != null : !this.address.equals(that.address)) {
            return false;
        }
        if (this.gateway == null ? that.gateway != null : !this.gateway.equals(that.gateway)) {
            return false;
        }
        if (this.name == null ? that.name != null : !this.name.equals(that.name)) {
            return false;
        }
        if (this.priority != that.priority) {
            return false;
        }
        if (this.mode != that.mode) {
            return false;
        }
        if (this.source == null ? that.source != null : !this.source.equals(that.source)) {
            return false;
        }
        return true;
    }
}
