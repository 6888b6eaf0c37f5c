/*
 * Carries a list of devices as Thrift field 1 for a connectivity check. read builds a new list and
 * fills it by reading each element as a Device struct. write emits the list header with the
 * element type and count, then writes each device through its own write.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class VerifyConnectivityArgs implements Serializable {
    /**
     * Type code 15 marks a list. Its elements are declared as type 12, which is a nested struct.
     */
    private static final TField DEVICES_FIELD_DESC = new TField("devices", (byte) 15, (short) 1);

    public List<Device> devices;

    public VerifyConnectivityArgs() {
    }

    public VerifyConnectivityArgs(List<Device> devices) {
        this.devices = devices;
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
                if (field.type == 15) {
                    TList list0 = iprot.readListBegin();
                    // Presized to the declared count. An empty list on the wire gives an empty
                    // list, not null.
                    this.devices = new ArrayList<Device>(list0.size);
                    for (int index0 = 0; index0 < list0.size; ++index0) {
                        Device element0;
                        element0 = new Device();
                        element0.read(iprot);
                        this.devices.add(element0);
                    }
                    iprot.readListEnd();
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
        oprot.writeStructBegin(new TStruct("verifyConnectivity_args"));
        if (this.devices != null) {
            oprot.writeFieldBegin(DEVICES_FIELD_DESC);
            // The count is taken from size() before the loop, so the list must not change while it
            // is being written.
            oprot.writeListBegin(new TList((byte) 12, this.devices.size()));
            for (Device element0 : this.devices) {
                element0.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
