/*
 * Carries the one argument of a removeRegistrarListener call, a DeviceCallback held in field 1,
 * across a Thrift protocol. write emits that field only when it is set, then the stop marker. read
 * loops over field headers, decoding field 1 through DeviceCallback's own read and skipping
 * everything else.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class RemoveRegistrarListenerArgs implements Serializable {
    /**
     * Field id 1 with type 12 (struct); read accepts field 1 only when it has this same type.
     */
    private static final TField removeRegistrarListener_args_field_desc = new TField("listener", (byte) 12, (short) 1);
    public DeviceCallback listener;

    public RemoveRegistrarListenerArgs() {
    }

    public RemoveRegistrarListenerArgs(DeviceCallback deviceCallback) {
        this.listener = deviceCallback;
    }

    public void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();
        while (true) {
            TField field = protocol.readFieldBegin();
            if (field.type != 0) {
                switch (field.id) {
                    case 1:
                        // A field 1 of another type is skipped, so listener keeps its earlier
                        // value, which is null on a fresh instance.
                        if (field.type != 12) {
                            TProtocolUtil.skip(protocol, field.type);
                            break;
                        } else {
                            // A new DeviceCallback is created for each field 1 that is read,
                            // replacing any earlier one.
                            this.listener = new DeviceCallback();
                            this.listener.read(protocol);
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
        protocol.writeStructBegin(new TStruct("removeRegistrarListener_args"));
        if (this.listener != null) {
            protocol.writeFieldBegin(removeRegistrarListener_args_field_desc);
            this.listener.write(protocol);
            protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }
}
