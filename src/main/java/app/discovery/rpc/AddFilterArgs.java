/*
 * Carries a string-to-string filter map and a DeviceCallback as call arguments and moves them to
 * and from a thrift protocol. read walks the field headers until the stop marker and keeps field 1
 * or 2 only when its type code matches the one write emits; anything else is skipped. write emits
 * only non-null fields, so a field left null is absent on the wire and reads back as null.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class AddFilterArgs implements Serializable {
    /**
     * The ids and type codes in these descriptors must match the cases in read, or a round trip
     * silently skips the field.
     */
    private static final TField FILTER_FIELD_DESC = new TField("filter", (byte) 13, (short) 1);
    private static final TField CALLBACK_FIELD_DESC = new TField("callback", (byte) 12, (short) 2);

    public Map<String, String> filter;
    public DeviceCallback callback;

    public AddFilterArgs() {
    }

    public AddFilterArgs(Map<String, String> filter, DeviceCallback callback) {
        this.filter = filter;
        this.callback = callback;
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
                if (field.type == 13) {
                    TMap map0 = iprot.readMapBegin();
                    // Twice the announced size keeps the map below the default load factor, so the
                    // puts never resize it; a repeated key keeps the value read last.
                    this.filter = new HashMap<String, String>(2 * map0.size);
                    for (int index0 = 0; index0 < map0.size; ++index0) {
                        String key0 = iprot.readString();
                        String value0;
                        value0 = iprot.readString();
                        this.filter.put(key0, value0);
                    }
                    iprot.readMapEnd();
                } else {
                    // A mismatched type is skipped, not reported, so filter keeps its earlier
                    // value, which is null on a fresh object.
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == 12) {
                    this.callback = new DeviceCallback();
                    // DeviceCallback.read must consume up to its own stop marker, so that this
                    // loop resumes at the next outer field header.
                    this.callback.read(iprot);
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
        oprot.writeStructBegin(new TStruct("refresh_args"));
        if (this.filter != null) {
            oprot.writeFieldBegin(FILTER_FIELD_DESC);
            // The map header announces filter.size() entries, so the map must not change while its
            // entries are being written.
            oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.filter.size()));
            for (Map.Entry<String, String> entry0 : this.filter.entrySet()) {
                oprot.writeString(entry0.getKey());
                oprot.writeString(entry0.getValue());
            }
            oprot.writeMapEnd();
            oprot.writeFieldEnd();
        }
        if (this.callback != null) {
            oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
            this.callback.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
