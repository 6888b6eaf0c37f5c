/*
 * Serializes the getFullDeviceInfo call's argument struct, which has no fields. read skips each
 * field until the stop marker, then closes the struct. write emits only the header, a stop marker
 * and the struct end.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class GetFullDeviceInfoArgs implements Serializable {

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            // No argument is defined, so every field that arrives is skipped by its type.
            TProtocolUtil.skip(iprot, field.type);
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("getFullDeviceInfo_args");
        oprot.writeStructBegin(struct);
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
