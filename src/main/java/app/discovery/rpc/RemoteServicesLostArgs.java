/*
 * Carries the three arguments of a remoteServicesLost call over a Thrift protocol: a Device as
 * field 1, a list of Service values as field 2 and an explorer id string as field 3. write emits
 * each non-null field in id order, then the stop marker. read walks field headers until the stop
 * marker, dispatching on id and checking each type code before it decodes. Device and Service
 * values encode themselves through their own read and write, so the ids and type codes here must
 * match the peer's.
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

public final class RemoteServicesLostArgs implements Serializable {
    /**
     * Field headers are id 1 struct (type 12), id 2 list (type 15) and id 3 string (type 11); read
     * checks the same pairs.
     */
    private static final TField remoteServicesLost_args_field_desc = new TField("remoteDevice", (byte) 12, (short) 1);
    private static final TField remoteServicesLost_args_field_desc2 = new TField("serviceDescriptions", (byte) 15, (short) 2);
    private static final TField remoteServicesLost_args_field_desc3 = new TField("explorerId", (byte) 11, (short) 3);
    public String explorerId;
    public Device remoteDevice;
    public List<Service> serviceDescriptions;

    public RemoteServicesLostArgs() {
    }

    /**
     * A null argument leaves that field off the wire when the struct is written.
     */
    public RemoteServicesLostArgs(Device device, List<Service> list, String str) {
        this.remoteDevice = device;
        this.serviceDescriptions = list;
        this.explorerId = str;
    }

    public void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();
        while (true) {
            TField field = protocol.readFieldBegin();
            if (field.type != 0) {
                switch (field.id) {
                    case 1:
                        // A known id with the wrong type is skipped by that type, so the field
                        // keeps its earlier value and the read does not fail.
                        if (field.type != 12) {
                            TProtocolUtil.skip(protocol, field.type);
                            break;
                        } else {
                            this.remoteDevice = new Device();
                            this.remoteDevice.read(protocol);
                            break;
                        }
                    case 2:
                        if (field.type != 15) {
                            TProtocolUtil.skip(protocol, field.type);
                            break;
                        } else {
                            TList list = protocol.readListBegin();
                            // Each read replaces the list with a new one sized from the header
                            // count; a header of size 0 gives an empty, non-null list, unlike an
                            // absent field, which leaves it null.
                            this.serviceDescriptions = new ArrayList<>(list.size);
                            for (int i = 0; i < list.size; i++) {
                                Service service = new Service();
                                service.read(protocol);
                                this.serviceDescriptions.add(service);
                            }
                            protocol.readListEnd();
                            break;
                        }
                    case 3:
                        if (field.type != 11) {
                            TProtocolUtil.skip(protocol, field.type);
                            break;
                        } else {
                            this.explorerId = protocol.readString();
                            break;
                        }
                    // Unknown ids are skipped by their declared type, so a peer that sends extra
                    // fields still parses.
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
        protocol.writeStructBegin(new TStruct("remoteServicesLost_args"));
        if (this.remoteDevice != null) {
            protocol.writeFieldBegin(remoteServicesLost_args_field_desc);
            this.remoteDevice.write(protocol);
            protocol.writeFieldEnd();
        }
        if (this.serviceDescriptions != null) {
            protocol.writeFieldBegin(remoteServicesLost_args_field_desc2);
            // The list header records element type 12 (struct) and the count, and each Service
            // then writes itself in list order.
            protocol.writeListBegin(new TList((byte) 12, this.serviceDescriptions.size()));
            for (Service service : this.serviceDescriptions) {
                service.write(protocol);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
        }
        if (this.explorerId != null) {
            protocol.writeFieldBegin(remoteServicesLost_args_field_desc3);
            protocol.writeString(this.explorerId);
            protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }
}
