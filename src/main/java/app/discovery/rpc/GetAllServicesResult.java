/*
 * Reads and writes the result struct of a getAllServices call, whose only field, id 0, is a list
 * of DeviceServices structs. read fills success from that list and skips any other field; write
 * emits the list only when success is non-null, then the stop field.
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

@SuppressWarnings("unused")
public final class GetAllServicesResult implements Serializable {
    /**
     * Id 0 with type 15, a list; a Thrift reply carries its return value under id 0.
     */
    private static final TField SUCCESS_FIELD = new TField("success", (byte) 15, (short) 0);

    public List<DeviceServices> success;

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
                // type 15 is a list
                if (field.type == 15) {
                    TList element = iprot.readListBegin();
                    // The capacity comes from the list header, so an empty list yields an empty,
                    // non-null success, while a negative size makes the ArrayList constructor
                    // throw IllegalArgumentException.
                    this.success = new ArrayList<>(element.size);
                    for (int i = 0; i < element.size; i++) {
                        DeviceServices eval = new DeviceServices();
                        eval.read(iprot);
                        this.success.add(eval);
                    }
                    iprot.readListEnd();
                } else {
                    // A field 0 of another type is skipped, so success keeps its previous value,
                    // null on a new instance.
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
        oprot.writeStructBegin(new TStruct("getAllServices_result"));
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD);
            // Element type 12 marks each item as a struct, and the size written is the list's
            // current size, which must match the number of items written after it.
            oprot.writeListBegin(new TList((byte) 12, this.success.size()));
            for (DeviceServices item : this.success) {
                item.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
