/*
 * Carries a single consumer id string as Thrift field 1 for a consumer init call. read stores the
 * value only when the field has the string type, and write leaves the field out when it is null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class WhisperlinkConsumerInitArgs implements Serializable {
    private static final TField CONSUMER_ID_FIELD_DESC = new TField("consumerId", (byte) 11, (short) 1);

    public String consumerId;

    public WhisperlinkConsumerInitArgs() {
    }

    public WhisperlinkConsumerInitArgs(String consumerId) {
        this.consumerId = consumerId;
    }

    /**
     * An input with no field 1, or with field 1 of another type, leaves consumerId at its current
     * value. Other ids are skipped.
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
                    this.consumerId = iprot.readString();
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
        oprot.writeStructBegin(new TStruct("whisperlinkConsumerInit_args"));
        if (this.consumerId != null) {
            oprot.writeFieldBegin(CONSUMER_ID_FIELD_DESC);
            oprot.writeString(this.consumerId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
