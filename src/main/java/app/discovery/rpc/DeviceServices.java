/*
 * Pairs a Device with the list of Service structs it offers and converts the pair to and from a
 * thrift protocol, handing each nested struct to Device or Service. read keeps field 1 or 2 only
 * when its type code matches what write emits and skips anything else; write leaves out a null
 * device or a null list. Equality and hashing cover both fields, through Device.equals and the
 * list's ordered element-wise equals.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * A device with the services it offers.
 */
public class DeviceServices implements Serializable {
    private static final TField DEVICE_FIELD_DESC = new TField("device", (byte) 12, (short) 1);
    private static final TField SERVICES_FIELD_DESC = new TField("services", (byte) 15, (short) 2);

    /**
     * Both fields are held by reference; neither the constructor nor the getters copy them, so
     * edits made through a getter change this object.
     */
    public Device device;
    public List<Service> services;

    public DeviceServices() {
    }

    public DeviceServices(Device device, List<Service> services) {
        this.device = device;
        this.services = services;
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
                if (field.type == 12) {
                    this.device = new Device();
                    this.device.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == 15) {
                    TList list0 = iprot.readListBegin();
                    // Sized to the announced count, with elements appended in wire order, so the
                    // list keeps the sender's order.
                    this.services = new ArrayList<Service>(list0.size);
                    for (int index0 = 0; index0 < list0.size; ++index0) {
                        Service element0;
                        element0 = new Service();
                        // Service.read must consume through its own stop marker, so that the next
                        // element starts at the right place.
                        element0.read(iprot);
                        this.services.add(element0);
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
        oprot.writeStructBegin(new TStruct("DeviceServices"));
        if (this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD_DESC);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.services != null) {
            oprot.writeFieldBegin(SERVICES_FIELD_DESC);
            // The header carries services.size(), so the list must not change during write; a null
            // element throws NullPointerException at its write call.
            oprot.writeListBegin(new TList((byte) 12, this.services.size()));
            for (Service element0 : this.services) {
                element0.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public Device getDevice() {
        return this.device;
    }

    public List<Service> getServices() {
        return this.services;
    }

    @Override
    public boolean equals(Object that) {
        // A null or non-DeviceServices argument gives false without reaching isSameAs.
        return that instanceof DeviceServices && isSameAs((DeviceServices) that);
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        // Hashes the same two fields that isSameAs compares, so equal objects hash equally; the
        // list's hash depends on element order.
        builder.append(device);
        builder.append(services);
        return builder.toHashCode();
    }

    @Override
    public String toString() {
        return "DeviceServices(" + "device:" + device + ", " + "services:" + services + ")";
    }

    // Two nulls are equal per field; a null argument gives false.
    public boolean isSameAs(DeviceServices that) {
        if (that == null) {
            return false;
        }
        if (this.device == null ? that.device != null : !this.device.equals(that.device)) {
            return false;
        }
        // List equality is ordered, so the same services in a different order make the two objects
        // unequal.
        if (this.services == null ? that.services != null : !this.services.equals(that.services)) {
            return false;
        }
        return true;
    }
}
