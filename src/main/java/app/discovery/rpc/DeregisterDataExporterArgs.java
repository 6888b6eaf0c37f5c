/*
 * Wraps one Service as the single argument of a call, sent as field 1, with the nested encoding
 * delegated to Service.read and Service.write. Unknown fields, and a field 1 of another type, are
 * skipped, so dataExporter stays null on a fresh object when none usable arrives.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class DeregisterDataExporterArgs implements Serializable {
    private static final TField DATA_EXPORTER_FIELD_DESC = new TField("dataExporter", (byte) 12, (short) 1);

    public Service dataExporter;

    public DeregisterDataExporterArgs() {
    }

    public DeregisterDataExporterArgs(Service dataExporter) {
        this.dataExporter = dataExporter;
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
                // Service.read must consume through its own stop marker, so that the outer loop
                // reads the next field header correctly.
                if (field.type == 12) {
                    this.dataExporter = new Service();
                    this.dataExporter.read(iprot);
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
        oprot.writeStructBegin(new TStruct("deregisterDataExporter_args"));
        // A null dataExporter is not written at all, so the receiving read leaves its own copy
        // null as well.
        if (this.dataExporter != null) {
            oprot.writeFieldBegin(DATA_EXPORTER_FIELD_DESC);
            this.dataExporter.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
