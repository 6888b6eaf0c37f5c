/*
 * Represents the empty argument list of getDeviceServices in Thrift form. write emits only a STOP
 * marker, and read skips every field it meets until STOP, so a peer that sends extra fields is
 * still read to the end of the struct without error.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransportException;

public final class GetDeviceServicesArgs implements Serializable {

  public GetDeviceServicesArgs() {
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
    TStruct __struct = new TStruct("getDeviceServices_args");
    oprot.writeStructBegin(__struct);

    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
