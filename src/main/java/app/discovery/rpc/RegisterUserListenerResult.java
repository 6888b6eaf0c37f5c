/*
 * Encodes the empty result of a registerUserListener call. write emits a struct holding only the
 * stop marker. read discards fields until it sees that marker, so unexpected fields in a reply are
 * tolerated.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class RegisterUserListenerResult implements Serializable {
    public RegisterUserListenerResult() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == (byte) 0) {
                iprot.readStructEnd();
                return;
            } else {
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            }
        }
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("registerUserListener_result"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
