/*
 * Carries the single argument of a deregisterService call, a Service held as field 1, across a
 * Thrift protocol. write emits that field only when it is set, followed by the stop marker. read
 * walks field headers until the stop marker and decodes field 1 through the Service's own read.
 * The id and type code used here must match those of the peer.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class DeregisterServiceArgs implements Serializable {
    /**
     * Header for field id 1 with Thrift type 12 (struct); read accepts field 1 only when it has
     * this same type.
     */
    private static final TField deregisterService_args_field_desc = new TField("description", (byte) 12, (short) 1);
    public Service description;

    public DeregisterServiceArgs() {
    }

    public DeregisterServiceArgs(Service service) {
        this.description = service;
    }

    public void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();
        while (true) {
            TField field = protocol.readFieldBegin();
            // Type 0 is the stop marker that ends the struct; any other type means another field
            // header follows.
            if (field.type != 0) {
                switch (field.id) {
                    case 1:
                        // A field 1 of another type is skipped rather than rejected, so
                        // description keeps its earlier value.
                        if (field.type != 12) {
                            TProtocolUtil.skip(protocol, field.type);
                            break;
                        } else {
                            this.description = new Service();
                            this.description.read(protocol);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(protocol, field.type);
                        break;
                }
                protocol.readFieldEnd();
            } else {
                protocol.readStructEnd();
                return;
            }
        }
    }

    public void write(TProtocol protocol) throws TException {
        protocol.writeStructBegin(new TStruct("deregisterService_args"));
        // A null description is left off the wire, so the peer reads only the stop marker.
        if (this.description != null) {
            protocol.writeFieldBegin(deregisterService_args_field_desc);
            this.description.write(protocol);
            protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }
}
