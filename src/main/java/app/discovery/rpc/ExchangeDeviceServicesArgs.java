/*
 * Carries the two arguments of the exchangeDeviceServices call across a Thrift protocol: a nested
 * DeviceServices struct under field id 1 and an explorerId string under id 2. write emits the
 * struct header, each non-null field and then a stop marker. read consumes the same layout,
 * filling fields by id and skipping anything it does not recognise. The two methods must stay
 * symmetric, since a peer decodes whatever write produces with a read of the same shape.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class ExchangeDeviceServicesArgs implements Serializable {
    /**
     * Type byte 12 is Thrift's STRUCT code and 11 is its STRING code; ids 1 and 2 must match the
     * ids that read dispatches on.
     */
    private static final TField DEVICE_SERVICES_FIELD_DESC = new TField("deviceServices", (byte) 12, (short) 1);
    private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", (byte) 11, (short) 2);

    public DeviceServices deviceServices;
    public String explorerId;

    public ExchangeDeviceServicesArgs() {
    }

    public ExchangeDeviceServicesArgs(DeviceServices deviceServices, String explorerId) {
        this.deviceServices = deviceServices;
        this.explorerId = explorerId;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            // Dispatch is by numeric id, not by name, so a field still decodes as long as its id
            // and type agree, whatever name the sender wrote.
            switch (field.id) {
            case 1:
                if (field.type == 12) {
                    this.deviceServices = new DeviceServices();
                    this.deviceServices.read(iprot);
                } else {
                    // A field with a known id but an unexpected type is skipped rather than
                    // decoded; this keeps the stream positioned at the next field header instead
                    // of throwing.
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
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

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("exchangeDeviceServices_args"));
        // Null fields are left out entirely, and a reader then keeps that field at whatever value
        // it had, which is null for a fresh instance.
        if (this.deviceServices != null) {
            oprot.writeFieldBegin(DEVICE_SERVICES_FIELD_DESC);
            this.deviceServices.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.explorerId != null) {
            oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
            oprot.writeString(this.explorerId);
            oprot.writeFieldEnd();
        }
        // The stop marker is what ends the reader's loop; without it, read would keep consuming
        // field headers past this struct.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
