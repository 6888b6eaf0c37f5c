/*
 * Thrift struct describing a device: six optional strings, a capabilities Dictionary and two
 * flags. read walks the incoming fields by id and fills the matching public field, skipping
 * unknown ids and wrong wire types. write emits the non-null strings and the dictionary in id
 * order, and always both booleans. The copy constructor, equals, hashCode and toString all cover
 * the same nine fields, and equals delegates to isSameAs so the two comparisons never disagree.
 * Fields are public and unsynchronized, so callers share and mutate instances directly.
 */
package app.discovery.rpc.service;

import java.io.Serializable;

import app.discovery.rpc.Dictionary;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * What a device says about itself: maker, model, device class, OS and a capabilities dictionary.
 */
public class ExtendedInfo implements Serializable {
    /**
     * Wire descriptors used by write: each pairs a field name with its Thrift type code (11
     * string, 12 struct, 2 bool) and its id from 1 to 9. read matches on the same ids and codes,
     * so changing one here needs the matching case changed too.
     */
    private static final TField MANUFACTURER_FIELD_DESC = new TField("manufacturer", (byte) 11, (short) 1);
    private static final TField MODEL_FIELD_DESC = new TField("model", (byte) 11, (short) 2);
    private static final TField DEVICE_CLASS_MAJOR_FIELD_DESC = new TField("deviceClassMajor", (byte) 11, (short) 3);
    private static final TField DEVICE_CLASS_MINOR_FIELD_DESC = new TField("deviceClassMinor", (byte) 11, (short) 4);
    private static final TField OS_MAJOR_FIELD_DESC = new TField("osMajor", (byte) 11, (short) 5);
    private static final TField OS_MINOR_FIELD_DESC = new TField("osMinor", (byte) 11, (short) 6);
    private static final TField CAPABILITIES_FIELD_DESC = new TField("capabilities", (byte) 12, (short) 7);
    private static final TField SUPPORTS_DISCOVERY_FIELD_DESC = new TField("supportsDiscovery", (byte) 2, (short) 8);
    private static final TField SUPPORTS_PLAYBACK_FIELD_DESC = new TField("supportsPlayback", (byte) 2, (short) 9);

    public String manufacturer;
    public String model;
    public String deviceClassMajor;
    public String deviceClassMinor;
    public String osMajor;
    public String osMinor;
    /**
     * Null means absent: write then leaves field 7 out, and isSameAs treats two nulls as equal.
     */
    public Dictionary capabilities;
    /**
     * Primitive flags have no absent state: a fresh object holds false, and write always sends
     * them.
     */
    public boolean supportsDiscovery;
    public boolean supportsPlayback;

    public ExtendedInfo() {
    }

