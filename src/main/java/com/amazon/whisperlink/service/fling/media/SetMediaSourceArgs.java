/*
 * Carries the five arguments of setMediaSource from MediaServiceClient to MediaServiceProcessor,
 * which reads them and hands the fields to the handler in order. write always sends the two
 * booleans but sends the three strings only when they are non-null. read accepts fields in any
 * order and skips ids or types it does not expect.
 */
package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/** The arguments of setMediaSource. */
public final class SetMediaSourceArgs implements Serializable {
    /**
     * Ids 1 to 5, with types STRING (11) and BOOL (2), must match the id-and-type checks in read;
     * changing one side alone makes the other skip the field.
     */
    private static final TField MEDIA_LOC_FIELD_DESC = new TField("mediaLoc", (byte) 11, (short) 1);
    private static final TField MEDIA_NAME_FIELD_DESC = new TField("mediaName", (byte) 11, (short) 2);
    private static final TField INITIAL_PAUSE_FIELD_DESC = new TField("initialPause", (byte) 2, (short) 3);
    private static final TField INITIAL_SEEK_FIELD_DESC = new TField("initialSeek", (byte) 2, (short) 4);
    private static final TField INFO_FIELD_DESC = new TField("info", (byte) 11, (short) 5);

    public String mediaLoc;
    public String mediaName;
    public boolean initialPause;
    public boolean initialSeek;
    public String info;

    /**
     * Fields start at null and false, which is what the handler receives for any field the caller
     * left out.
     */
    public SetMediaSourceArgs() {
    }

    public SetMediaSourceArgs(String mediaLoc, String mediaName, boolean initialPause, boolean initialSeek,
            String info) {
        this.mediaLoc = mediaLoc;
        this.mediaName = mediaName;
        this.initialPause = initialPause;
        this.initialSeek = initialSeek;
        this.info = info;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            // Fields may arrive in any order, and a repeated id overwrites the value read earlier.
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            // Unknown ids, and known ids arriving with an unexpected type, are skipped.
            if (field.id == 1 && field.type == 11) {
                this.mediaLoc = iprot.readString();
            } else if (field.id == 2 && field.type == 11) {
                this.mediaName = iprot.readString();
            } else if (field.id == 3 && field.type == 2) {
                // Reached only for id 3 of type BOOL; for example, id 3 sent as a STRING is
                // skipped instead, and initialPause stays false.
                this.initialPause = iprot.readBool();
            } else if (field.id == 4 && field.type == 2) {
                this.initialSeek = iprot.readBool();
            } else if (field.id == 5 && field.type == 11) {
                this.info = iprot.readString();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("setMediaSource_args"));
        if (this.mediaLoc != null) {
            oprot.writeFieldBegin(MEDIA_LOC_FIELD_DESC);
            oprot.writeString(this.mediaLoc);
            oprot.writeFieldEnd();
        }
        if (this.mediaName != null) {
            oprot.writeFieldBegin(MEDIA_NAME_FIELD_DESC);
            oprot.writeString(this.mediaName);
            oprot.writeFieldEnd();
        }
        // The booleans have no null state, so they are always written; a reader could not tell
        // false from a missing field anyway, since both leave false.
        oprot.writeFieldBegin(INITIAL_PAUSE_FIELD_DESC);
        oprot.writeBool(this.initialPause);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(INITIAL_SEEK_FIELD_DESC);
        oprot.writeBool(this.initialSeek);
        oprot.writeFieldEnd();
        if (this.info != null) {
            oprot.writeFieldBegin(INFO_FIELD_DESC);
            oprot.writeString(this.info);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
