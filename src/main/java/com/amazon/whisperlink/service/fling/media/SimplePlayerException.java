/*
 * Carries a player's refusal as a thrift struct with an optional string message (field 1) and an
 * optional i32 code (field 2). read fills the public fields from a stream and skips fields whose
 * id or type it does not expect. write emits only the fields that are set, so an instance with
 * both fields null produces an empty struct. StatusResult and VoidResult nest it as their ex
 * field.
 */
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * A player's refusal of a call, sent back to the caller in the call's result: a message and a
 * code (SimplePlayerErrorCode) telling why.
 */
public class SimplePlayerException extends TException {
    /**
     * Field 1 with type 11 (STRING); read accepts field 1 only when it has this same type.
     */
    private static final TField MESSAGE_FIELD_DESC = new TField("message", (byte) 11, (short) 1);
    private static final TField CODE_FIELD_DESC = new TField("code", (byte) 8, (short) 2);

    public String message;
    public SimplePlayerErrorCode code;

    public SimplePlayerException() {
    }

    public SimplePlayerException(String message, SimplePlayerErrorCode code) {
        this.message = message;
        this.code = code;
    }

    /**
     * Returns the message field rather than anything given to TException's constructor, so an
     * instance built empty and filled by read still reports the received text.
     */
    @Override
    public String getMessage() {
        return message;
    }

    /** The code; null when unset or sent with a value this side does not know. */
    public SimplePlayerErrorCode getCode() {
        return code;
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
                this.message = iprot.readString();
            } else if (field.id == 2 && field.type == 8) {
                // A code not listed in SimplePlayerErrorCode becomes null here instead of failing
                // the read; a wire value of 5, for example, leaves code null.
                this.code = SimplePlayerErrorCode.findByValue(iprot.readI32());
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("SimplePlayerException"));
        if (this.message != null) {
            oprot.writeFieldBegin(MESSAGE_FIELD_DESC);
            oprot.writeString(this.message);
            oprot.writeFieldEnd();
        }
        if (this.code != null) {
            oprot.writeFieldBegin(CODE_FIELD_DESC);
            oprot.writeI32(this.code.getValue());
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
