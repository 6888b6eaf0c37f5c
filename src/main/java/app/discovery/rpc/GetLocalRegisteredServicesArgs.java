/*
 * Encodes and decodes the argument struct of getLocalRegisteredServices, which has no fields.
 * ServiceProcessor calls read to consume the struct before invoking the handler; read skips any
 * field up to the STOP marker so the stream stays aligned, and write sends just STOP.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class GetLocalRegisteredServicesArgs implements Serializable {

  public GetLocalRegisteredServicesArgs() {
  }

  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField __field = iprot.readFieldBegin();
      if (__field.type == 0) { break; }
      switch (__field.id) {
        default: TProtocolUtil.skip(iprot, __field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(TProtocol oprot) throws TException {
    TStruct __struct = new TStruct("getLocalRegisteredServices_args");
    oprot.writeStructBegin(__struct);

    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
