/*
 * Carries the getLocalRegisteredServices result over a Thrift protocol: a list of Service structs
 * in field 0. read accepts field 0 only with list type. For each element named in the list header
 * it builds a Service and lets it read its own bytes; any other field is skipped. write sends the
 * list with its size and struct element type, and only when success is non-null.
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

public final class GetLocalRegisteredServicesResult implements Serializable {

    /**
     * Null when field 0 did not arrive. An empty list is different: it is written as a zero-length
     * list rather than being left out.
     */
    public List<Service> success;

    /**
     * Type 15 is the Thrift list type and id 0 is the return slot.
     */
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 15, (short) 0);

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            if (field.id != 0) {
                TProtocolUtil.skip(iprot, field.type);
            } else if (field.type == 15) { // list
                TList list = iprot.readListBegin();
                // The capacity comes from the list header's size, and a repeated field 0 replaces
                // the earlier list.
                this.success = new ArrayList<>(list.size);
                for (int i = 0; i < list.size; i++) {
                    Service service = new Service();
                    // Service.read consumes exactly one element, so each pass of the loop advances
                    // the stream to the next entry.
                    service.read(iprot);
                    this.success.add(service);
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
        TStruct struct = new TStruct("getLocalRegisteredServices_result");
        oprot.writeStructBegin(struct);
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            // Element type 12 tells the reader that each entry is a nested struct. The size must
            // equal the number of write calls that follow.
            oprot.writeListBegin(new TList((byte) 12, this.success.size()));
            for (Service service : this.success) {
                service.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
