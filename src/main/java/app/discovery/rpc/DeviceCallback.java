/*
 * Holds a device, the service to call back and two optional strings, and moves them across Thrift
 * through read and write. read fills fields by field id and type, write emits only the non-null
 * fields, and both call validate, which has an empty body. equals, hashCode and toString treat a
 * null field as absent, so two instances whose set fields are equal compare equal. The copy
 * constructor used by deepCopy rebuilds the nested Device and Service through their own copy
 * constructors and shares the strings.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

@SuppressWarnings({"JavaDoc", "MagicNumber"})
public class DeviceCallback implements TBase, Serializable {
    // Field ids 1 to 4 are the tags read switches on; type 12 marks a nested struct and 11 a
    // string, matching the type checks in read.
    private static final TField DEVICE_FIELD = new TField("device", (byte) 12, (short) 1);
    private static final TField CALLBACK_SERVICE_FIELD = new TField("callbackService", (byte) 12, (short) 2);
    private static final TField COMM_CHANNEL_ID_FIELD = new TField("commChannelId", (byte) 11, (short) 3);
    private static final TField CONN_INFO_FIELD = new TField("connInfo", (byte) 11, (short) 4);

    // All four fields are public and may be null; null means the field is unset, both for write
    // and for equals and hashCode.
    public Device device;
    public Service callbackService;
    public String commChannelId;
    public String connInfo;

    public DeviceCallback() {
    }

    public void setDevice(Device value) {
        this.device = value;
    }

    // Goes through the copy constructor, so the nested Device and Service are built anew while the
    // immutable strings are shared.
    public DeviceCallback deepCopy() {
        return new DeviceCallback(this);
    }

    public Service getCallbackService() {
        return this.callbackService;
    }

    public String getCommChannelId() {
        return this.commChannelId;
    }

    public String getConnInfo() {
        return this.connInfo;
    }

    @Override
    public boolean equals(Object that) {
        // Only a DeviceCallback reaches the typed overload; null or any other type is unequal.
        if (that == null) {
            return false;
        }
        if (that instanceof DeviceCallback) {
            return equals((DeviceCallback) that);
        }
        return false;
    }

    public Device getDevice() {
        return this.device;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        // Each field adds a presence flag before its value, so a null field still contributes
        // false and the following fields cannot shift into its place; this mirrors equals, where
        // two nulls match.
        boolean presentDevice = true && (device != null);
        builder.append(presentDevice);
        if (presentDevice) {
            builder.append(device);
        }

        boolean presentCallbackService = true && (callbackService != null);
        builder.append(presentCallbackService);
        if (presentCallbackService) {
            builder.append(callbackService);
        }

        boolean presentCommChannelId = true && (commChannelId != null);
        builder.append(presentCommChannelId);
        if (presentCommChannelId) {
            builder.append(commChannelId);
        }

        boolean presentConnInfo = true && (connInfo != null);
        builder.append(presentConnInfo);
        if (presentConnInfo) {
            builder.append(connInfo);
        }

        return builder.toHashCode();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("DeviceCallback(");
        buffer.append("device:");
        if (device == null) {
            buffer.append("null");
        } else {
            buffer.append(device);
        }
        buffer.append(", ");
        buffer.append("callbackService:");
        if (callbackService == null) {
            buffer.append("null");
        } else {
            buffer.append(callbackService);
        }
        // The optional strings are printed only when set, so a new instance prints
        // DeviceCallback(device:null, callbackService:null).
        if (this.commChannelId != null) {
            buffer.append(", ");
            buffer.append("commChannelId:");
            if (this.commChannelId == null) {
                buffer.append("null");
            } else {
                buffer.append(this.commChannelId);
            }
        }
        if (this.connInfo != null) {
            buffer.append(", ");
            buffer.append("connInfo:");
            if (this.connInfo == null) {
                buffer.append("null");
            } else {
                buffer.append(this.connInfo);
            }
        }
        buffer.append(")");
        return buffer.toString();
    }

    // Sets only the two struct fields; commChannelId and connInfo stay null and are then left out
    // of write and toString.
    public DeviceCallback(Device device, Service callbackService) {
        this();
        this.device = device;
        this.callbackService = callbackService;
    }

    public void setCommChannelId(String value) {
        this.commChannelId = value;
    }

    // Reads the struct; field type 12 is a struct, 11 a string.
    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            // Fields are matched by id, not by position, so they may arrive in any order; a known
            // id with an unexpected type, and any unknown id, is skipped with TProtocolUtil.skip
            // and leaves that field unchanged.
            switch (field.id) {
            case 1:
                if (field.type == 12) {
                    // A fresh Device is built before reading, so a repeated field id replaces the
                    // earlier value instead of merging into it.
                    this.device = new Device();
                    this.device.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == 12) {
                    this.callbackService = new Service();
                    this.callbackService.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                if (field.type == 11) {
                    this.commChannelId = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 4:
                if (field.type == 11) {
                    this.connInfo = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            default:
                TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // Runs after the whole struct is consumed; with validate's empty body no field is
        // required, and a field absent from the input keeps its previous value, null on a new
        // instance.
        validate();
    }

    // Compares the four fields in order and stops at the first difference; for each field, both
    // null counts as equal and exactly one null as unequal. E.g. this.device null and that.device
    // set gives thisPresent false and thatPresent true, so the OR holds, the AND fails, and false
    // is returned.
    public boolean equals(DeviceCallback that) {
        if (that == null) {
            return false;
        }

        boolean thisPresentDevice = true && this.device != null;
        boolean thatPresentDevice = true && that.device != null;
        if (thisPresentDevice || thatPresentDevice) {
            if (!(thisPresentDevice && thatPresentDevice)) {
                return false;
            }
            if (!this.device.equals(that.device)) {
                return false;
            }
        }

        boolean thisPresentCallbackService = true && this.callbackService != null;
        boolean thatPresentCallbackService = true && that.callbackService != null;
        if (thisPresentCallbackService || thatPresentCallbackService) {
            if (!(thisPresentCallbackService && thatPresentCallbackService)) {
                return false;
            }
            if (!this.callbackService.equals(that.callbackService)) {
                return false;
            }
        }

        boolean thisPresentCommChannelId = true && this.commChannelId != null;
        boolean thatPresentCommChannelId = true && that.commChannelId != null;
        if (thisPresentCommChannelId || thatPresentCommChannelId) {
            if (!(thisPresentCommChannelId && thatPresentCommChannelId)) {
                return false;
            }
            if (!this.commChannelId.equals(that.commChannelId)) {
                return false;
            }
        }

        boolean thisPresentConnInfo = true && this.connInfo != null;
        boolean thatPresentConnInfo = true && that.connInfo != null;
        if (thisPresentConnInfo || thatPresentConnInfo) {
            if (!(thisPresentConnInfo && thatPresentConnInfo)) {
                return false;
            }
            if (!this.connInfo.equals(that.connInfo)) {
                return false;
            }
        }

        return true;
    }

    // Copies only the non-null fields; other must not be null, since other.device is read first.
    public DeviceCallback(DeviceCallback other) {
        if (other.device != null) {
            this.device = new Device(other.device);
        }
        if (other.callbackService != null) {
            this.callbackService = new Service(other.callbackService);
        }
        if (other.commChannelId != null) {
            this.commChannelId = other.commChannelId;
        }
        if (other.connInfo != null) {
            this.connInfo = other.connInfo;
        }
    }

    // Writes the struct; optional string fields are only written when set.
    @Override
    public void write(TProtocol oprot) throws TException {
        // validate runs before anything is written, so a failing check would leave the protocol
        // untouched; its empty body rejects nothing.
        validate();

        oprot.writeStructBegin(new TStruct("DeviceCallback"));
        // The struct fields, like the strings, are written only when non-null, so a reader sees an
        // unset field as absent and leaves it null.
        if (this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.callbackService != null) {
            oprot.writeFieldBegin(CALLBACK_SERVICE_FIELD);
            this.callbackService.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.commChannelId != null) {
            if (this.commChannelId != null) {
                oprot.writeFieldBegin(COMM_CHANNEL_ID_FIELD);
                oprot.writeString(this.commChannelId);
                oprot.writeFieldEnd();
            }
        }
        if (this.connInfo != null) {
            if (this.connInfo != null) {
                oprot.writeFieldBegin(CONN_INFO_FIELD);
                oprot.writeString(this.connInfo);
                oprot.writeFieldEnd();
            }
        }
        // The stop field is what read detects as type 0 to end its loop.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public void validate() {
    }

    // The rest of TBase: access by field id, clearing and ordering are not used here.
    public org.apache.thrift.TFieldIdEnum fieldForId(int fieldId) {
        throw new UnsupportedOperationException();
    }

    public boolean isSet(org.apache.thrift.TFieldIdEnum field) {
        throw new UnsupportedOperationException();
    }

    public Object getFieldValue(org.apache.thrift.TFieldIdEnum field) {
        throw new UnsupportedOperationException();
    }

    public void setFieldValue(org.apache.thrift.TFieldIdEnum field, Object value) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }

    public int compareTo(Object other) {
        throw new UnsupportedOperationException();
    }

    /**
     * equals(DeviceCallback) under the name the endpoint discovery service calls.
     */
    public boolean isEqualTo(DeviceCallback that) {
        return equals(that);
    }
}
