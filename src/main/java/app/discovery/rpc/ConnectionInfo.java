/*
 * Holds one connection record as a Thrift struct: a destination Device, a source Device, a string
 * hash of the source's services and an integer version, under field ids 1 to 4. write sends the
 * record and read rebuilds it. Both hand the nested Device fields to Device.write and Device.read,
 * so the nested encoding stays with that class. equals and hashCode both check a field's presence
 * before its value, so two records with the same null fields and equal values compare and hash
 * alike. The version is a primitive and is always written, while the three reference fields are
 * written only when non-null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class ConnectionInfo implements TBase, Serializable {
    public int connectionInfoVersion;
    public Device destination;
    public Device source;
    public String sourceServicesHash;
    /**
     * Slot 0 records that connectionInfoVersion was assigned, by setConnectionInfoVersion or by
     * read. A primitive int cannot show absence through null the way the other fields can.
     */
    private boolean[] issetBitfield;
    /**
     * These static descriptors are reused by write. Their ids and type codes must match the case
     * labels and type checks in read, or a written field would be skipped on the way back in.
     */
    private static final TField destinationField = new TField("destination", (byte) 12, (short) 1);
    private static final TField sourceField = new TField("source", (byte) 12, (short) 2);
    private static final TField sourceServicesHashField = new TField("sourceServicesHash", (byte) 11, (short) 3);
    private static final TField connectionInfoVersionField = new TField("connectionInfoVersion", (byte) 8, (short) 4);

    public ConnectionInfo() {
        // One slot is enough because connectionInfoVersion is the only primitive field.
        this.issetBitfield = new boolean[1];
    }

    public void setDestination(Device destination) {
        this.destination = destination;
    }

    public void setSource(Device source) {
        this.source = source;
    }

    public Device getDestination() {
        return this.destination;
    }

    public Device getSource() {
        return this.source;
    }

    public String getSourceServicesHash() {
        return this.sourceServicesHash;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof ConnectionInfo) {
            return isSameAs((ConnectionInfo) that);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each nullable field adds a presence flag before its value, so a null field and a set one
        // feed different inputs to the Commons Lang builder.
        HashCodeBuilder set = new HashCodeBuilder();
        boolean present_destination = this.destination != null;
        set.append(present_destination);
        if (present_destination) {
            set.append(this.destination);
        }
        boolean present_source = this.source != null;
        set.append(present_source);
        if (present_source) {
            set.append(this.source);
        }
        boolean present_sourceServicesHash = this.sourceServicesHash != null;
        set.append(present_sourceServicesHash);
        if (present_sourceServicesHash) {
            set.append(this.sourceServicesHash);
        }
        // The version is primitive and always present, so a constant true takes the place of its
        // presence flag. This keeps the same flag-then-value shape as the other fields.
        set.append(true);
        set.append(this.connectionInfoVersion);
        return set.toHashCode();
    }

    @Override
    public String toString() {
        // Produces text such as ConnectionInfo(destination:..., source:null,
        // sourceServicesHash:abc, connectionInfoVersion:2), with each Device printed by its own
        // toString.
        StringBuffer sb = new StringBuffer("ConnectionInfo(");
        sb.append("destination:");
        if (this.destination == null) {
            sb.append("null");
        } else {
            sb.append(this.destination);
        }
        sb.append(", ");
        sb.append("source:");
        if (this.source == null) {
            sb.append("null");
        } else {
            sb.append(this.source);
        }
        sb.append(", ");
        sb.append("sourceServicesHash:");
        if (this.sourceServicesHash == null) {
            sb.append("null");
        } else {
            sb.append(this.sourceServicesHash);
        }
        sb.append(", ");
        sb.append("connectionInfoVersion:");
        sb.append(this.connectionInfoVersion);
        sb.append(")");
        return sb.toString();
    }

    public void setSourceServicesHash(String sourceServicesHash) {
        this.sourceServicesHash = sourceServicesHash;
    }

    public void validate() {
    }

    public int getConnectionInfoVersion() {
        return this.connectionInfoVersion;
    }

    /**
     * Besides storing the value, this marks slot 0 of issetBitfield. Assigning the public field
     * directly skips that mark.
     */
    public void setConnectionInfoVersion(int connectionInfoVersion) {
        this.connectionInfoVersion = connectionInfoVersion;
        this.issetBitfield[0] = true;
    }

    // Reads this struct from the protocol.
    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        // Fields are taken in whatever order the stream sends them, until the stop marker of type
        // 0 that write emits through writeFieldStop.
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == (byte) 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            // A known id whose wire type differs from the expected one is skipped rather than
            // read, and unknown ids fall to default, so a stream with extra fields still parses. A
            // field that never arrives keeps its current value.
            switch (field.id) {
                case (short) 1:
                    if (field.type == (byte) 12) {
                        // A fresh Device is built for each incoming nested struct, so the Device
                        // that was held before is replaced, not modified.
                        this.destination = new Device();
                        this.destination.read(iprot);
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case (short) 2:
                    if (field.type == (byte) 12) {
                        this.source = new Device();
                        this.source.read(iprot);
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case (short) 3:
                    if (field.type == (byte) 11) {
                        this.sourceServicesHash = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case (short) 4:
                    if (field.type == (byte) 8) {
                        this.connectionInfoVersion = iprot.readI32();
                        this.issetBitfield[0] = true;
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            // Every field, including a skipped one, is closed before the next readFieldBegin.
            iprot.readFieldEnd();
        }
    }

    /**
     * Compares field by field, treating two nulls as equal and a single null as unequal. For
     * example, destinations null and null pass, while null against a Device returns false. Devices
     * go through Device.isSameAs, the hash through String.equals, and the version is compared
     * directly whatever the isset slot says.
     */
    public boolean isSameAs(ConnectionInfo that) {
        if (that == null) {
            return false;
        }
        boolean this_present_destination = this.destination != null;
        boolean that_present_destination = that.destination != null;
        if (this_present_destination || that_present_destination) {
            if (!this_present_destination || !that_present_destination || !this.destination.isSameAs(that.destination)) {
                return false;
            }
        }
        boolean this_present_source = this.source != null;
        boolean that_present_source = that.source != null;
        if (this_present_source || that_present_source) {
            if (!this_present_source || !that_present_source || !this.source.isSameAs(that.source)) {
                return false;
            }
        }
        boolean this_present_sourceServicesHash = this.sourceServicesHash != null;
        boolean that_present_sourceServicesHash = that.sourceServicesHash != null;
        if (this_present_sourceServicesHash || that_present_sourceServicesHash) {
            if (!this_present_sourceServicesHash || !that_present_sourceServicesHash || !this.sourceServicesHash.equals(that.sourceServicesHash)) {
                return false;
            }
        }
        if (this.connectionInfoVersion == that.connectionInfoVersion) {
            return true;
        }
        return false;
    }

    // Writes this struct to the protocol.
    @Override
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("ConnectionInfo"));
        // Null reference fields are left out of the stream entirely, so read on a new object
        // leaves the matching fields null.
        if (this.destination != null) {
            oprot.writeFieldBegin(destinationField);
            this.destination.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.source != null) {
            oprot.writeFieldBegin(sourceField);
            this.source.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.sourceServicesHash != null) {
            oprot.writeFieldBegin(sourceServicesHashField);
            oprot.writeString(this.sourceServicesHash);
            oprot.writeFieldEnd();
        }
        // The version goes out unconditionally, so a record whose version was never set is sent as
        // 0.
        oprot.writeFieldBegin(connectionInfoVersionField);
        oprot.writeI32(this.connectionInfoVersion);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    // The rest of TBase: access by field id, clearing and ordering are not used here.
    public ConnectionInfo deepCopy() {
        // Each of these methods ends in UnsupportedOperationException, so generic TBase utilities
        // that copy, compare, clear or address fields by id cannot be used on this class.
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
