/*
 * Carries the single argument of the getLocalService call, a session id string in field 1, over a
 * Thrift protocol. read takes field 1 only when its type is string and skips everything else until
 * the stop marker. write emits the field only when sessionId is non-null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetLocalServiceArgs implements Serializable {

    /**
     * Null when field 1 was absent on read. write then sends just the stop marker.
     */
    public String sessionId;

    /**
     * Id 1 and type 11, the Thrift string type, are what read matches. The descriptor's name
     * differs from the Java field name.
     */
    private static final TField SID_FIELD_DESC = new TField("sid", (byte) 11, (short) 1);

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
            } else if (field.type == 11) { // string
                // A repeated field 1 overwrites the earlier value, so the last one read wins.
                this.sessionId = iprot.readString();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("getLocalService_args");
        oprot.writeStructBegin(struct);
        if (this.sessionId != null) {
            oprot.writeFieldBegin(SID_FIELD_DESC);
            oprot.writeString(this.sessionId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public GetLocalServiceArgs() {
    }

    public GetLocalServiceArgs(String sessionId) {
        this.sessionId = sessionId;
    }
}
