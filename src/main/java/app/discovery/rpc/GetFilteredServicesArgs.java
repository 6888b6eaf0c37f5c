/*
 * Encodes the ServiceFilter argument of getFilteredServices as field id 1 of type STRUCT. write
 * emits the filter only when it is non-null, delegating its body to ServiceFilter.write, and then
 * the stop marker. read creates a ServiceFilter when field 1 arrives with type STRUCT and lets it
 * decode itself, skipping any other field.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetFilteredServicesArgs implements Serializable {
    private static final TField FILTER_FIELD_DESC = new TField("filter", (byte) 12, (short) 1);

    public ServiceFilter filter;

    public GetFilteredServicesArgs() {
    }

    public GetFilteredServicesArgs(ServiceFilter filter) {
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
                    // A fresh ServiceFilter is created each time field 1 is read, so a second
                    // occurrence replaces the first.
                    this.filter = new ServiceFilter();
                    this.filter.read(iprot);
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
        oprot.writeStructBegin(new TStruct("getFilteredServices_args"));
        // A null filter is omitted, and a reader's filter then remains null on a fresh instance.
        if (this.filter != null) {
            oprot.writeFieldBegin(FILTER_FIELD_DESC);
            this.filter.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
