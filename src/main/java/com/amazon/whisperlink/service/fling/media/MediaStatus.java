/*
 * Carries a player's status across the wire: the player fills it, write sends it as a struct of up
 * to four fields, and the client's read rebuilds it. state and quality are sent whenever they are
 * non-null. volume and muted travel only after setVolume or setMuted has marked them, since a
 * double or a boolean has no null to mean absent. Reading goes through the same setters, so the
 * set flags survive a round trip.
 */
package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * The status of a player: its state and quality, and optionally its volume and whether it is
 * muted. The two optional fields are written only when set, and f() and g() tell whether a read
 * status carried them.
 */
public class MediaStatus implements Serializable {
    /**
     * These ids and types (I32, I32, DOUBLE, BOOL) must match the id-and-type checks in read;
     * changing one side alone makes the other side skip the field.
     */
    private static final TField STATE_FIELD_DESC = new TField("state", (byte) 8, (short) 1);
    private static final TField QUALITY_FIELD_DESC = new TField("quality", (byte) 8, (short) 2);
    private static final TField VOLUME_FIELD_DESC = new TField("volume", (byte) 4, (short) 3);
    private static final TField MUTED_FIELD_DESC = new TField("muted", (byte) 2, (short) 4);

    public MediaState state;
    public MediaQuality quality;
    public double volume;
    public boolean muted;
    /**
     * Only the setters raise these flags and nothing clears them, so assigning the public volume
     * or muted field directly changes the value without making write send it.
     */
    private boolean volumeIsSet;
    private boolean mutedIsSet;

    public MediaStatus() {
    }

    /**
     * Leaves volume and muted unset, so this status written alone sends only fields 1 and 2.
     */
    public MediaStatus(MediaState state, MediaQuality quality) {
        this.state = state;
        this.quality = quality;
    }

    /** The playback state; null when unset or sent with a value this side does not know. */
    public MediaState getState() {
        return state;
    }

    /** The playback quality; null when unset or sent with a value this side does not know. */
    public MediaQuality getQuality() {
        return quality;
    }

    public double getVolume() {
        return volume;
    }

    /** Whether the volume is set. */
    public boolean isSetVolume() {
        return volumeIsSet;
    }

    public boolean isMuted() {
        return muted;
    }

    /** Whether muted is set. */
    public boolean isSetMuted() {
        return mutedIsSet;
    }

    public void setVolume(double volume) {
        this.volume = volume;
        this.volumeIsSet = true;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        this.mutedIsSet = true;
    }

    /**
     * Fields found are assigned over whatever the instance held, while fields the stream leaves
     * out keep their old values and set flags; reading into a fresh instance yields only what was
     * sent.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            // Unknown ids, and known ids arriving with an unexpected type, are skipped.
            if (field.id == 1 && field.type == 8) {
                // A value outside 0 to 7, for example 9, becomes null here, so a later write of
                // this status leaves field 1 out.
                this.state = MediaState.findByValue(iprot.readI32());
            } else if (field.id == 2 && field.type == 8) {
                this.quality = MediaQuality.findByValue(iprot.readI32());
            } else if (field.id == 3 && field.type == 4) {
                // Reading through setVolume marks the volume as set, so isSetVolume reports that
                // it arrived and write passes it on.
                setVolume(iprot.readDouble());
            } else if (field.id == 4 && field.type == 2) {
                setMuted(iprot.readBool());
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("MediaStatus"));
        if (this.state != null) {
            oprot.writeFieldBegin(STATE_FIELD_DESC);
            oprot.writeI32(this.state.getValue());
            oprot.writeFieldEnd();
        }
        if (this.quality != null) {
            oprot.writeFieldBegin(QUALITY_FIELD_DESC);
            oprot.writeI32(this.quality.getValue());
            oprot.writeFieldEnd();
        }
        if (this.volumeIsSet) {
            oprot.writeFieldBegin(VOLUME_FIELD_DESC);
            oprot.writeDouble(this.volume);
            oprot.writeFieldEnd();
        }
        if (this.mutedIsSet) {
            oprot.writeFieldBegin(MUTED_FIELD_DESC);
            oprot.writeBool(this.muted);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
