/*
 * Reads and writes the cancelSearch result, a Thrift struct with no fields. read skips any field
 * it meets and returns once the stop marker has been consumed. write sends just the struct name,
 * the stop marker and the struct end.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class CancelSearchResult implements Serializable {

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            }
            // Nothing is stored, so a field of any id is discarded by its type before the next
            // header is read.
            TProtocolUtil.skip(iprot, field.type);
            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("cancelSearch_result");
        oprot.writeStructBegin(struct);
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
