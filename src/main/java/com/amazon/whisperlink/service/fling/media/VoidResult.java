/*
 * The result struct of calls that return nothing. Its only field is ex (id 1, a
 * SimplePlayerException struct), so an empty struct means success. write leaves ex out when it is
 * null. read skips every field except 1 of type 12, so an unexpected field 0 is ignored.
 */
package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * The result of a player call that returns nothing, and of StatusCallback's "onStatusChanged"
 * (whose ex stays unset).
 */
public final class VoidResult implements Serializable {
    /**
     * Field 1 with type 12; read matches on this same id and type.
     */
    private static final TField EX_FIELD_DESC = new TField("ex", (byte) 12, (short) 1);

    /** The player's refusal, when it refused the call. */
    public SimplePlayerException ex;

    public VoidResult() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            if (field.id == 1 && field.type == 12) {
                this.ex = new SimplePlayerException();
                this.ex.read(iprot);
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("result"));
        // A null ex is the success case and is written as a bare field stop.
        if (this.ex != null) {
            oprot.writeFieldBegin(EX_FIELD_DESC);
            this.ex.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
