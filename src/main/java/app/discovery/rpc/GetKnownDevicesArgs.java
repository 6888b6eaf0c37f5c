/*
 * Encodes the single argument of getKnownDevices, a ServiceFilter held in the field explorerId and
 * sent as field id 1 named "filter" with type STRUCT. write emits it only when it is non-null,
 * delegating its body to ServiceFilter.write, and then the stop marker. read builds a new
 * ServiceFilter when field 1 arrives as a STRUCT and skips anything else.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetKnownDevicesArgs implements Serializable {
    /**
     * read matches only id 1 and type 12, so the wire name "filter" does not need to agree with
     * the Java field name.
     */
    private static final TField EXPLORER_ID_FIELD_DESC = new TField("filter", (byte) 12, (short) 1);

    public ServiceFilter explorerId;

    public GetKnownDevicesArgs() {
    }

    public GetKnownDevicesArgs(ServiceFilter explorerId) {
        this.explorerId = explorerId;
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
                    // Each occurrence of field 1 creates a new ServiceFilter, which replaces any
                    // earlier value rather than merging into it.
                    this.explorerId = new ServiceFilter();
                    this.explorerId.read(iprot);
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
        oprot.writeStructBegin(new TStruct("getKnownDevices_args"));
        if (this.explorerId != null) {
            oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
            this.explorerId.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
