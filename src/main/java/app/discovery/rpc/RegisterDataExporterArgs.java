/*
 * Serializes the arguments of a registerDataExporter call: a Service struct under field id 1 and a
 * list of service-name strings under id 2. write emits each field only when it is non-null. read
 * rebuilds each field when its id arrives with the expected type code, and skips mismatched or
 * unknown fields. The list travels as a header giving element type and count, followed by that
 * many strings.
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

public final class RegisterDataExporterArgs implements Serializable {
    public Service dataExporter;
    public List<String> supportedServices;
    private static final TField dataExporterField = new TField("dataExporter", (byte) 12, (short) 1);
    private static final TField supportedServicesField = new TField("supportedServices", (byte) 15, (short) 2);

    /**
     * The list reference is stored as given, so whatever the list holds when write runs is what
     * gets sent.
     */
    public RegisterDataExporterArgs(Service dataExporter, List<String> supportedServices) {
        this.dataExporter = dataExporter;
        this.supportedServices = supportedServices;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == (byte) 0) {
                iprot.readStructEnd();
                return;
            }
            // Declared before the switch for use in case 2, where they hold the list header and
            // the loop index.
            TList elem;
            int i;
            switch (field.id) {
                case (short) 1:
                    if (field.type == (byte) 12) {
                        this.dataExporter = new Service();
                        this.dataExporter.read(iprot);
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case (short) 2:
                    if (field.type == (byte) 15) {
                        elem = iprot.readListBegin();
                        // The header's size both presizes the ArrayList and bounds the loop, so a
                        // header of 3 runs exactly three readString calls. A size of 0 yields an
                        // empty, non-null list.
                        this.supportedServices = new ArrayList<String>(elem.size);
                        for (i = 0; i < elem.size; i++) {
                            this.supportedServices.add(iprot.readString());
                        }
                        iprot.readListEnd();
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
        oprot.writeStructBegin(new TStruct("registerDataExporter_args"));
        if (this.dataExporter != null) {
            oprot.writeFieldBegin(dataExporterField);
            this.dataExporter.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.supportedServices != null) {
            oprot.writeFieldBegin(supportedServicesField);
            // The header must carry the string element type and the exact count, because read
            // trusts that count to decide how many strings to take.
            oprot.writeListBegin(new TList((byte) 11, this.supportedServices.size()));
            for (String serviceName : this.supportedServices) {
                oprot.writeString(serviceName);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public RegisterDataExporterArgs() {
    }
}
