/*
 * Holds a service filter made of a sid, a device, a uuid and two boolean switches, and moves it to
 * and from a Thrift protocol under field ids 1 to 5. read fills whichever fields arrive and hands
 * the device to Device to read. write emits the three references only when they are non-null, but
 * always emits both booleans.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * Selects services by service id and device: a null sid or device matches any.
 */
public class ServiceFilter implements Serializable {
    private static final TField SID_FIELD_DESC = new TField("sid", (byte) 11, (short) 1);
    private static final TField DEVICE_FIELD_DESC = new TField("device", (byte) 12, (short) 2);
    private static final TField UUID_FIELD_DESC = new TField("uuid", (byte) 11, (short) 3);
    /**
     * Type code 2 is the Thrift boolean. Both switches use it, and read checks it before accepting
     * either one.
     */
    private static final TField LOCAL_ONLY_FIELD_DESC = new TField("localOnly", (byte) 2, (short) 4);
    private static final TField ALL_DEVICES_FIELD_DESC = new TField("allDevices", (byte) 2, (short) 5);

    public String sid;
    public Device device;
    public String uuid;
    /**
     * The booleans default to false and are always written, so a receiver cannot tell false from
     * never set.
     */
    public boolean localOnly;
    public boolean allDevices;

    public ServiceFilter() {
    }

    /**
     * Leaves uuid null and both switches false.
     */
    public ServiceFilter(String sid, Device device) {
        this.sid = sid;
        this.device = device;
    }

    /**
     * A field missing from the input keeps its current value, so on a fresh instance the strings
     * and the device stay null and the switches false. Mistyped fields and unknown ids are
     * skipped, which keeps the stream aligned.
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
                if (field.type == 11) {
                    this.sid = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == 12) {
                    this.device = new Device();
                    this.device.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                if (field.type == 11) {
                    this.uuid = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 4:
                if (field.type == 2) {
                    this.localOnly = iprot.readBool();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 5:
                if (field.type == 2) {
                    this.allDevices = iprot.readBool();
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
    }

    /**
     * The device is written through its own write, between the field header and footer. Null
     * references are left out entirely, and the stop marker always ends the struct.
     */
    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("DescriptionFilter"));
        if (this.sid != null) {
            oprot.writeFieldBegin(SID_FIELD_DESC);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
        }
        if (this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD_DESC);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.uuid != null) {
            oprot.writeFieldBegin(UUID_FIELD_DESC);
            oprot.writeString(this.uuid);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(LOCAL_ONLY_FIELD_DESC);
        oprot.writeBool(this.localOnly);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(ALL_DEVICES_FIELD_DESC);
        oprot.writeBool(this.allDevices);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Returns the sid field.
     */
    public String getServiceId() {
        return this.sid;
    }

    public Device getDevice() {
        return this.device;
    }

    public boolean isLocalOnly() {
        return this.localOnly;
    }

    public boolean isAllDevices() {
        return this.allDevices;
    }
}
