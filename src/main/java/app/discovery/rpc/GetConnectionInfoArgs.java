/*
 * Wraps the single uuid string argument of getConnectionInfo for a Thrift protocol, as field id 1
 * of type STRING. write omits the field when uuid is null and always ends with a stop marker. read
 * takes the string from field 1 and skips every other id or mismatched type until it reaches that
 * marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetConnectionInfoArgs implements Serializable {
    private static final TField UUID_FIELD_DESC = new TField("uuid", (byte) 11, (short) 1);

    public String uuid;

    public GetConnectionInfoArgs() {
    }

    public GetConnectionInfoArgs(String uuid) {
        this.uuid = uuid;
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
            case 1:
                if (field.type == 11) {
                    // read only assigns the fields it finds, so calling it on a reused instance
                    // leaves uuid unchanged when the input carries no field 1.
                    this.uuid = iprot.readString();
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
        oprot.writeStructBegin(new TStruct("getConnectionInfo_args"));
        if (this.uuid != null) {
            oprot.writeFieldBegin(UUID_FIELD_DESC);
            oprot.writeString(this.uuid);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
