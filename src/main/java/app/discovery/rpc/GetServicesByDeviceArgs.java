/*
 * Carries the argument of the getServicesByDevice call, a Device struct in field 1, over a Thrift
 * protocol. read accepts field 1 only with struct type and passes the nested bytes to Device.read.
 * It skips every other field until the stop marker. write emits field 1 only when device is
 * non-null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetServicesByDeviceArgs implements Serializable {

    /**
     * Null means field 1 was not received, and write then leaves it out.
     */
    public Device device;

    /**
     * Id 1 with type 12, the Thrift struct type, is the pair that read checks before decoding a
     * Device.
     */
    private static final TField DEVICE_FIELD_DESC = new TField("device", (byte) 12, (short) 1);

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            if (field.id != 1) {
                TProtocolUtil.skip(iprot, field.type);
            } else if (field.type == 12) { // struct
                // A new Device is built for each matching field, so a repeated field 1 keeps only
                // the last one.
                this.device = new Device();
                this.device.read(iprot);
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("getServicesByDevice_args");
        oprot.writeStructBegin(struct);
        if (this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD_DESC);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public GetServicesByDeviceArgs() {
    }

    public GetServicesByDeviceArgs(Device device) {
        this.device = device;
    }
}
