package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.a_2;
import org.apache.thrift.c_2;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * Wrapper around a list of Service. The class is not final and equals uses instanceof, so a
 * subclass instance can compare equal to a plain DescriptionList.
 */
public class DescriptionList implements c_2, Serializable {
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
        // Delegates to isEqualTo. A null argument or an object that is not a DescriptionList gives
        // false.
        return obj == null ? false : obj instanceof DescriptionList ? isEqualTo((DescriptionList) obj) : false;
    }

    public List<Service> getServices() {
        return this.services;
    }

    @Override
    public int hashCode() {
        a_2 builder = new a_2();
        // The presence flag goes in before the list, matching the checks in isEqualTo. Two
        // instances with null services therefore give the builder the same inputs.
        boolean isSetServices = this.services != null;
        builder.a(isSetServices);
        if (isSetServices) {
            builder.a(this.services);
        }
        return builder.a();
    }

    public boolean isEqualTo(DescriptionList descriptionList) {
        if (descriptionList == null) {
            return false;
        }
        boolean isSetServices = this.services != null;
        boolean isSetServices2 = descriptionList.services != null;
        // Two null lists are equal, but a null list and an empty list are not. Non-null lists are
        // compared with List.equals, element by element and in order.
        return (!isSetServices && !isSetServices2) || (isSetServices && isSetServices2 && this.services.equals(descriptionList.services));
    }

    // Reads the struct from the protocol.
    @Override
    public void b(TProtocol protocol) throws TException {
        protocol.t();
        while (true) {
            TField field = protocol.f();
            // A field.a of 0 ends the loop. validate then runs on the fully read result.
            if (field.a == (byte) 0) {
                break;
            }
            switch (field.b) {
                case 1:
                    if (field.a != (byte) 15) {
                        TProtocolUtil.skip(protocol, field.a);
                        break;
                    } else {
                        TList list = protocol.k();
                        // list.b both sizes the ArrayList and bounds the loop. A negative value
                        // makes the ArrayList constructor throw IllegalArgumentException.
                        this.services = new ArrayList<>(list.b);
                        for (int i = 0; i < list.b; i++) {
                            Service service = new Service();
                            service.b(protocol);
                            this.services.add(service);
                        }
                        protocol.l();
                        break;
                    }
                default:
                    TProtocolUtil.skip(protocol, field.a);
                    break;
            }
            protocol.g();
        }
        protocol.u();
        validate();
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer("DescriptionList(");
        stringBuffer.append("services:");
        if (this.services == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.services);
        }
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

    /**
     * Has no checks yet. It runs after every read and before every write, so a rule added here
     * applies in both directions.
     */
    public void validate() {
    }

    // Writes the struct to the protocol.
    @Override
    public void a(TProtocol protocol) throws TException {
        validate();
        protocol.writeStructBegin(new TStruct("DescriptionList"));
        // A null list is left out entirely and reads back as null, not as an empty list.
        if (this.services != null) {
            protocol.writeFieldBegin(services_field_desc);
            protocol.writeListBegin(new TList((byte) 12, this.services.size()));
            for (Service service : this.services) {
                service.a(protocol);
            }
            protocol.x();
            protocol.v();
        }
        protocol.w();
        protocol.A();
    }
}
