/*
 * Carries the single argument of the cancelSearch call over a Thrift protocol: a list of explorer
 * id strings in field 1. read walks the fields until the stop marker. It fills explorerIds only
 * from a field with id 1 and list type, and it skips every other field. write emits that field
 * only when the list is non-null, then writes the stop marker.
 */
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

public final class CancelSearchArgs implements Serializable {

    /**
     * Null means field 1 did not arrive on read, and it also keeps write from emitting the field.
     * An empty list is still written, as a list of length zero.
     */
    public List<String> explorerIds;

    /**
     * Type 15 is the Thrift list type and id 1 is the slot that read matches. The two must agree
     * with the checks in read.
     */
    private static final TField EXPLORER_IDS_FIELD_DESC = new TField("explorerIds", (byte) 15, (short) 1);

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
            } else if (field.type == 15) { // list
                TList list = iprot.readListBegin();
                // A repeated field 1 replaces the earlier list, so only the last one is kept. The
                // initial capacity comes from the size in the list header.
                this.explorerIds = new ArrayList<>(list.size);
                for (int i = 0; i < list.size; i++) {
                    String str = iprot.readString();
                    this.explorerIds.add(str);
                }
                iprot.readListEnd();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("cancelSearch_args");
        oprot.writeStructBegin(struct);
        if (this.explorerIds != null) {
            oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
            // Element type 11 declares the entries as strings, which matches the readString calls
            // on the reading side.
            oprot.writeListBegin(new TList((byte) 11, this.explorerIds.size()));
            for (String str : this.explorerIds) {
                oprot.writeString(str);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public CancelSearchArgs() {
    }

    public CancelSearchArgs(List<String> explorerIds) {
        this.explorerIds = explorerIds;
    }
}
