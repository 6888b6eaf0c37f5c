/*
 * Wraps one DeviceCallback as field 1 (type 12, a struct) of the argument struct for adding or
 * removing a status callback. read builds a new DeviceCallback and lets it read its own fields.
 * write leaves the field out when callback is null, so such arguments arrive with callback null.
 */
package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import app.discovery.rpc.DeviceCallback;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/** The arguments of addStatusCallback and removeStatusCallback. */
public final class StatusCallbackArgs implements Serializable {
    private static final TField CALLBACK_FIELD_DESC = new TField("callback", (byte) 12, (short) 1);

    public DeviceCallback callback;

    public StatusCallbackArgs() {
    }

    public StatusCallbackArgs(DeviceCallback callback) {
        this.callback = callback;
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
                // A new object is made each time field 1 appears, so if the field repeats, the
                // last one read is kept.
                this.callback = new DeviceCallback();
                this.callback.read(iprot);
            } else {
                // Unknown fields, or a field 1 whose type is not 12, are skipped whole so that the
                // next field header lines up.
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("statusCallback_args"));
        if (this.callback != null) {
            oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
            this.callback.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
