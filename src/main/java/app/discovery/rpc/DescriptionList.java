/*
 * Wraps a list of Service values as a Thrift struct with the list in field 1, and adds value
 * equality, hashing and a text form. write emits a list header with the element count, then each
 * Service's own encoding. read reverses this, building a new ArrayList sized from that header, and
 * runs validate once the struct ends. A null list is distinct from an empty one: null is left off
 * the wire and compares and hashes differently.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class DescriptionList implements TBase, Serializable {
    /**
     * Header for field 1 with Thrift type 15 (list); the element type is declared separately in
     * the list header that write emits.
     */
    private static final TField services_field_desc = new TField("services", (byte) 15, (short) 1);
    public List<Service> services;

    public DescriptionList() {
    }

    public DescriptionList(List<Service> list) {
        this();
        this.services = list;
    }

    @Override
    public boolean equals(Object obj) {
        return obj == null ? false : obj instanceof DescriptionList ? isEqualTo((DescriptionList) obj) : false;
    }

    public List<Service> getServices() {
        return this.services;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean isSetServices = this.services != null;
        // The set flag goes in first, so a null list contributes only false while a set list
        // contributes true plus the list's own hash, which keeps hashing consistent with
        // isEqualTo.
        builder.append(isSetServices);
        if (isSetServices) {
            builder.append(this.services);
        }
        return builder.toHashCode();
    }

    public boolean isEqualTo(DescriptionList descriptionList) {
        if (descriptionList == null) {
            return false;
        }
        boolean isSetServices = this.services != null;
        boolean isSetServices2 = descriptionList.services != null;
        // Equal when both lists are null, or both are set and List.equals finds equal Services in
        // the same order; one null and one set, even if empty, is unequal.
        return (!isSetServices && !isSetServices2) || (isSetServices && isSetServices2 && this.services.equals(descriptionList.services));
    }

    // Reads the struct from the protocol.
    @Override
    public void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();
        while (true) {
            TField field = protocol.readFieldBegin();
            // Leaving the loop on the stop marker skips readFieldEnd, which is only called after a
            // real field.
            if (field.type == (byte) 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type != (byte) 15) {
                        TProtocolUtil.skip(protocol, field.type);
                        break;
                    } else {
                        TList list = protocol.readListBegin();
                        // The header count serves as both the capacity and the loop bound; for
                        // example, a header of size 2 yields a new list holding two freshly read
                        // Services in wire order.
                        this.services = new ArrayList<>(list.size);
                        for (int i = 0; i < list.size; i++) {
                            Service service = new Service();
                            service.read(protocol);
                            this.services.add(service);
                        }
                        protocol.readListEnd();
                        break;
                    }
                default:
                    TProtocolUtil.skip(protocol, field.type);
                    break;
            }
            protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        validate();
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("DescriptionList(");
        stringBuffer.append("services:");
        // A null list prints as DescriptionList(services:null); a set list prints through
        // List.toString.
        if (this.services == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.services);
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    /**
     * Called at the end of read and at the start of write; its body is empty, so neither a null
     * list nor any other state is rejected.
     */
    public void validate() {
    }

    // Writes the struct to the protocol.
    @Override
    public void write(TProtocol protocol) throws TException {
        validate();
        protocol.writeStructBegin(new TStruct("DescriptionList"));
        if (this.services != null) {
            protocol.writeFieldBegin(services_field_desc);
            // Element type 12 marks the elements as structs; for example, three services give a
            // header of (12, 3) followed by three Service encodings.
            protocol.writeListBegin(new TList((byte) 12, this.services.size()));
            for (Service service : this.services) {
                service.write(protocol);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }

    // The rest of TBase: access by field id, clearing and ordering are not used here.
    public DescriptionList deepCopy() {
        throw new UnsupportedOperationException();
    }

    public org.apache.thrift.TFieldIdEnum fieldForId(int fieldId) {
        throw new UnsupportedOperationException();
    }

    public boolean isSet(org.apache.thrift.TFieldIdEnum field) {
        throw new UnsupportedOperationException();
    }

    public Object getFieldValue(org.apache.thrift.TFieldIdEnum field) {
        throw new UnsupportedOperationException();
    }

    public void setFieldValue(org.apache.thrift.TFieldIdEnum field, Object value) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }

    public int compareTo(Object other) {
        throw new UnsupportedOperationException();
    }
}
