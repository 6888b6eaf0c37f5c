/*
 * Encodes the empty reply of a deregisterService call: write sends a struct holding only the stop
 * marker, and read consumes a struct of any fields by skipping each one until that marker, so a
 * reply with extra fields still parses.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class DeregisterServiceResult implements Serializable {
    public DeregisterServiceResult() {
    }

    public void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();
        while (true) {
            TField field = protocol.readFieldBegin();
            // No field ids are defined, so every non-stop field is skipped by its declared type.
            if (field.type != (byte) 0) {
                switch (field.id) {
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
        protocol.writeStructBegin(new TStruct("deregisterService_result"));
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }
}
