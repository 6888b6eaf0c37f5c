/*
 * Carries the list of Service structs returned by getFilteredServices as field id 0 of type LIST
 * (15). write emits a list header with element type STRUCT and the count, then writes each Service
 * through its own write. read takes the count from the header and decodes that many Service
 * structs into a presized ArrayList. A null list is omitted from the wire, while an empty list is
 * sent with size 0, so the two decode differently.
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

public final class GetFilteredServicesResult implements Serializable {
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 15, (short) 0);

    public List<Service> success;

    public GetFilteredServicesResult() {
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
                if (field.type == 15) {
                    TList list0 = iprot.readListBegin();
                    // For a header of size 3 the loop runs three times, each time creating a
                    // Service and reading it in turn, so the list order is preserved.
                    this.success = new ArrayList<Service>(list0.size);
                    for (int index0 = 0; index0 < list0.size; ++index0) {
                        Service element0;
                        // The element type in the list header is not checked; every element is
                        // decoded as a Service struct.
                        element0 = new Service();
                        element0.read(iprot);
                        this.success.add(element0);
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
        oprot.writeStructBegin(new TStruct("getFilteredServices_result"));
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            // The count is taken before the loop, so the list must not change while it is being
            // written, and every element must be non-null because each one is written by calling
            // its write.
            oprot.writeListBegin(new TList((byte) 12, this.success.size()));
            for (Service element0 : this.success) {
                element0.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
