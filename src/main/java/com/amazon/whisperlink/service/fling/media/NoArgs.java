/*
 * Provides the empty argument struct for calls without parameters. MediaServiceClient writes one
 * before each such call, and MediaServiceProcessor reads one before dispatching, so the input ends
 * up at the message end.
 */
package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * The arguments of a player call that takes none (play, pause, stop, getPosition, getDuration,
 * getMediaInfo, getStatus). Write sends an empty struct; read skips whatever fields arrive.
 */
public final class NoArgs implements Serializable {

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // type 0 marks the end of the struct
            if (field.type == 0) {
                break;
            }
            // Every field is skipped, so a caller that does send arguments still leaves the input
            // at the struct's end rather than in the middle of a field.
            TProtocolUtil.skip(iprot, field.type);
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("args"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
