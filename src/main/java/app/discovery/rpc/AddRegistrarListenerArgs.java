package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.i;
import org.apache.thrift.protocol.k;
import org.apache.thrift.protocol.m;

/**
 * Argument struct for addRegistrarListener. It has one field, id 1, a DeviceCallback.
 */
public final class AddRegistrarListenerArgs implements Serializable {

  public DeviceCallback listener;

  private static final d_2 LISTENER_FIELD_DESC = new d_2("listener", (byte)12, (short)1);

  public AddRegistrarListenerArgs() {
  }

  public AddRegistrarListenerArgs(DeviceCallback listener) {
    this.listener = listener;
  }

  public void read(i iprot) throws TException {
    iprot.t();
    while (true) {
      d_2 __field = iprot.f();
      if (__field.a == 0) { break; }
      switch (__field.b) {
        // A fresh DeviceCallback is created per read. If field 1 arrives with a type code other
        // than 12, or is absent, listener stays null. The handler is then called with null.
        case 1: if (__field.a == 12) { listener = new DeviceCallback(); listener.read(iprot); } else { k.a(iprot, __field.a); } break;
        default: k.a(iprot, __field.a);
      }
      iprot.g();
    }
    iprot.u();
  }

  public void write(i oprot) throws TException {
    m __struct = new m("addRegistrarListener_args");
    oprot.a(__struct);
    // A null listener omits field 1 entirely rather than writing an empty struct.
    if (this.listener != null) {
      oprot.a(LISTENER_FIELD_DESC);
      this.listener.write(oprot);
      oprot.v();
    }
    oprot.w();
    oprot.A();
  }

}
