/*
 * Encodes the status callback's three arguments as a thrift struct: uuid (field 1, string), status
 * (field 2, a MediaStatus struct) and position (field 3, i64). write omits uuid and status when
 * they are null but always writes position. read skips any field it does not expect.
 * StatusCallbackClient writes this struct, and StatusCallbackProcessor reads it and passes the
 * fields to the handler.
 */
package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/** The arguments of the status callback, StatusCallback's "onStatusChanged". */
public final class StatusChangedArgs implements Serializable {
    private static final TField UUID_FIELD_DESC = new TField("uuid", (byte) 11, (short) 1);
    private static final TField STATUS_FIELD_DESC = new TField("status", (byte) 12, (short) 2);
    private static final TField POSITION_FIELD_DESC = new TField("position", (byte) 10, (short) 3);

    public String uuid;
    public MediaStatus status;
    /**
     * A primitive with no unset state: a struct that lacks field 3 reads as 0, the same as a real
     * position of 0 ms.
     */
    public long position;

    public StatusChangedArgs() {
    }

    public StatusChangedArgs(String uuid, MediaStatus status, long position) {
        this.uuid = uuid;
        this.status = status;
        this.position = position;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            if (field.id == 1 && field.type == 11) {
                this.uuid = iprot.readString();
            } else if (field.id == 2 && field.type == 12) {
                // A new MediaStatus receives the nested struct's fields. status stays null when
                // field 2 is absent, so the handler can be given null.
                this.status = new MediaStatus();
                this.status.read(iprot);
            } else if (field.id == 3 && field.type == 10) {
                this.position = iprot.readI64();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("onStatusChanged_args"));
        if (this.uuid != null) {
            oprot.writeFieldBegin(UUID_FIELD_DESC);
            oprot.writeString(this.uuid);
            oprot.writeFieldEnd();
        }
        if (this.status != null) {
            oprot.writeFieldBegin(STATUS_FIELD_DESC);
            this.status.write(oprot);
            oprot.writeFieldEnd();
        }
        // Written unconditionally, unlike the two reference fields, so the receiver always gets a
        // value.
        oprot.writeFieldBegin(POSITION_FIELD_DESC);
        oprot.writeI64(this.position);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
