/*
 * Carries the single DeviceCallback argument of a deregisterUserListener call to and from a Thrift
 * protocol. DiscoveryProcessor fills an empty instance with read and passes the listener to its
 * handler. write emits the same struct under the name deregisterUserListener_args.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class DeregisterUserListenerArgs implements Serializable {
  private static final TField LISTENER_FIELD_DESC = new TField(
      "listener", TType.STRUCT, (short) 1);
  /**
   * Null means absent. write then leaves out field 1, and read leaves it null when field 1 is
   * missing or has another type.
   */
  public DeviceCallback listener;

  public DeregisterUserListenerArgs() {}

  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField schemeField = iprot.readFieldBegin();
      if (schemeField.type == TType.STOP) {
        break;
      }
      switch (schemeField.id) {
        case 1:
          // A field 1 of any other type is skipped rather than rejected, so listener keeps its
          // previous value.
          if (schemeField.type == TType.STRUCT) {
            this.listener = new DeviceCallback();
            this.listener.read(iprot);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        // Unknown field ids are skipped by type, so input with extra fields still decodes.
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(TProtocol oprot) throws TException {
    oprot.writeStructBegin(new TStruct("deregisterUserListener_args"));
    if (this.listener != null) {
      oprot.writeFieldBegin(LISTENER_FIELD_DESC);
      this.listener.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * Stores the callback reference as given; a null callback makes write omit field 1.
   */
  public DeregisterUserListenerArgs(DeviceCallback listener) {
    this.listener = listener;
  }

}
