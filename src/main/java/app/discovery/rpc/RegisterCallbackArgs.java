/*
 * Carries the four arguments of the registerCallback call over a Thrift protocol: a callback id
 * prefix, an internal transport, an access level and a version. read dispatches on the field id
 * and accepts each field only with its expected type (string, string, i32, i16). It skips
 * mismatched or unknown fields. For the two numeric fields it also records in isSetFlags that they
 * arrived. write emits the two strings only when they are non-null, but always writes accessLevel
 * and version. A default-constructed instance therefore sends 0 for both numbers.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class RegisterCallbackArgs implements Serializable {

    /**
     * Null when field 1 was absent on read; write then leaves it out.
     */
    public String callbackIdPrefix;

    public String internalTransport;

    /**
     * A primitive, so it reads as 0 when field 3 never arrived. isSetFlags[0] is what tells the
     * two cases apart.
     */
    public int accessLevel;

    /**
     * Sent as Thrift i16, so it holds values from -32768 to 32767.
     */
    public short version;

    private static final TField CB_ID_PREFIX_FIELD_DESC = new TField("cbIdPrefix", (byte) 11, (short) 1);
    private static final TField INTERNAL_TRANSPORT_FIELD_DESC = new TField("internalTransport", (byte) 11, (short) 2);
    /**
     * Type 8 is the Thrift i32 code and type 6, on the next line, is the i16 code. Both must match
     * the type checks in read.
     */
    private static final TField ACCESS_LEVEL_FIELD_DESC = new TField("accessLevel", (byte) 8, (short) 3);
    private static final TField VERSION_FIELD_DESC = new TField("version", (byte) 6, (short) 4);
    // set flags for accessLevel [0] and version [1]
    private boolean[] isSetFlags = {false, false};

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            // Ids 1 to 4 map to the four fields. Any other id falls to default and is skipped.
            switch (field.id) {
                case 1:
                    if (field.type == 11) { // string
                        this.callbackIdPrefix = iprot.readString();
                        // This break leaves the switch, so the skip below runs only when the type
                        // does not match.
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 2:
                    if (field.type == 11) { // string
                        this.internalTransport = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;

                case 3:
                    if (field.type == 8) { // i32
                        // After reading the value, the flag records that field 3 was actually
                        // received, which a zero value alone cannot show.
                        this.accessLevel = iprot.readI32();
                        this.isSetFlags[0] = true;
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 4:
                    if (field.type == 6) { // i16
                        // Same pattern for field 4: the flag in slot 1 marks that a version
                        // arrived.
                        this.version = iprot.readI16();
                        this.isSetFlags[1] = true;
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
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        TStruct struct = new TStruct("registerCallback_args");
        oprot.writeStructBegin(struct);
        // The two string fields are written only when non-null. A reader then keeps its own null
        // for any of them that is absent.
        if (this.callbackIdPrefix != null) {
            oprot.writeFieldBegin(CB_ID_PREFIX_FIELD_DESC);
            oprot.writeString(this.callbackIdPrefix);
            oprot.writeFieldEnd();
        }
        if (this.internalTransport != null) {
            oprot.writeFieldBegin(INTERNAL_TRANSPORT_FIELD_DESC);
            oprot.writeString(this.internalTransport);
            oprot.writeFieldEnd();
        }
        // Primitives cannot be null, so these two fields are written on every call whatever
        // isSetFlags holds.
        oprot.writeFieldBegin(ACCESS_LEVEL_FIELD_DESC);
        oprot.writeI32(this.accessLevel);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(VERSION_FIELD_DESC);
        oprot.writeI16(this.version);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public RegisterCallbackArgs() {
    }

    /**
     * Sets all four fields and marks both numeric flags, the same state read leaves after
     * receiving every field.
     */
    public RegisterCallbackArgs(String callbackIdPrefix, String internalTransport, int accessLevel, short version) {
        this.callbackIdPrefix = callbackIdPrefix;
        this.internalTransport = internalTransport;
        this.accessLevel = accessLevel;
        this.isSetFlags[0] = true;
        this.version = version;
        this.isSetFlags[1] = true;
    }
}
