/*
 * Packs the arguments of a remoteServicesFound call: the device found, the services it offers and
 * the id of the explorer that reported them. read creates a new Device and new Service objects and
 * hands each one the protocol to fill itself in, in the order the fields arrive. write sends each
 * field only when it is non-null, and each nested struct writes its own body between this class's
 * field markers.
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

public final class RemoteServicesFoundArgs implements Serializable {
    private static final TField REMOTE_DEVICE_FIELD_DESC = new TField("remoteDevice", (byte) 12, (short) 1);
    private static final TField SERVICE_DESCRIPTIONS_FIELD_DESC = new TField("serviceDescriptions", (byte) 15, (short) 2);
    private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", (byte) 11, (short) 3);

    public Device remoteDevice;
    public List<Service> serviceDescriptions;
    public String explorerId;

    public RemoteServicesFoundArgs() {
    }

    /**
     * Keeps the given references without copying them, so the list is shared with the caller.
     */
    public RemoteServicesFoundArgs(Device remoteDevice, List<Service> serviceDescriptions, String explorerId) {
        this.remoteDevice = remoteDevice;
        this.serviceDescriptions = serviceDescriptions;
        this.explorerId = explorerId;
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
                // A fresh Device replaces any earlier one, so no stale fields carry over from a
                // previous read.
                if (field.type == 12) {
                    this.remoteDevice = new Device();
                    this.remoteDevice.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                // The count in the header decides how many Service structs are read. A count of 0
                // gives an empty list, and each element is a new Service that read itself from the
                // protocol.
                if (field.type == 15) {
                    TList list0 = iprot.readListBegin();
                    this.serviceDescriptions = new ArrayList<Service>(list0.size);
                    for (int index0 = 0; index0 < list0.size; ++index0) {
                        Service element0;
                        element0 = new Service();
                        element0.read(iprot);
                        this.serviceDescriptions.add(element0);
                    }
                    iprot.readListEnd();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                if (field.type == 11) {
                    this.explorerId = iprot.readString();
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
        oprot.writeStructBegin(new TStruct("remoteServicesFound_args"));
        if (this.remoteDevice != null) {
            oprot.writeFieldBegin(REMOTE_DEVICE_FIELD_DESC);
            this.remoteDevice.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.serviceDescriptions != null) {
            oprot.writeFieldBegin(SERVICE_DESCRIPTIONS_FIELD_DESC);
            // Element type 12 declares a list of structs. Every element must be non-null, because
            // each one is written by calling its own write method.
            oprot.writeListBegin(new TList((byte) 12, this.serviceDescriptions.size()));
            for (Service element0 : this.serviceDescriptions) {
                element0.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        // A null explorerId is left out, and the reader then keeps its own value for that field.
        if (this.explorerId != null) {
            oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
            oprot.writeString(this.explorerId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
