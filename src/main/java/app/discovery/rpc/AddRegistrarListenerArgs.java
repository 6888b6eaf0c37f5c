/*
 * Carries the lone argument of the addRegistrarListener call in Thrift wire form; ServiceProcessor
 * builds one, calls read, then hands listener to the handler. write sends the listener as field 1
 * only when it is non-null, so a null listener arrives as an absent field and stays null on the
 * reading side.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class AddRegistrarListenerArgs implements Serializable {

  public DeviceCallback listener;

  private static final TField LISTENER_FIELD_DESC = new TField("listener", (byte)12, (short)1);

  public AddRegistrarListenerArgs() {
  }

  public AddRegistrarListenerArgs(DeviceCallback listener) {
    this.listener = listener;
  }

  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField __field = iprot.readFieldBegin();
      if (__field.type == 0) { break; }
      switch (__field.id) {
        // Field 1 is accepted only as a struct (type 12); any other type, and any other id, is
        // skipped, so unexpected fields do not break the read.
        case 1: if (__field.type == 12) { listener = new DeviceCallback(); listener.read(iprot); } else { TProtocolUtil.skip(iprot, __field.type); } break;
        default: TProtocolUtil.skip(iprot, __field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(TProtocol oprot) throws TException {
    TStruct __struct = new TStruct("addRegistrarListener_args");
    oprot.writeStructBegin(__struct);
    if (this.listener != null) {
      oprot.writeFieldBegin(LISTENER_FIELD_DESC);
      this.listener.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
