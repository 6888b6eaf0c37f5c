/*
 * Carries the seek mode and position from MediaServiceClient.seek to MediaServiceProcessor, which
 * reads them and passes both to the handler.
 */
package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/** The arguments of seek. */
public final class SeekArgs implements Serializable {
    private static final TField MODE_FIELD_DESC = new TField("mode", (byte) 8, (short) 1);
    /**
     * Type 10 is I64, matching the long position; mode goes as an I32 (type 8) holding SeekMode's
     * wire value.
     */
    private static final TField POSITION_FIELD_DESC = new TField("position", (byte) 10, (short) 2);

    public SeekMode mode;
    public long position;

    public SeekArgs() {
    }

    public SeekArgs(SeekMode mode, long position) {
        this.mode = mode;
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
            if (field.id == 1 && field.type == 8) {
                // An unknown mode number becomes null here, and the handler is then called with a
                // null mode.
                this.mode = SeekMode.findByValue(iprot.readI32());
            } else if (field.id == 2 && field.type == 10) {
                this.position = iprot.readI64();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("seek_args"));
        // A null mode is left out while position is always written. For example, SeekArgs(null,
        // 5000) sends only field 2, and the reader gets a null mode and position 5000.
        if (this.mode != null) {
            oprot.writeFieldBegin(MODE_FIELD_DESC);
            oprot.writeI32(this.mode.getValue());
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(POSITION_FIELD_DESC);
        oprot.writeI64(this.position);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