    /**
     * Reads into this existing object without resetting it, so a field the stream lacks keeps
     * whatever value it had. Precondition: iprot is positioned at the start of an ExtendedInfo
     * struct.
     */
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
                // A known id with an unexpected wire type is skipped rather than failing, leaving
                // the field unchanged. For example, id 1 sent as a bool (type 2) is discarded and
                // manufacturer stays as it was.
                if (field.type == 11) {
                    this.manufacturer = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == 11) {
                    this.model = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                if (field.type == 11) {
                    this.deviceClassMajor = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 4:
                if (field.type == 11) {
                    this.deviceClassMinor = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 5:
                if (field.type == 11) {
                    this.osMajor = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 6:
                if (field.type == 11) {
                    this.osMinor = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 7:
                if (field.type == 12) {
                    // A new Dictionary is built on every read of id 7, so a previously held
                    // dictionary object is replaced, not filled in.
                    this.capabilities = new Dictionary();
                    this.capabilities.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 8:
                if (field.type == 2) {
                    this.supportsDiscovery = iprot.readBool();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 9:
                if (field.type == 2) {
                    this.supportsPlayback = iprot.readBool();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            // Unknown ids are skipped by type, so a sender with extra fields can still be read.
            default:
                TProtocolUtil.skip(iprot, field.type);
            }
            // readFieldEnd runs for every field, matched or skipped, keeping the protocol's begin
            // and end calls paired.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    /**
     * Fields go on the wire in id order from 1 to 9. Example: manufacturer "X", all other
     * references null and both flags false writes fields 1, 8 and 9, then the stop marker.
     */
    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("ExtendedInfo"));
        if (this.manufacturer != null) {
            oprot.writeFieldBegin(MANUFACTURER_FIELD_DESC);
            oprot.writeString(this.manufacturer);
            oprot.writeFieldEnd();
        }
        if (this.model != null) {
            oprot.writeFieldBegin(MODEL_FIELD_DESC);
            oprot.writeString(this.model);
            oprot.writeFieldEnd();
        }
        if (this.deviceClassMajor != null) {
            oprot.writeFieldBegin(DEVICE_CLASS_MAJOR_FIELD_DESC);
            oprot.writeString(this.deviceClassMajor);
            oprot.writeFieldEnd();
        }
        if (this.deviceClassMinor != null) {
            oprot.writeFieldBegin(DEVICE_CLASS_MINOR_FIELD_DESC);
            oprot.writeString(this.deviceClassMinor);
            oprot.writeFieldEnd();
        }
        if (this.osMajor != null) {
            oprot.writeFieldBegin(OS_MAJOR_FIELD_DESC);
            oprot.writeString(this.osMajor);
            oprot.writeFieldEnd();
        }
        if (this.osMinor != null) {
            oprot.writeFieldBegin(OS_MINOR_FIELD_DESC);
            oprot.writeString(this.osMinor);
            oprot.writeFieldEnd();
        }
        if (this.capabilities != null) {
            oprot.writeFieldBegin(CAPABILITIES_FIELD_DESC);
            this.capabilities.write(oprot);
            oprot.writeFieldEnd();
        }
        // The two booleans are written unconditionally, so a reader always receives them, even
        // when they are false.
        oprot.writeFieldBegin(SUPPORTS_DISCOVERY_FIELD_DESC);
        oprot.writeBool(this.supportsDiscovery);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(SUPPORTS_PLAYBACK_FIELD_DESC);
        oprot.writeBool(this.supportsPlayback);
        oprot.writeFieldEnd();
        // The stop marker is what read's type-0 check looks for to end its loop.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    // other must not be null. The capabilities dictionary is copied.
    public ExtendedInfo(ExtendedInfo other) {
        // Strings are immutable, so sharing the references is enough for an independent copy.
        this.manufacturer = other.manufacturer;
        this.model = other.model;
        this.deviceClassMajor = other.deviceClassMajor;
        this.deviceClassMinor = other.deviceClassMinor;
        this.osMajor = other.osMajor;
        this.osMinor = other.osMinor;
        if (other.capabilities != null) {
            this.capabilities = new Dictionary(other.capabilities);
        }
        this.supportsDiscovery = other.supportsDiscovery;
        this.supportsPlayback = other.supportsPlayback;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public void setManufacturer(String value) {
        this.manufacturer = value;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String value) {
        this.model = value;
    }

    public String getDeviceClassMajor() {
        return this.deviceClassMajor;
    }

    public void setDeviceClassMajor(String value) {
        this.deviceClassMajor = value;
    }

    public String getDeviceClassMinor() {
        return this.deviceClassMinor;
    }

    public void setDeviceClassMinor(String value) {
        this.deviceClassMinor = value;
    }

    public String getOsMajor() {
        return this.osMajor;
    }

    public void setOsMajor(String value) {
        this.osMajor = value;
    }

    public String getOsMinor() {
        return this.osMinor;
    }

    public void setOsMinor(String value) {
        this.osMinor = value;
    }

    public Dictionary getCapabilities() {
        return this.capabilities;
    }

    /**
     * Stores the caller's Dictionary reference itself, so later changes to that object show here,
     * unlike in the copy constructor.
     */
    public void setCapabilities(Dictionary value) {
        this.capabilities = value;
    }

    public boolean getSupportsDiscovery() {
        return this.supportsDiscovery;
    }

    public void setSupportsDiscovery(boolean value) {
        this.supportsDiscovery = value;
    }

    public boolean getSupportsPlayback() {
        return this.supportsPlayback;
    }

    public void setSupportsPlayback(boolean value) {
        this.supportsPlayback = value;
    }

    @Override
    public boolean equals(Object that) {
        // instanceof is false for null, so equals(null) returns false without reaching isSameAs.
        return that instanceof ExtendedInfo && isSameAs((ExtendedInfo) that);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that isSameAs compares, so equal objects get equal hashes;
        // this depends on Dictionary's own equals and hashCode agreeing.
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(manufacturer);
        builder.append(model);
        builder.append(deviceClassMajor);
        builder.append(deviceClassMinor);
        builder.append(osMajor);
        builder.append(osMinor);
        builder.append(capabilities);
        builder.append(supportsDiscovery);
        builder.append(supportsPlayback);
        return builder.toHashCode();
    }

    @Override
    public String toString() {
        // Null fields print as the text null through string concatenation, and the dictionary uses
        // its own toString.
        return "ExtendedInfo(" + "manufacturer:" + manufacturer + ", " + "model:" + model + ", " + "deviceClassMajor:" + deviceClassMajor + ", " + "deviceClassMinor:" + deviceClassMinor + ", " + "osMajor:" + osMajor + ", " + "osMinor:" + osMinor + ", " + "capabilities:" + capabilities + ", " + "supportsDiscovery:" + supportsDiscovery + ", " + "supportsPlayback:" + supportsPlayback + ")";
    }

    // Two nulls are equal per field; a null argument gives false.
    public boolean isSameAs(ExtendedInfo that) {
        if (that == null) {
            return false;
        }
        // Each check returns false at the first difference. When this side is null the other must
        // be null too; otherwise String.equals decides, so "A" and "a" differ because the
        // comparison is case-sensitive.
        if (this.manufacturer == null ? that.manufacturer != null : !this.manufacturer.equals(that.manufacturer)) {
            return false;
        }
        if (this.model == null ? that.model != null : !this.model.equals(that.model)) {
            return false;
        }
        if (this.deviceClassMajor == null ? that.deviceClassMajor != null : !this.deviceClassMajor.equals(that.deviceClassMajor)) {
            return false;
        }
        if (this.deviceClassMinor == null ? that.deviceClassMinor != null : !this.deviceClassMinor.equals(that.deviceClassMinor)) {
            return false;
        }
        if (this.osMajor == null ? that.osMajor != null : !this.osMajor.equals(that.osMajor)) {
            return false;
        }
        if (this.osMinor == null ? that.osMinor != null : !this.osMinor.equals(that.osMinor)) {
            return false;
        }
        // Dictionary equality is delegated to Dictionary.equals, so its contents decide.
        if (this.capabilities == null ? that.capabilities != null : !this.capabilities.equals(that.capabilities)) {
            return false;
        }
        if (this.supportsDiscovery != that.supportsDiscovery) {
            return false;
        }
        if (this.supportsPlayback != that.supportsPlayback) {
            return false;
        }
        return true;
    }
}
