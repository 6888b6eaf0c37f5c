/*
 * Holds the return value of the getFullDeviceInfo call for Thrift transfer: a Device struct in
 * field 0. read accepts only id 0 with struct type and hands the nested bytes to Device.read; it
 * skips any other field. write emits field 0 only when success is non-null, then the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetFullDeviceInfoResult implements Serializable {

    /**
     * Null after read when no struct-typed field 0 was seen. write then leaves the field out.
     */
    public Device success;

    /**
     * Type 12 marks a nested struct and id 0 is the return slot; read checks both values.
     */
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            if (field.id != 0) {
                TProtocolUtil.skip(iprot, field.type);
            } else if (field.type == 12) { // struct
                // Each matching field gets a new Device, so a repeated field 0 overwrites the
                // earlier one.
                this.success = new Device();
                this.success.read(iprot);
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("getFullDeviceInfo_result");
        oprot.writeStructBegin(struct);
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            this.success.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
