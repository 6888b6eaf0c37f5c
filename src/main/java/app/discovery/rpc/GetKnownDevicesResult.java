/*
 * Holds the reply of getKnownDevices: a list of Device structs sent as field 0, the slot Thrift
 * uses for a method's return value. ServiceProcessor fills devices from the handler and calls
 * write; read is the reverse, rebuilding the list element by element.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetKnownDevicesResult implements Serializable {

  public List<Device> devices;

  private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)15, (short)0);

  public GetKnownDevicesResult() {
  }

  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField __field = iprot.readFieldBegin();
      if (__field.type == 0) { break; }
      switch (__field.id) {
        // Reads exactly list.size Device structs into a new list that replaces any earlier one; a
        // header with size 0 yields an empty, non-null list.
        case 0: if (__field.type == 15) { TList list = iprot.readListBegin(); devices = new ArrayList<>();for (int index = 0; index < list.size; ++index) { Device element; element = new Device(); element.read(iprot); devices.add(element); } iprot.readListEnd(); } else { TProtocolUtil.skip(iprot, __field.type); } break;
        default: TProtocolUtil.skip(iprot, __field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(TProtocol oprot) throws TException {
    TStruct __struct = new TStruct("getKnownDevices_result");

    oprot.writeStructBegin(__struct);

    // A null list writes no field at all, while an empty list writes a list header with size 0.
    if (this.devices != null) {
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      oprot.writeListBegin(new TList((byte)12, this.devices.size()));
      for (Device device : this.devices)
      {
        device.write(oprot);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
