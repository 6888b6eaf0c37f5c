/*
 * Returns the Service produced by a registerService call, as field 0, Thrift's slot for a return
 * value. read replaces success with a new Service filled in by Service.read. write sends nothing
 * for a null success, so the reader then meets only the stop marker and keeps its own value.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class RegisterServiceResult implements Serializable {
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);

    public Service success;

    public RegisterServiceResult() {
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
            case 0:
                // Type 12 is the Thrift struct type. Any other type under id 0 is skipped and
                // leaves success as it was.
                if (field.type == 12) {
                    this.success = new Service();
                    this.success.read(iprot);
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
        oprot.writeStructBegin(new TStruct("registerService_result"));
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            this.success.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
