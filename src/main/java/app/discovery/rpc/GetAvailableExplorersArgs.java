/*
 * Argument struct for getAvailableExplorers, a call with no parameters. write sends only the
 * struct header and a stop marker, and read consumes and discards every field up to the stop
 * marker.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TTransportException;

public final class GetAvailableExplorersArgs implements Serializable {

  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField schemeField = iprot.readFieldBegin();
      if (schemeField.type == TType.STOP) {
        break;
      }
      switch (schemeField.id) {
        default:
          // Every field counts as unknown here and is skipped by type, so a sender that adds
          // arguments still decodes.
          TProtocolUtil.skip(iprot, schemeField.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("getAvailableExplorers_args"));
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
