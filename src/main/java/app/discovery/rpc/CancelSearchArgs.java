package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * Arguments for cancelSearch. Field id 1 is a list (type 15) of strings (element type 11). When
 * explorerIds is null, the field is omitted.
 */
public final class CancelSearchArgs implements Serializable {

    public List<String> explorerIds;

    private static final TField EXPLORER_IDS_FIELD_DESC = new TField("explorerIds", (byte) 15, (short) 1);

    public void read(TProtocol iprot) throws TException {
        iprot.t();
        while (true) {
            TField field = iprot.f();
            // type 0 marks the end of the struct
            if (field.a == 0) {
                break;
            }
            // This 1 must match the id in EXPLORER_IDS_FIELD_DESC. Other ids, or id 1 with a
            // non-list type, are skipped.
            if (field.b != 1) {
                TProtocolUtil.skip(iprot, field.a);
            } else if (field.a == 15) { // list
                TList list = iprot.k();
                // An empty list on the wire yields an empty list, not null, so it stays distinct
                // from an absent field.
                this.explorerIds = new ArrayList<>(list.b);
                for (int i = 0; i < list.b; i++) {
                    String str = iprot.s();
                    this.explorerIds.add(str);
                }
                iprot.l();
            } else {
                TProtocolUtil.skip(iprot, field.a);
            }
            iprot.g();
        }
        iprot.u();
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("cancelSearch_args");
        oprot.writeStructBegin(struct);
        if (this.explorerIds != null) {
            oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
            oprot.writeListBegin(new TList((byte) 11, this.explorerIds.size()));
            for (String str : this.explorerIds) {
                oprot.writeString(str);
            }
            oprot.x();
            oprot.v();
        }
        oprot.w();
        oprot.A();
    }

    public CancelSearchArgs() {
    }

    public CancelSearchArgs(List<String> explorerIds) {
        // The list is kept, not copied, so later changes to it show up in the next write.
        this.explorerIds = explorerIds;
    }
}
