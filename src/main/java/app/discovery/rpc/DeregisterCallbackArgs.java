/*
 * Carries the single argument of a deregisterCallback call, a DeviceCallback struct under field id
 * 1, to and from a Thrift protocol. write emits the struct only when cb is non-null. read replaces
 * cb with a fresh DeviceCallback when field 1 arrives with the struct type code, and skips
 * anything else up to the stop marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class DeregisterCallbackArgs implements Serializable {
    public DeviceCallback cb;
    private static final TField cbField = new TField("cb", (byte) 12, (short) 1);

    /**
     * The no-argument constructor leaves cb null for read to fill in; this one is for building an
     * outgoing request.
     */
    public DeregisterCallbackArgs(DeviceCallback cb) {
        this.cb = cb;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == (byte) 0) {
                iprot.readStructEnd();
                return;
            }
            switch (field.id) {
                case (short) 1:
                    if (field.type == (byte) 12) {
                        this.cb = new DeviceCallback();
                        this.cb.read(iprot);
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("deregisterCallback_args"));
        if (this.cb != null) {
            oprot.writeFieldBegin(cbField);
            this.cb.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public DeregisterCallbackArgs() {
    }
}
