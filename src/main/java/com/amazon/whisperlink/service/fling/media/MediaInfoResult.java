/*
 * Same shape as LongResult, except that success is a PlayerMediaInfo struct. read builds a fresh
 * PlayerMediaInfo or SimplePlayerException for fields 0 and 1 when they carry struct type 12, and
 * skips the rest. write sends each field only when it is non-null, so a null marks an absent
 * result without a separate flag.
 */
package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * The result of getMediaInfo.
 */
public final class MediaInfoResult implements Serializable {
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    public PlayerMediaInfo success;
    /** The player's refusal, when it refused the call. */
    public SimplePlayerException ex;

    public MediaInfoResult() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            if (field.id == 0 && field.type == 12) {
                // A new object for each field means a second field 0 in one message replaces the
                // first rather than merging into it.
                this.success = new PlayerMediaInfo();
                this.success.read(iprot);
            } else if (field.id == 1 && field.type == 12) {
                this.ex = new SimplePlayerException();
                this.ex.read(iprot);
            } else {
                // Unknown ids, and known ids with the wrong type, are skipped whole, which keeps
                // the reader aligned with peers that send more fields.
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("result"));
        // A null success sends no field 0, so the reader ends up with success null, the same as
        // when the call gave no result.
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            this.success.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.ex != null) {
            oprot.writeFieldBegin(EX_FIELD_DESC);
            this.ex.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
