/*
 * Carries the arguments of a service-removed notification, with the same three fields as the added
 * case: a device, a service description and an explorer id under field ids 1, 2 and 3. read and
 * write pass the nested structs to Device and Service, so those classes must use the same layout
 * on both ends.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class ServiceRemovedArgs implements Serializable {
    /**
     * Same ids and type codes as the added notification: 12 marks a nested struct and 11 a string.
     */
    private static final TField DEVICE_FIELD_DESC = new TField("device", (byte) 12, (short) 1);
    private static final TField DESCRIPTION_FIELD_DESC = new TField("description", (byte) 12, (short) 2);
    private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", (byte) 11, (short) 3);

    public Device device;
    public Service description;
    public String explorerId;

    public ServiceRemovedArgs() {
    }

    public ServiceRemovedArgs(Device device, Service description, String explorerId) {
        this.device = device;
        this.description = description;
        this.explorerId = explorerId;
    }

    /**
     * Builds a new Device or Service only when its field carries the struct type, then lets that
     * object read up to its own stop marker. Other types and unknown ids are skipped, and absent
     * fields stay as they were.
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
                if (field.type == 12) {
                    this.device = new Device();
                    this.device.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == 12) {
                    this.description = new Service();
                    this.description.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                if (field.type == 11) {
                    this.explorerId = iprot.readString();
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
     * Any null field is omitted, so a reader sees it as null. The stop marker always closes the
     * struct.
     */
    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("serviceRemoved_args"));
        if (this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD_DESC);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.description != null) {
            oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
            this.description.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.explorerId != null) {
            oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
            oprot.writeString(this.explorerId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
