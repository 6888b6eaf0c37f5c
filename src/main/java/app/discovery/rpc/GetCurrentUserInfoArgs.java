/*
 * Encodes the one boolean argument of getCurrentUserInfo as field id 1 of Thrift type BOOL (2).
 * Because the field is a primitive, write always sends it, unlike the object fields of the other
 * argument classes. read sets it only when field 1 arrives with type BOOL.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetCurrentUserInfoArgs implements Serializable {
    private static final TField RETURN_USERINFO_FIELD_DESC = new TField("returnUserinfo", (byte) 2, (short) 1);

    /**
     * Defaults to false, so an input without field 1 decodes as false on a fresh instance.
     */
    public boolean returnUserinfo;

    public GetCurrentUserInfoArgs() {
    }

    public GetCurrentUserInfoArgs(boolean returnUserinfo) {
        this.returnUserinfo = returnUserinfo;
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
                if (field.type == 2) {
                    this.returnUserinfo = iprot.readBool();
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
        oprot.writeStructBegin(new TStruct("getCurrentUserInfo_args"));
        // A primitive cannot be null, so the value, true or false, is written every time before
        // the stop marker.
        oprot.writeFieldBegin(RETURN_USERINFO_FIELD_DESC);
        oprot.writeBool(this.returnUserinfo);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
