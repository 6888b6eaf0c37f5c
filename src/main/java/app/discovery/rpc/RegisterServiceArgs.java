/*
 * Packs the arguments of a registerService call, a Service and a list of filter strings, into a
 * Thrift struct and unpacks them again. read creates a fresh Service and lets Service.read consume
 * its body, then builds the filter list from the element count in the list header. write leaves
 * out either field when it is null, so the receiver keeps its own value for that field.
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

public final class RegisterServiceArgs implements Serializable {
    private static final TField SERVICE_FIELD_DESC = new TField("service", (byte) 12, (short) 1);
    private static final TField FILTER_FIELD_DESC = new TField("filter", (byte) 15, (short) 2);

    public Service service;
    public List<String> filter;

    public RegisterServiceArgs() {
    }

    /**
     * Stores both references without copying them, so later changes to the list show up in what
     * write sends.
     */
    public RegisterServiceArgs(Service service, List<String> filter) {
        this.service = service;
        this.filter = filter;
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
                    this.service = new Service();
                    this.service.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                // Type 15 is the Thrift list type. The count in the header sets the ArrayList's
                // initial size and bounds the loop; a count of 0 gives an empty list, not null.
                if (field.type == 15) {
                    TList list0 = iprot.readListBegin();
                    this.filter = new ArrayList<String>(list0.size);
                    for (int index0 = 0; index0 < list0.size; ++index0) {
                        String element0;
                        element0 = iprot.readString();
                        this.filter.add(element0);
                    }
                    iprot.readListEnd();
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
        oprot.writeStructBegin(new TStruct("registerService_args"));
        if (this.service != null) {
            oprot.writeFieldBegin(SERVICE_FIELD_DESC);
            this.service.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.filter != null) {
            oprot.writeFieldBegin(FILTER_FIELD_DESC);
            // Element type 11 declares the list as strings. The size goes into the header before
            // the loop runs, so the list must not change while it is being written.
            oprot.writeListBegin(new TList((byte) 11, this.filter.size()));
            for (String element0 : this.filter) {
                oprot.writeString(element0);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
