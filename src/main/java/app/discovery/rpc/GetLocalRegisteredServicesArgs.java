package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.i;
import org.apache.thrift.protocol.k;
import org.apache.thrift.protocol.m;
import org.apache.thrift.transport.TTransportException;

/**
 * Argument struct with no fields. Any incoming field goes to k.a, and write emits an empty struct.
 */
public final class GetLocalRegisteredServicesArgs implements Serializable {

  public GetLocalRegisteredServicesArgs() {
  }

  /**
   * Unknown field ids are tolerated, so senders may add arguments without breaking this reader.
   */
  public void read(i iprot) throws TException {
    iprot.t();
    while (true) {
      d_2 __field = iprot.f();
      if (__field.a == 0) { break; }
      switch (__field.b) {
        default: k.a(iprot, __field.a);
      }
      iprot.g();
    }
    iprot.u();
  }

  public void write(i oprot) throws TTransportException {
    m __struct = new m("getLocalRegisteredServices_args");
    oprot.a(__struct);

    oprot.w();
    oprot.A();
  }

}
