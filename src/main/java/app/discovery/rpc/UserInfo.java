/*
 * Models a user record of three optional strings, userId, firstName and lastName, carried as
 * Thrift struct fields 1 to 3. read and write mirror each other. Strings are taken only when the
 * wire type is 11 and are written only when non-null. validate runs after a read finishes and
 * before a write starts. equals delegates to deepEquals, which treats a field missing on both
 * sides as equal. hashCode mixes in a presence flag for each field, so equal objects hash the
 * same.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class UserInfo implements TBase, Serializable {

    public String userId;

    public String firstName;

    public String lastName;

    /**
     * Ids 1 to 3, each with type 11 (string), are the values the switch in read dispatches on.
     */
    private static final TField USER_ID_FIELD_DESC = new TField("userId", (byte) 11, (short) 1);
    private static final TField FIRST_NAME_FIELD_DESC = new TField("firstName", (byte) 11, (short) 2);
    private static final TField LAST_NAME_FIELD_DESC = new TField("lastName", (byte) 11, (short) 3);

    /**
     * Compares the fields in declaration order and returns false at the first difference. For each
     * field, both null passes, exactly one null fails, and otherwise String.equals decides.
     * Example: both userIds are "u1", this firstName is null and that firstName is "Ann"; the
     * result is false at the firstName check, and lastName is never compared.
     */
    public boolean deepEquals(UserInfo that) {
        if (that == null) {
            return false;
        }

        boolean this_present_userId = userId != null;
        boolean that_present_userId = that.userId != null;
        // The branch is entered unless both sides are null, so two absent userIds count as a
        // match.
        if (this_present_userId || that_present_userId) {
            if (!(this_present_userId && that_present_userId)) {
                return false;
            }
            if (!userId.equals(that.userId)) {
                return false;
            }
        }

        boolean this_present_firstName = firstName != null;
        boolean that_present_firstName = that.firstName != null;
        if (this_present_firstName || that_present_firstName) {
            if (!(this_present_firstName && that_present_firstName)) {
                return false;
            }
            if (!firstName.equals(that.firstName)) {
                return false;
            }
        }

        boolean this_present_lastName = lastName != null;
        boolean that_present_lastName = that.lastName != null;
        if (this_present_lastName || that_present_lastName) {
            if (!(this_present_lastName && that_present_lastName)) {
                return false;
            }
            if (!lastName.equals(that.lastName)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Unknown ids and known ids with the wrong type are skipped by their type. A repeated id
     * overwrites the earlier value.
     */
    @Override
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
                    if (field.type == 11) { // string
                        userId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 11) { // string
                        firstName = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == 11) { // string
                        lastName = iprot.readString();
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
        // validate is called only after the whole struct, including its end marker, has been
        // consumed.
        validate();
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof UserInfo) {
            return deepEquals((UserInfo) that);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Appending a presence flag before each value makes a null field hash differently from a
        // present one. Two objects equal under deepEquals make the same appends in the same order,
        // so they get the same hash.
        org.apache.commons.lang3.builder.HashCodeBuilder builder = new org.apache.commons.lang3.builder.HashCodeBuilder();

        boolean present_userId = userId != null;
        builder.append(present_userId);
        if (present_userId) {
            builder.append(userId);
        }

        boolean present_firstName = firstName != null;
        builder.append(present_firstName);
        if (present_firstName) {
            builder.append(firstName);
        }

        boolean present_lastName = lastName != null;
        builder.append(present_lastName);
        if (present_lastName) {
            builder.append(lastName);
        }

        return builder.toHashCode();
    }

    @Override
    public String toString() {

        // userId is always printed, as null when absent, while firstName and lastName appear only
        // when non-null. For userId "u1" and lastName "Doe" the result is UserInfo(userId:u1,
        // lastName:Doe).
        StringBuffer sb = new StringBuffer("UserInfo(");

        sb.append("userId:");
        if (this.userId == null) {
            sb.append("null");
        } else {
            sb.append(this.userId);
        }
        if ((this.firstName != null)) {
            sb.append(", ");
            sb.append("firstName:");
            if (this.firstName == null) {
                sb.append("null");
            } else {
                sb.append(this.firstName);
            }
        }
        if ((this.lastName != null)) {
            sb.append(", ");
            sb.append("lastName:");
            if (this.lastName == null) {
                sb.append("null");
            } else {
                sb.append(this.lastName);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    public void validate() {
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // validate runs before the struct begins, which mirrors read calling it after the struct
        // ends.
        validate();

        TStruct struct = new TStruct("UserInfo");
        oprot.writeStructBegin(struct);
        // An absent field is left out entirely, so a reader never sees it and keeps its own null
        // for that field.
        if (this.userId != null) {
            oprot.writeFieldBegin(USER_ID_FIELD_DESC);
            oprot.writeString(userId);
            oprot.writeFieldEnd();
        }
        if ((this.firstName != null)) {
            if (this.firstName != null) {
                oprot.writeFieldBegin(FIRST_NAME_FIELD_DESC);
                oprot.writeString(firstName);
                oprot.writeFieldEnd();
            }
        }
        if ((this.lastName != null)) {
            if (this.lastName != null) {
                oprot.writeFieldBegin(LAST_NAME_FIELD_DESC);
                oprot.writeString(lastName);
                oprot.writeFieldEnd();
            }
        }
        // The stop marker is the type 0 field header that ends the read loop on the other side.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    // The rest of TBase: access by field id, clearing and ordering are not used here.
    public UserInfo deepCopy() {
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
