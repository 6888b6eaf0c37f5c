package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TTransportException;

/**
 * The void result of deregisterUserListener: no fields. DiscoveryProcessor still writes it so the
 * caller gets a reply. Reading skips everything up to STOP.
 */
public final class DeregisterUserListenerResult implements Serializable {

  public void read(TProtocol iprot) throws TException {
    iprot.t();
    while (true) {
      TField schemeField = iprot.f();
      if (schemeField.a == TType.STOP) {
        break;
      }
      switch (schemeField.b) {
        default:
          TProtocolUtil.skip(iprot, schemeField.a);
      }
      iprot.g();
    }
    iprot.u();
  }

  public void write(TProtocol oprot) throws TTransportException {
    oprot.writeStructBegin(new TStruct("deregisterUserListener_result"));
    oprot.w();
    oprot.A();
  }

}
