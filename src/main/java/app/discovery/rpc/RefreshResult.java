/*
 * Carries the boolean outcome of a refresh call over Thrift, as field id 0 of type bool, which is
 * the slot Thrift uses for a return value. read leaves result unchanged when that field is missing
 * or has another type. write always sends result, including false.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class RefreshResult implements Serializable {
    /**
     * Type 2 is the Thrift bool type, and the id 0 here must match the case that read switches on.
     */
    private static final TField RESULT_FIELD_DESC = new TField("success", (byte) 2, (short) 0);

    public boolean result;

    public RefreshResult() {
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
                if (field.type == 2) {
                    this.result = iprot.readBool();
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
        oprot.writeStructBegin(new TStruct("refresh_result"));
        oprot.writeFieldBegin(RESULT_FIELD_DESC);
        oprot.writeBool(this.result);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    // set flag for result [0]
    public boolean[] issetFlags = {false};
}
