/*
 * Reads and writes the empty result struct of a searchAll call: write sends only the stop field,
 * and read consumes fields until that stop.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

@SuppressWarnings("unused")
public final class SearchAllResult implements Serializable {

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
            // The only case is default, so every incoming field, whatever its id or type, is
            // skipped; a reply with extra fields still parses and nothing is stored.
            default:
                TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("searchAll_result"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

}
