package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.f_2;
import org.apache.thrift.protocol.i;
import org.apache.thrift.protocol.k;
import org.apache.thrift.protocol.m;

/**
 * Reply struct for getKnownDevices. It has one field, id 0, a list of Device structs.
 */
public final class GetKnownDevicesResult implements Serializable {

  public List<Device> devices;

  private static final d_2 SUCCESS_FIELD_DESC = new d_2("success", (byte)15, (short)0);

  public GetKnownDevicesResult() {
  }

  public void read(i iprot) throws TException {
    iprot.t();
    while (true) {
      d_2 __field = iprot.f();
      if (__field.a == 0) { break; }
      switch (__field.b) {
        // The list length comes from the wire, and each element is read as a new Device. Any other
        // type code for field 0 goes to k.a, which leaves devices null.
        case 0: if (__field.a == 15) { f_2 list = iprot.k(); devices = new ArrayList<>();for (int index = 0; index < list.b; ++index) { Device element; element = new Device(); element.read(iprot); devices.add(element); } iprot.l(); } else { k.a(iprot, __field.a); } break;
        default: k.a(iprot, __field.a);
      }
      iprot.g();
    }
    iprot.u();
  }

  public void write(i oprot) throws TException {
    m __struct = new m("getKnownDevices_result");

    oprot.a(__struct);

    // A null list omits the field, and the reader then leaves devices null. An empty list is
    // written with count 0 and reads back as an empty list, not null.
    if (this.devices != null) {
      oprot.a(SUCCESS_FIELD_DESC);
      oprot.a(new f_2((byte)12, this.devices.size()));
      for (Device device : this.devices)
      {
        device.write(oprot);
      }
      oprot.x();
      oprot.v();
    }
    oprot.w();
    oprot.A();
  }

}
