/*
 * Carries a player's media description from the player's getMediaInfo through the reply to the
 * client. write sends the three strings as fields 1 to 3, leaving out any that are null, and read
 * fills them back in. The getters return the public fields, so a field absent on the wire reads as
 * null.
 */
package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * What a player knows of the media it holds: its source, its MIME type and its metadata. Each
 * field may be unset (null), and is then left out when written.
 */
public class PlayerMediaInfo implements Serializable {
    /**
     * Ids 1 to 3, all STRING (type 11), must match the single range-and-type test in read; a field
     * arriving with another id or type is skipped there.
     */
    private static final TField SOURCE_FIELD_DESC = new TField("source", (byte) 11, (short) 1);
    private static final TField MIME_TYPE_FIELD_DESC = new TField("mimeType", (byte) 11, (short) 2);
    private static final TField METADATA_FIELD_DESC = new TField("metadata", (byte) 11, (short) 3);

    public String source;
    public String mimeType;
    public String metadata;

    public PlayerMediaInfo() {
    }

    public PlayerMediaInfo(String source, String mimeType, String metadata) {
        this.source = source;
        this.mimeType = mimeType;
        this.metadata = metadata;
    }

    /** The source (location) of the media. */
    public String getSource() {
        return source;
    }

    /** The MIME type of the media. */
    public String getMimeType() {
        return mimeType;
    }

    /** The metadata of the media. */
    public String getMetadata() {
        return metadata;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            // Every field is a string (type 11); unknown ids and unexpected types are skipped.
            if (field.type != 11 || field.id < 1 || field.id > 3) {
                // For example, id 2 of type 8, or id 4 of type 11, ends here and is skipped,
                // leaving its field at its earlier value (null on a fresh instance), while id 2 of
                // type 11 goes on to mimeType.
                TProtocolUtil.skip(iprot, field.type);
            } else if (field.id == 1) {
                this.source = iprot.readString();
            } else if (field.id == 2) {
                this.mimeType = iprot.readString();
            } else {
                this.metadata = iprot.readString();
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("MediaInfo"));
        // Null and absent are the same on the wire: a null field writes nothing, and the reader's
        // field stays at its default null.
        if (this.source != null) {
            oprot.writeFieldBegin(SOURCE_FIELD_DESC);
            oprot.writeString(this.source);
            oprot.writeFieldEnd();
        }
        if (this.mimeType != null) {
            oprot.writeFieldBegin(MIME_TYPE_FIELD_DESC);
            oprot.writeString(this.mimeType);
            oprot.writeFieldEnd();
        }
        if (this.metadata != null) {
            oprot.writeFieldBegin(METADATA_FIELD_DESC);
            oprot.writeString(this.metadata);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
