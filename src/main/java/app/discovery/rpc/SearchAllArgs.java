/*
 * Packs the arguments of a searchAll call: the Service used as search criteria, the list of
 * explorer ids and a timeout flag. read fills these in by field id, delegating the criteria's body
 * to Service.read and building the id list from the element count in the list header. write leaves
 * out the criteria and the list when they are null, but always sends the flag.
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

public final class SearchAllArgs implements Serializable {
    /**
     * The criteria field goes on the wire under the name sd with id 1; read matches by id only.
     */
    private static final TField CRITERIA_FIELD_DESC = new TField("sd", (byte) 12, (short) 1);
    private static final TField EXPLORER_IDS_FIELD_DESC = new TField("explorerIds", (byte) 15, (short) 2);
    private static final TField TIMEOUT_FIELD_DESC = new TField("timeout", (byte) 2, (short) 3);

    public Service criteria;
    public List<String> explorerIds;
    /**
     * timeout defaults to false and is always written, so a flag that was never set reaches the
     * peer as false.
     */
    public boolean timeout;

    public SearchAllArgs() {
    }

    /**
     * Stores all three values as given, sharing the explorer id list with the caller.
     */
    public SearchAllArgs(Service criteria, List<String> explorerIds, boolean timeout) {
        this.criteria = criteria;
        this.explorerIds = explorerIds;
        this.timeout = timeout;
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
                if (field.type == 12) {
                    this.criteria = new Service();
                    this.criteria.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == 15) {
                    TList list0 = iprot.readListBegin();
                    // A count of 0 in the header gives an empty list, not null.
                    this.explorerIds = new ArrayList<String>(list0.size);
                    for (int index0 = 0; index0 < list0.size; ++index0) {
                        String element0;
                        element0 = iprot.readString();
                        this.explorerIds.add(element0);
                    }
                    iprot.readListEnd();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                // A timeout field sent with any type other than bool is skipped, and the flag
                // keeps its previous value.
                if (field.type == 2) {
                    this.timeout = iprot.readBool();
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
        oprot.writeStructBegin(new TStruct("searchAll_args"));
        if (this.criteria != null) {
            oprot.writeFieldBegin(CRITERIA_FIELD_DESC);
            this.criteria.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.explorerIds != null) {
            oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
            // Element type 11 declares a list of strings. The size is fixed before the loop runs,
            // so the list must not change while it is being written.
            oprot.writeListBegin(new TList((byte) 11, this.explorerIds.size()));
            for (String element0 : this.explorerIds) {
                oprot.writeString(element0);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(TIMEOUT_FIELD_DESC);
        oprot.writeBool(this.timeout);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
