package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.i;
import org.apache.thrift.protocol.k;
import org.apache.thrift.protocol.m;
import org.apache.thrift.transport.TTransportException;

/**
 * Argument struct with no fields. read accepts and passes any incoming field to k.a, and write
 * emits an empty struct.
 */
public final class GetDeviceServicesArgs implements Serializable {

  public GetDeviceServicesArgs() {
  }

  /**
   * Every field id falls to the default branch, so extra fields from a newer sender are tolerated.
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
    m __struct = new m("getDeviceServices_args");
    oprot.a(__struct);

    oprot.w();
    oprot.A();
  }

}
